/*
 * Hosts a sliding side menu behind the main content and keeps the menu's login area in step with
 * the stored user. onCreate loads shared preferences, the font and the server URLs, then creates
 * or recovers the MenuFragment. onResume reads the logged-in user as JSON from preferences each
 * time the screen returns, and tells the fragment to show either the user info or a login button.
 * The home action-bar button opens and closes the menu.
 */
package si.renmeria.reviry.menu;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import si.renmeria.reviry.R;
import si.renmeria.reviry.objects.ObjectUser;
import si.renmeria.reviry.utils.Helper;

/**
 * Classa that creates ficki menu
 * It handles login and logout
 *
 */
public class MenuActivity extends SlidingFragmentActivity{

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // R S
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    // shared prefs
    public static SharedPreferences myPrefs;
    /**
     * Obtained once in onCreate; changes made through it reach myPrefs only after apply or commit.
     */
    public SharedPreferences.Editor prefsEditor;

    // handles
    private Helper helper;
    private Gson gson;

    // Menu fragment
    protected MenuFragment mFrag;

    // other
    public Typeface typeface;

    /**
     * Refreshed on every onResume from the userLogged preference; null means no one is logged in.
     */
    private ObjectUser user;

    public ArrayList<String> listUrls;
    public static ArrayList<String> listURLS;

    public static String MESSAGE_FROM_SERVER;

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // O N C R
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing 0 for both animations turns off the activity transition; the same call is
        // repeated in onResume and onPause.
        overridePendingTransition(0, 0);

        gson = new Gson();
        helper = new Helper(getApplicationContext());

        myPrefs = this.getSharedPreferences("mPerf", MODE_PRIVATE);
        prefsEditor = myPrefs.edit();

        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

        // set the Behind View
        setBehindContentView(R.layout.menu_frame);
        // On a fresh start a new MenuFragment is attached. After recreation the fragment manager
        // has already restored it, so it is only looked up, which avoids adding a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            mFrag = new MenuFragment(this);
            t.replace(R.id.menu_frame, mFrag);
            t.commit();
        } else {
            mFrag = (MenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setTouchmodeMarginThreshold(20);
        sm.setFadeDegree(0.35f);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.listUrls = Helper.readServerUrls();
    }

    @Override
    protected void onResume() {
        super.onResume();

        overridePendingTransition(0, 0);

        /**
         * Logged in user info
         */
        Type collectionType = new TypeToken<ObjectUser>(){}.getType();
        // A missing key gives a null string, which Gson turns into a null user, so a first launch
        // shows the login button.
        user = gson.fromJson(myPrefs.getString("userLogged", null),collectionType);


        if (user == null){
            showLoginButton();
        }else{
            showUserInfo();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        overridePendingTransition(0, 0);
    }

    public void showUserInfo(){
        // mFrag is assigned in onCreate, so these calls rely on onCreate having run first.
        mFrag.showUserInfo();
    }

    public void showLoginButton(){
        mFrag.showLoginButton();
    }


    public ObjectUser getLoggedUser(){
        return user;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // The home id belongs to the up icon enabled in onCreate; here it toggles the side
            // menu instead of navigating up.
            case android.R.id.home:
                toggle();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
