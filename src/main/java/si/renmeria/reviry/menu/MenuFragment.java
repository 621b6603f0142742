/*
 * Builds the app's sliding side menu. onCreateView inflates the menu layout and gives every label
 * and button the hosting MenuActivity's typeface. Each button is wired to start one screen and
 * then toggle the host's sliding menu. The logout button instead clears the stored login in the
 * host's preferences editor and swaps the user section back to the login button. showUserInfo and
 * showLoginButton switch between the login button and the user layout, so the host may call them
 * only after onCreateView has filled those fields. The fragment must sit in a MenuActivity,
 * because every handler casts getActivity() to it.
 */
package si.renmeria.reviry.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import si.renmeria.reviry.R;
import si.renmeria.reviry.activities.ActivityEventsList;
import si.renmeria.reviry.activities.ActivityOthersAbout;
import si.renmeria.reviry.activities.ActivityOthersAtlasRyb;
import si.renmeria.reviry.activities.ActivityOthersMiery;
import si.renmeria.reviry.activities.ActivityOthersNastavenia;
import si.renmeria.reviry.activities.ActivityOthersPoriadky;
import si.renmeria.reviry.activities.ActivityReviryList;
import si.renmeria.reviry.activities.ActivityReviryMapa;
import si.renmeria.reviry.activities.ActivityUlovkyList;
import si.renmeria.reviry.activities.ActivityUlovkyMapa;
import si.renmeria.reviry.activities.ActivityUserLogin;
import si.renmeria.reviry.activities.ActivityUserPictures;
import si.renmeria.reviry.activities.ActivityUserProfile;
import si.renmeria.reviry.activities.ActivityUserUlovky;

/**
 * The lint check is silenced because of the Context-taking constructor. A fragment that the system
 * recreates goes through the no-argument constructor instead, which is why onActivityCreated sets
 * the context again.
 */
@SuppressLint("ValidFragment")
public class MenuFragment extends Fragment{

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // R S
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    private Context context;

    /**
     * These are kept as fields, but after onCreateView only buttonUserLogin and layoutUser are
     * read again, by showUserInfo and showLoginButton. All of them are null until onCreateView
     * runs.
     */
    private Button buttonUserLogin;
    private Button buttonUserLogout;
    private Button buttonUserFotky;
    private Button buttonUserUlovky;
    private Button buttonUserProfile;
    /**
     * showUserInfo makes this container visible and showLoginButton hides it. Each of the two
     * methods sets it opposite to buttonUserLogin.
     */
    private LinearLayout layoutUser;

    private Button buttonReviryZoznam;
    private Button buttonReviryMapa;

    private Button buttonUlovkyZoznam;
    private Button buttonUlovkyMapa;

    private Button buttonEventsZoznam;
    private Button buttonEventsMapa;

    private Button buttonOthersAtlas;
    private Button buttonOthersMiery;
    private Button buttonOthersCasy;
    private Button buttonOthersPoriadky;
    private Button buttonOthersNastavenia;
    private Button buttonOthersAbout;


    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // F U N C T I O N S
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
        // Every findViewById below searches this view, so each id must exist in menu_layout. A
        // missing id returns null, and the next setTypeface call then throws a
        // NullPointerException.
        View view = inflater.inflate(R.layout.menu_layout, null);



        /*******************************    USER    ***********************************/
        // login button
        buttonUserLogin = (Button)view.findViewById(R.id.menu_button_login);
        // The typeface is a field of the host MenuActivity. The cast throws ClassCastException if
        // the fragment is attached to any other activity, and every label and button below repeats
        // it.
        buttonUserLogin.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonUserLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // By the time a click arrives, onActivityCreated has run, so context is the host
                // activity even when the no-argument constructor was used. The toggle after
                // starting the screen flips the sliding menu, which closes it when the click came
                // from the open menu.
                startActivity(new Intent(context, ActivityUserLogin.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });
        // user label
        TextView labelUser = (TextView)view.findViewById(R.id.menu_user_label);
        // Labels are only styled and not kept as fields, since nothing changes them after
        // creation.
        labelUser.setTypeface(((MenuActivity)getActivity()).typeface);

        // logout button
        buttonUserLogout = (Button)view.findViewById(R.id.menu_user_logout);
        buttonUserLogout.setTypeface(((MenuActivity)getActivity()).typeface);
        // Passing null to putString removes the userLogged key. commit writes that change
        // synchronously before the menu switches back, so anything reading the preferences right
        // afterwards finds no userLogged value.
        buttonUserLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MenuActivity)getActivity()).prefsEditor.putString("userLogged", null);
                ((MenuActivity)getActivity()).prefsEditor.commit();

                // Only this fragment's view changes here: the login button comes back and the user
                // layout is hidden.
                showLoginButton();
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();

            }
        });

        // fotky button
        buttonUserFotky = (Button)view.findViewById(R.id.menu_user_fotky);
        buttonUserFotky.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonUserFotky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityUserPictures.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });

        buttonUserUlovky = (Button)view.findViewById(R.id.menu_user_ulovky);
        buttonUserUlovky.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonUserUlovky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityUserUlovky.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });

        buttonUserProfile = (Button)view.findViewById(R.id.menu_user_profile);
        buttonUserProfile.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityUserProfile.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });


        // layout with user info
        layoutUser = (LinearLayout)view.findViewById(R.id.menu_user_layout);



        /*******************************    REVIRE    ***********************************/
        // reviry label
        TextView labelReviri = (TextView)view.findViewById(R.id.menu_reviry_label);
        labelReviri.setTypeface(((MenuActivity)getActivity()).typeface);

        // Reviri zoznam button
        buttonReviryZoznam = (Button)view.findViewById(R.id.menu_reviry_zoznam);
        buttonReviryZoznam.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonReviryZoznam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The remaining buttons follow the login button's pattern: an explicit Intent for
                // one activity class, then a toggle of the sliding menu.
                startActivity(new Intent(context, ActivityReviryList.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });

        // Revire mapa button
        buttonReviryMapa = (Button)view.findViewById(R.id.menu_reviry_mapa);
        buttonReviryMapa.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonReviryMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityReviryMapa.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });



        /*******************************    ULOVKY    ***********************************/
        // Ulovky label
        TextView labelUlovky = (TextView)view.findViewById(R.id.menu_ulovky_label);
        labelUlovky.setTypeface(((MenuActivity)getActivity()).typeface);

        buttonUlovkyZoznam = (Button)view.findViewById(R.id.menu_ulovky_zoznam);
        buttonUlovkyZoznam.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonUlovkyZoznam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityUlovkyList.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });

        buttonUlovkyMapa = (Button)view.findViewById(R.id.menu_ulovky_mapa);
        buttonUlovkyMapa.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonUlovkyMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityUlovkyMapa.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });

        /*******************************    EVENTS    ***********************************/
        // Events label
        TextView labelEvents = (TextView)view.findViewById(R.id.menu_events_label);
        labelEvents.setTypeface(((MenuActivity)getActivity()).typeface);

        buttonEventsZoznam = (Button)view.findViewById(R.id.menu_event_zoznam);
        buttonEventsZoznam.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonEventsZoznam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityEventsList.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });

        buttonEventsMapa = (Button)view.findViewById(R.id.menu_event_mapa);
        buttonEventsMapa.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonEventsMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityEventsList.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });
        
        
        /*******************************    OTHERS    ***********************************/
        TextView labelOthers = (TextView)view.findViewById(R.id.menu_others_label);
        labelOthers.setTypeface(((MenuActivity)getActivity()).typeface);

        buttonOthersAtlas = (Button)view.findViewById(R.id.menu_others_atlas_ryb);
        buttonOthersAtlas.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonOthersAtlas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityOthersAtlasRyb.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });

        buttonOthersMiery = (Button)view.findViewById(R.id.menu_others_lovne_miery);
        buttonOthersMiery.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonOthersMiery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityOthersMiery.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });

        buttonOthersCasy = (Button)view.findViewById(R.id.menu_others_bazar);
        buttonOthersCasy.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonOthersCasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityOthersAtlasRyb.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });

        buttonOthersPoriadky = (Button)view.findViewById(R.id.menu_others_poriadky);
        buttonOthersPoriadky.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonOthersPoriadky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityOthersPoriadky.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });

        buttonOthersNastavenia = (Button)view.findViewById(R.id.menu_others_nastavenia);
        buttonOthersNastavenia.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonOthersNastavenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityOthersNastavenia.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });

        buttonOthersAbout = (Button)view.findViewById(R.id.menu_others_about);
        buttonOthersAbout.setTypeface(((MenuActivity)getActivity()).typeface);
        buttonOthersAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, ActivityOthersAbout.class));
                ((MenuActivity)getActivity()).getSlidingMenu().toggle();
            }
        });


        // The view is returned unattached, and the fragment manager places it in container.
        return view;
    }

    /**
     * Hides the login button and shows the user layout. It reads fields set in onCreateView, so
     * calling it before the view exists throws a NullPointerException.
     */
    public void showUserInfo(){
        buttonUserLogin.setVisibility(View.GONE);
        layoutUser.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of showUserInfo, also called by the logout handler. The same onCreateView
     * precondition holds.
     */
    public void showLoginButton(){
        buttonUserLogin.setVisibility(View.VISIBLE);
        layoutUser.setVisibility(View.GONE);
    }


    /**
     * The system uses this constructor when it recreates the fragment, for example after rotation.
     * context then stays null until onActivityCreated assigns it.
     */
    public MenuFragment(){}

    /**
     * Stores a context for the click handlers. onActivityCreated replaces it with the host
     * activity, so the value passed here only matters until then.
     */
    public MenuFragment(Context contect) {
        context = contect;
    }

    /**
     * Runs after the host activity is created and before the fragment is interactive. Assigning
     * context here therefore covers both constructors before any click handler reads it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    /**
     * Only forwards to the superclass. Nothing is refreshed on resume, so the login and user
     * section keeps whatever state the last show call set.
     */
    @Override
    public void onResume() {
        super.onResume();

    }


}
