/*
 * Builds a five-page ViewPager screen for one ObjectRevir, which arrives as JSON in the "revir"
 * Intent extra. The first page shows the revir's fields, and the other pages list its ObjectImage,
 * ObjectUlovok, ObjectKomentar and ObjectEvent items. Each list is first filled from
 * SharedPreferences under a key made of the revir id plus a suffix. An AsyncTask then downloads a
 * compressed JSON list from the server, replaces the shared field with it and pushes it into that
 * page's adapter; onStop writes non-empty lists back under the same keys. Two upload tasks post
 * forms with Restlet and then download the comments again. A Gson user stored under "userLogged"
 * gates the add, photo and report buttons, and two filter dialogs keep boolean arrays that
 * doFilterUlovky and doFilter read to build the sublist an adapter shows.
 */
package si.renmeria.reviry.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.LoaderSettings;
import com.novoda.imageloader.core.cache.LruBitmapCache;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;
import org.restlet.data.Form;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

import si.renmeria.reviry.R;
import si.renmeria.reviry.adapters.PagerAdapterM;
import si.renmeria.reviry.objects.ObjectEvent;
import si.renmeria.reviry.objects.ObjectGps;
import si.renmeria.reviry.objects.ObjectImage;
import si.renmeria.reviry.objects.ObjectKomentar;
import si.renmeria.reviry.objects.ObjectRevir;
import si.renmeria.reviry.objects.ObjectUlovok;
import si.renmeria.reviry.objects.ObjectUser;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;
import si.renmeria.reviry.utils.ViewHolder;

/**
 * Extends the ActionBarSherlock activity, so the action bar comes from getSupportActionBar and the
 * menu callbacks receive Sherlock Menu and MenuItem types rather than the platform ones.
 */
public class ActivityRevir extends SherlockActivity{
	/**
	 * mPager holds the five page views and mIndicator draws their titles; both are wired once in
	 * onCreate.
	 */
	private ViewPager								mPager;
	private TitlePageIndicator						mIndicator;
    private LayoutInflater							mInflater;	
	
	/**
	 * Filled by Helper.readServerUrls in onCreate. Index 0 is the base for every download task and
	 * both upload tasks, and index 1 is the base for grid thumbnails, so the list must hold at
	 * least two entries before any task or the image grid runs.
	 */
	public ArrayList<String> 						listUrls;
	/**
	 * Parallel lists handed to PagerAdapterM: the header at index i titles the view at index i, so
	 * both must be added in the same order.
	 */
	private ArrayList<View> 						viewsForPager;
	private ArrayList<String> 						headersForPager;
	
	private Helper 									helper;	
	/**
	 * Static handle assigned to the newest instance in onCreate; public methods such as addUlovok,
	 * addEvent, reloadImages and setGPS can be reached through it from outside this activity's own
	 * callbacks.
	 */
	public static ActivityRevir 					activityRevir;
	
	private View 									layoutInfo;
	private View 									layoutImages;
	private View 									layoutUlovky;
	private View 									layoutEvents;
	private View 									layoutKomentare;
	
	/**
	 * Built by initImageLoader before any grid row is bound; the factory stamps each ImageView tag
	 * with the 333 by 250 target size and its placeholder and error drawables, and the manager
	 * loads images by reading those tags.
	 */
	protected ImageManager 							imageManagerDef;
	protected ImageTagFactory 						imageTagFactoryDef;
	
	private TextView								textViewNazov;
	private TextView			 					textViewCislo;
	private TextView			 					textViewCharakter;
	private TextView			 					textViewUcel;
	private TextView			 					textViewRozloha;
	private TextView			 					textViewOkres;
	private TextView			 					textViewOrganizacia;
	private TextView			 					textViewPovolenka;
	private TextView			 					textViewUzivatel;
	private TextView 								textViewAktualizavane;
	private TextView			 					textViewPopis;
	
	//buttons
	private Button									buttonFilterEvents;
	private Button									buttonFilterUlovok;
	private Button									buttonFilterKomentar;
	private Button 									buttonChybaReport;
	private Button 									buttonMapa;
	private Button							 		buttonPridajImageCamera;
	private Button									buttonPridajImageGallery;
	private Button 									buttonPridajKomentar;
	private Button 									buttonPridajUlovok;
	private Button 									buttonPridajEvents;
	
	//listview
	private ListView 								listViewEvents;
	private ListView 								listViewUlovky;
	private ListView 								listViewKomentare;
	private GridView 								gridViewImages;	
	
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the pre-KitKat
	 * picker, the KitKat document picker and the camera apart.
	 */
	private static final int CAMERA_INTENT 										= 0;
	private static final int GALLERY_KITKAT_INTENT_CALLED 						= 1;
	private static final int GALLERY_INTENT_CALLED 								= 2;
	/**
	 * arrayRybyVisible[i] says whether items whose getRybaID() equals i pass doFilterUlovky; it is
	 * sized to arrayRyby and set all true in onCreate. arrayRybackaVisible plays the same part for
	 * events through getRybackaID() and arrayRybacka.
	 */
	private boolean[] 								arrayRybyVisible;
	private String[] 								arrayRyby;
	private boolean[] 								arrayRybackaVisible;
	private String[] 								arrayRybacka;
	
	/**
	 * The private preferences file "mPerf" holds the logged-in user JSON and the cached lists for
	 * each revir; the single editor made in onCreate is reused by onStop.
	 */
	private SharedPreferences myPrefs;
	private SharedPreferences.Editor prefsEditor;
	
	private Typeface 								typeface;
	
	//objects
	private ObjectRevir								revir;
	private ObjectUser								loggedUser;
	/**
	 * Content URI created just before the camera is launched; the CAMERA_INTENT branch of
	 * onActivityResult reads it from here, because the camera writes to the EXTRA_OUTPUT location
	 * rather than handing back a URI.
	 */
	private Uri										cameraUri;
	
	/**
	 * Unfiltered item lists. Each is first loaded from preferences, then replaced wholesale inside
	 * its downloader's doInBackground, read by onPostExecute on the main thread, and saved by
	 * onStop.
	 */
	private ArrayList<ObjectUlovok> 				revirListUlovky;
	private ArrayList<ObjectEvent> 					revirListEvents;
	private ArrayList<ObjectImage> 					revirListImages;
	private ArrayList<ObjectKomentar> 				revirListKomntare;
	
	private Gson 									gson;
	
	/**
	 * Thumbnail size for the image loader. The width also sets the grid's column count: a display
	 * 1080 pixels wide gives 1080 / 333 = 3 columns after integer division.
	 */
	private static final int IMAGE_SIZE_DEF_H 									= 250;
	private static final int IMAGE_SIZE_DEF_W 									= 333;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow enabled in onCreate closes the screen. After that, the item title is
		// compared with the common_oblubene string, whose branch does nothing; the method returns
		// true for every item.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		
		String chosenItem 														= item.getTitle().toString();
		if(chosenItem.equals(getResources().getString(R.string.common_oblubene)))
		{
			//oblubene event
			
		}
		
		return true;
	}
	
	/**
	 * Adds no menu items of its own; the home-up arrow enabled in onCreate is handled in
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Inserts the new ObjectUlovok at index 0 so it heads the list, then hands the whole
	 * unfiltered revirListUlovky to the adapter; the arrayRybyVisible filter is applied again only
	 * when doFilterUlovky next runs. onCreate must have set both the list and the adapter first.
	 */
	public void addUlovok(ObjectUlovok ulovok)
	{		
		revirListUlovky.add(0,ulovok);
		((AdapterUlovky)listViewUlovky.getAdapter()).updateAdapter(revirListUlovky);
	}
	
	/**
	 * Works like addUlovok for events: the new item goes first, and the full revirListEvents is
	 * shown until doFilter runs again.
	 */
	public void addEvent(ObjectEvent event)
	{
		revirListEvents.add(0,event);
		((AdapterEvents)listViewEvents.getAdapter()).updateAdapter(revirListEvents);
	}
	
	/**
	 * An AsyncTask instance can execute only once, so each reload builds a fresh DownloaderImages.
	 */
	public void reloadImages() {
		new DownloaderImages().execute();		
	}
	
	/**
	 * Copies only the non-null coordinates of gps into revir, so a partial ObjectGps updates some
	 * values and keeps the rest, and a null gps changes nothing. The updated revir is what the map
	 * and event buttons serialize later.
	 */
	public void setGPS(ObjectGps gps) {
		if(gps !=null)
		{
			if(gps.getLat1()!=null)
				revir.setLat1(gps.getLat1());
			if(gps.getLon1()!=null)
				revir.setLon1(gps.getLon1());
			if(gps.getLat2()!=null)
				revir.setLat2(gps.getLat2());
			if(gps.getLon2()!=null)
				revir.setLon2(gps.getLon2());
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order below matters: the image loader, server URLs and logged user must exist before
		// the lists, adapters and download tasks that use them are set up.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_revir);
		
		// One asset font, applied to the labels, buttons, checkboxes and row text set up on this
		// screen.
		typeface 																												=	Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		
		activityRevir																											=	this;
		mInflater 																												=	(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		gson																													=	new Gson();
		myPrefs																													=	getSharedPreferences("mPerf", MODE_PRIVATE);
		prefsEditor																												=	myPrefs.edit();
		
		helper																													=	new Helper(this);
		// Must be filled before the first download task starts below, since each task builds its
		// URL from listUrls.get(0).
		listUrls																												=	Helper.readServerUrls();	
		
		// Temporary empty lists; both are replaced further down by the cached JSON from
		// preferences.
		revirListImages																											=	new ArrayList<ObjectImage>();
		revirListKomntare																										=	new ArrayList<ObjectKomentar>();
		
		// Has to run before the grid adapter binds rows, because setImageTag and loadImage
		// dereference imageTagFactoryDef and imageManagerDef.
		initImageLoader();
		
		// Every event category starts visible, so doFilter at first passes all events.
		arrayRybacka																											=	getResources().getStringArray(R.array.array_rybacka);
		arrayRybackaVisible																										=	new boolean[arrayRybacka.length];		
		for(int i=0;i<arrayRybacka.length;i++)
			arrayRybackaVisible[i]																								=	true;
	
		Type collectionType																										=	new TypeToken<ObjectUser>(){}.getType();
		// With no "userLogged" entry the default is null, and Gson returns null for it, leaving
		// loggedUser null; each add, photo and report button checks for that and shows a login
		// toast instead.
		loggedUser																												=	gson.fromJson(myPrefs.getString("userLogged", null), collectionType);
		
		layoutInfo																												=	mInflater.inflate(R.layout.activity_revir_info, null);
		layoutImages																											=	mInflater.inflate(R.layout.activity_revir_foto, null);
		layoutUlovky																											=	mInflater.inflate(R.layout.activity_revir_ulovky, null);
		layoutKomentare																											=	mInflater.inflate(R.layout.activity_revir_komentare, null);
		// layoutEvents inflates the same layout as layoutKomentare, which is why its add button,
		// filter button and list are found below through the activity_revir_komentar ids.
		layoutEvents																											=	mInflater.inflate(R.layout.activity_revir_komentare, null);
		
		// The header order must match viewsForPager: info, images, ulovky, comments, events.
		headersForPager																											=	new ArrayList<String>();		
		headersForPager.add(getResources().getString(R.string.revir_info));
		headersForPager.add(getResources().getString(R.string.revir_foto));
		headersForPager.add(getResources().getString(R.string.revir_ulovky));
		headersForPager.add(getResources().getString(R.string.revir_diskusia));
		headersForPager.add(getResources().getString(R.string.common_events));
		
		viewsForPager																											=	new ArrayList<View>();
		viewsForPager.add(layoutInfo);
		viewsForPager.add(layoutImages);
		viewsForPager.add(layoutUlovky);
		viewsForPager.add(layoutKomentare);
		viewsForPager.add(layoutEvents);
		
		mPager 																													=	(ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapterM(viewsForPager,headersForPager));
		// A limit of 5 is more than the four neighbours any page can have, so the pager keeps
		// every page's view attached and none is rebuilt while swiping.
		mPager.setOffscreenPageLimit(5);
		
		mIndicator																												=	(TitlePageIndicator) findViewById(R.id.indicator);		
		// The indicator is bound after the adapter is set so that it can read the page titles.
		mIndicator.setViewPager(mPager);
		mIndicator.setTypeface(typeface);
			
		collectionType																											=	new TypeToken<ObjectRevir>(){}.getType();
		// The screen requires a "revir" JSON extra; every info field, cache key and request below
		// uses this ObjectRevir and its id.
		revir																													=	gson.fromJson(getIntent().getExtras().getString("revir"), collectionType);
		
		//revir info
		textViewNazov 																											=	(TextView)layoutInfo.findViewById(R.id.activity_revir_info_nazov);
		// Each info row sets the font on its label, then fills the value TextView from the
		// matching ObjectRevir getter.
		textViewNazov.setText(revir.getNazov());
		textViewNazov.setTypeface(typeface);
		
		((TextView)layoutInfo.findViewById(R.id.activity_revir_info_cislo_label)).setTypeface(typeface);
		textViewCislo 																										=	(TextView)layoutInfo.findViewById(R.id.activity_revir_info_cislo);
		textViewCislo.setText(revir.getCislo());
		textViewCislo.setTypeface(typeface);
		
		((TextView)layoutInfo.findViewById(R.id.activity_revir_info_charakter_label)).setTypeface(typeface);
		textViewCharakter 																										=	(TextView)layoutInfo.findViewById(R.id.activity_revir_info_charakter);
		textViewCharakter.setText(revir.getCharakter());
		textViewCharakter.setTypeface(typeface);
		
		((TextView)layoutInfo.findViewById(R.id.activity_revir_info_ucel_label)).setTypeface(typeface);
		textViewUcel 																											=	(TextView)layoutInfo.findViewById(R.id.activity_revir_info_ucel);
		textViewUcel.setText(revir.getUcel());
		textViewUcel.setTypeface(typeface);
		
		((TextView)layoutInfo.findViewById(R.id.activity_revir_info_rozloha_label)).setTypeface(typeface);
		textViewRozloha 																										=	(TextView)layoutInfo.findViewById(R.id.activity_revir_info_rozloha);
		textViewRozloha.setText(revir.getRozloha());
		textViewRozloha.setTypeface(typeface);
		
		((TextView)layoutInfo.findViewById(R.id.activity_revir_info_okres_label)).setTypeface(typeface);
		textViewOkres 																												=	(TextView)layoutInfo.findViewById(R.id.activity_revir_info_okres);
		textViewOkres.setText(revir.getOkres());
		textViewOkres.setTypeface(typeface);
		
		((TextView)layoutInfo.findViewById(R.id.activity_revir_info_organizacia_label)).setTypeface(typeface);
		textViewOrganizacia 																										=	(TextView)layoutInfo.findViewById(R.id.activity_revir_info_organizacia);
		textViewOrganizacia.setText(revir.getOrganizacia());
		textViewOrganizacia.setTypeface(typeface);
		
		((TextView)layoutInfo.findViewById(R.id.activity_revir_info_povolenka_label)).setTypeface(typeface);
		textViewPovolenka 																										=	(TextView)layoutInfo.findViewById(R.id.activity_revir_info_povolenka);
		textViewPovolenka.setText(revir.getPovolenka());
		textViewPovolenka.setTypeface(typeface);
		
		((TextView)layoutInfo.findViewById(R.id.activity_revir_info_uzivatel_label)).setTypeface(typeface);
		textViewUzivatel 																													=	(TextView)layoutInfo.findViewById(R.id.activity_revir_info_uzivatel);
		textViewUzivatel.setText(revir.getUzivatel());
		textViewUzivatel.setTypeface(typeface);
		
		((TextView)layoutInfo.findViewById(R.id.activity_revir_info_aktualizovane_label)).setTypeface(typeface);
		textViewAktualizavane 																												=	(TextView)layoutInfo.findViewById(R.id.activity_revir_info_aktualizovane);
		// The last-change date goes through helper.convertDate instead of being shown raw.
		textViewAktualizavane.setText(helper.convertDate(revir.getDatumZmenyPOslednej()));
		textViewAktualizavane.setTypeface(typeface);
		
		((TextView)layoutInfo.findViewById(R.id.activity_revir_info_popis_label)).setTypeface(typeface);
		textViewPopis 																														=	(TextView)layoutInfo.findViewById(R.id.activity_revir_info_popis);
		textViewPopis.setText(revir.getPopis());			
		textViewPopis.setTypeface(typeface);
	
		buttonMapa 																															=	(Button)layoutInfo.findViewById(R.id.activity_revir_info_mapa);		
		buttonMapa.setTypeface(typeface);
		buttonMapa.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent																												=	new Intent(ActivityRevir.this, ActivityRevirMapa.class);
				// The map screen gets revir serialized at click time, so coordinates set through
				// setGPS are included.
				intent.putExtra("revir", gson.toJson(revir));
				startActivity(intent);
			}			
		});
		
		buttonChybaReport 																														=	(Button)layoutInfo.findViewById(R.id.activity_revir_info_nahlas);		
		buttonChybaReport.setTypeface(typeface);
		buttonChybaReport.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {																												
				// Reporting needs loggedUser, whose id UploadMsg sends.
				if(loggedUser!=null)				
					reportErrorDialog();					
				else					
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();					
			}	
		});
		
		//samotne fotky
		buttonPridajImageGallery 																																	=								(Button)layoutImages.findViewById(R.id.activity_revir_foto_button_gallery);
		buttonPridajImageGallery.setTypeface(typeface);
		buttonPridajImageGallery.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {				
				if(loggedUser!=null)
				{
					// Below KitKat, an ACTION_GET_CONTENT chooser for JPEGs is used. From KitKat
					// on, ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE is used, whose result allows
					// the persistable permission taken in onActivityResult. The request code tells
					// that method which path ran.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) 
					{
						Intent intent   																																	=				new Intent();
						intent.setType("image/jpeg");
					    intent.setAction(Intent.ACTION_GET_CONTENT);					                     
					    startActivityForResult(Intent.createChooser(intent, "Select "), GALLERY_INTENT_CALLED);
					} 
					else
					{				             			 
						Intent intent																																	= 				new Intent(Intent.ACTION_OPEN_DOCUMENT);			
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/jpeg");
					    startActivityForResult(intent, GALLERY_KITKAT_INTENT_CALLED);
					}
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();
			}
		});
		
		buttonPridajImageCamera 																																=				(Button)layoutImages.findViewById(R.id.activity_revir_foto_button_camera);
		buttonPridajImageCamera.setTypeface(typeface);
		buttonPridajImageCamera.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(loggedUser!=null)
				{
					Intent takePicture																																=				new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Inserting empty ContentValues creates a new MediaStore image entry, whose
					// URI is kept in cameraUri; passing it as EXTRA_OUTPUT makes the camera save
					// the photo there.
					cameraUri																																		=				getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					takePicture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(takePicture, CAMERA_INTENT);
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();
			}
		});		
		
		collectionType																																			=				new TypeToken<ArrayList<ObjectImage>>(){}.getType();
		// Cached images live under the revir id plus "_img", for example "42_img" for id 42. A
		// missing key yields the "" default, which Gson turns into null; the check just below
		// handles that with an empty list.
		revirListImages																																			=				gson.fromJson(myPrefs.getString(String.valueOf(revir.getId())+"_img", ""), collectionType);		
		if(revirListImages==null)
			revirListImages																																		=				new ArrayList<ObjectImage>();
		
		gridViewImages																																			=				(GridView)layoutImages.findViewById(R.id.activity_revir_foto_grid);		
		gridViewImages.setNumColumns((getWindowManager().getDefaultDisplay().getWidth())/IMAGE_SIZE_DEF_W);		
		gridViewImages.setAdapter(new GridImagesAdapter(getApplicationContext(),revirListImages));
		// Started only after the adapter is attached, because onPostExecute casts
		// gridViewImages.getAdapter() to GridImagesAdapter.
		new DownloaderImages().execute();
		
		//samotne komentare
		buttonPridajKomentar 																																	=				(Button)layoutKomentare.findViewById(R.id.activity_revir_komentar_button);		
		buttonPridajKomentar.setTypeface(typeface);
		buttonPridajKomentar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {			
				if(loggedUser!=null)				
					addCommentaryDialog();					
				else				
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();				
			}			
		});
		
		buttonFilterKomentar																														=				(Button)layoutKomentare.findViewById(R.id.activity_revir_komentar_button_filter);		
		// The comment filter button is hidden, and its click handler is empty.
		buttonFilterKomentar.setVisibility(View.GONE);
		buttonFilterKomentar.setTypeface(typeface);
		buttonFilterKomentar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
			}			
		});
		
		collectionType																																			=				new TypeToken<ArrayList<ObjectKomentar>>(){}.getType();
		// The comments cache key is the revir id plus "_com"; a missing entry again ends up as an
		// empty list.
		revirListKomntare																																		=				gson.fromJson(myPrefs.getString(String.valueOf(revir.getId())+"_com", ""), collectionType);
		if(revirListKomntare==null)
			revirListKomntare																																	=				new ArrayList<ObjectKomentar>();
		
		listViewKomentare																																		=				(ListView)layoutKomentare.findViewById(R.id.activity_revir_komentar_list);	
		listViewKomentare.setAdapter(new AdapterKomentare(revirListKomntare));		
		new DownloaderKomentare().execute();
		
		// ulovky buttons
		buttonPridajUlovok 																																		=				(Button)layoutUlovky.findViewById(R.id.activity_revir_ulovky_button);		
		buttonPridajUlovok.setTypeface(typeface);
		buttonPridajUlovok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {		
				if(loggedUser!=null)
				{
					// ActivityUlovokPridaj receives the revir and user names plus their ids; the
					// event extras are filled with the string "null" and eventID -1, as this
					// screen supplies no event.
					Intent intent																																	=				new Intent(ActivityRevir.this, ActivityUlovokPridaj.class);
					intent.putExtra("revir",revir.getNazov());
					intent.putExtra("revirID",new Long(revir.getId()));				
					intent.putExtra("user",loggedUser.getName());
					intent.putExtra("userID",loggedUser.getId());
					intent.putExtra("event","null");
					intent.putExtra("eventID",new Long(-1));
					startActivity(intent);
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();
			}			
		});
		
		buttonFilterUlovok 																																		=				(Button)layoutUlovky.findViewById(R.id.activity_revir_ulovky_filter_button);		
		buttonFilterUlovok.setTypeface(typeface);
		buttonFilterUlovok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {			
				showFilterDialog();				
			}			
		});	
		
		collectionType																																			=				new TypeToken<ArrayList<ObjectUlovok>>(){}.getType();
		// The ObjectUlovok cache key is the revir id plus "_ulovky".
		revirListUlovky																																			=				gson.fromJson(myPrefs.getString(String.valueOf(revir.getId())+"_ulovky", ""), collectionType);		
		if(revirListUlovky==null)
			revirListUlovky																																		=				new ArrayList<ObjectUlovok>();
		
		listViewUlovky																																			=				(ListView)layoutUlovky.findViewById(R.id.activity_revir_ulovky_list);	
		listViewUlovky.setAdapter(new AdapterUlovky(revirListUlovky));	
		// DownloaderUlovky starts before arrayRybyVisible is built a few lines down. This works
		// because its onPostExecute, where doFilterUlovky reads the array, runs on the main thread
		// only after onCreate has returned.
		new DownloaderUlovky().execute();
		
		arrayRyby																																				=				getResources().getStringArray(R.array.array_ryba); 
		arrayRybyVisible 																																		=				new boolean[arrayRyby.length]; 
		for(int i=0; i<arrayRyby.length;i++)          
			arrayRybyVisible[i]																																	=				true;
		
		// events buttons		
		buttonPridajEvents 																																		=				(Button)layoutEvents.findViewById(R.id.activity_revir_komentar_button);		
		// Uses the activity_revir_komentar ids because layoutEvents is inflated from the comments
		// layout.
		buttonPridajEvents.setTypeface(typeface);
		buttonPridajEvents.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {			
				if(loggedUser!=null)
				{
					Intent intent																																	=				new Intent(ActivityRevir.this, ActivityEventPridaj.class);
					intent.putExtra("revir",revir.getNazov());
					intent.putExtra("revirID",new Long(revir.getId()));				
					intent.putExtra("user",loggedUser.getName());
					intent.putExtra("userID",loggedUser.getId());	
					// Besides the names and ids, the event form gets the whole revir as JSON in
					// "revirObject".
					intent.putExtra("revirObject",gson.toJson(revir));
					startActivity(intent);
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();
			}			
		});
		
		buttonFilterEvents 																																		=				(Button)layoutEvents.findViewById(R.id.activity_revir_komentar_button_filter);		
		buttonFilterEvents.setTypeface(typeface);
		buttonFilterEvents.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				showFilterEventsDialog();
			}			
		});
		
		collectionType																																			=				new TypeToken<ArrayList<ObjectEvent>>(){}.getType();
		// The event cache key is the revir id plus "_events".
		revirListEvents																																			=				gson.fromJson(myPrefs.getString(String.valueOf(revir.getId())+"_events", ""), collectionType);		
		if(revirListEvents==null)
			revirListEvents																																		=				new ArrayList<ObjectEvent>();
		
		listViewEvents																																			=				(ListView)layoutEvents.findViewById(R.id.activity_revir_komentar_list);	
		listViewEvents.setAdapter(new AdapterEvents(revirListEvents));			
		// Its onPostExecute goes through doFilter, so the current category filter is applied to
		// the fresh list.
		new DownloaderEvents().execute();
	}		
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Saves each list as JSON only when it is non-null and non-empty. An empty list leaves the
		// earlier stored JSON under its key, so the next onCreate shows that older list until the
		// download replaces it. commit writes synchronously after each key.
		if(revirListKomntare!=null)
			if(revirListKomntare.size()>0)
			{
				prefsEditor.putString(String.valueOf(revir.getId())+"_com", gson.toJson(revirListKomntare));
				prefsEditor.commit();
			}
		
		if(revirListImages!=null)
			if(revirListImages.size()>0)
			{
				prefsEditor.putString(String.valueOf(revir.getId())+"_img", gson.toJson(revirListImages));
				prefsEditor.commit();
			}
		
		if(revirListUlovky!=null)
			if(revirListUlovky.size()>0)
			{
				prefsEditor.putString(String.valueOf(revir.getId())+"_ulovky", gson.toJson(revirListUlovky));
				prefsEditor.commit();
			}
		
		if(revirListEvents!=null)
			if(revirListEvents.size()>0)
			{
				prefsEditor.putString(String.valueOf(revir.getId())+"_events", gson.toJson(revirListEvents));
				prefsEditor.commit();
			}
	}		
	
	/**
	 * Reuses the comment-add dialog layout for a text report about this revir. The text must be at
	 * least two characters and pass helper.validateString; only then is UploadMsg started and the
	 * dialog closed. Otherwise a toast explains the problem and the dialog stays open.
	 */
	public void reportErrorDialog()
	{
		final Dialog dialog 																													=				new Dialog(ActivityRevir.this);
        dialog.setCanceledOnTouchOutside(true);                        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
        dialog.setContentView(R.layout.dialog_komentar_add);    
        final EditText editText 																												=				(EditText) dialog.findViewById(R.id.dialog_komentar_add_edittext);
        editText.setTypeface(typeface);
    
        Button button 																															=				(Button) dialog.findViewById(R.id.dialog_komentar_add_button);
        button.setTypeface(typeface);
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				if(editText.getText().toString().length()>=2)
				{
					if(helper.validateString(editText.getText().toString()))
					{
						// The argument order is user id, revir id, text, matching
						// UploadMsg(user_fk, revir_fk, komentar).
						new UploadMsg(String.valueOf(loggedUser.getId()),String.valueOf(revir.getId()),editText.getText().toString()).execute();
						dialog.dismiss();
					}
					else
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_nepouzivajte_nevhodne_slova), Toast.LENGTH_SHORT).show();
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_vlozte_text), Toast.LENGTH_SHORT).show();				
			}			
        });
        dialog.show();
        
        // The dialog's current window attributes are copied, and only the width and height are
        // changed, so the dialog spans the screen width and wraps its content height.
        WindowManager.LayoutParams lp 																											=				new WindowManager.LayoutParams();
        Window window 																															=				dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width 																																=				WindowManager.LayoutParams.MATCH_PARENT;
        lp.height 																																=				WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
	}	
	
	/**
	 * Follows the same validation flow as reportErrorDialog, but posts through UploadKomentar as
	 * an OBJECT_REVIR comment; UploadKomentar reloads the comment list when it finishes.
	 */
	public void addCommentaryDialog()
	{
		final Dialog dialog 																													=				new Dialog(ActivityRevir.this);
        dialog.setCanceledOnTouchOutside(true);                        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
        dialog.setContentView(R.layout.dialog_komentar_add);    
        final EditText editText 																												=				(EditText) dialog.findViewById(R.id.dialog_komentar_add_edittext);
        editText.setTypeface(typeface);
    
        Button button 																															=				(Button) dialog.findViewById(R.id.dialog_komentar_add_button);
        button.setTypeface(typeface);
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				if(editText.getText().toString().length()>=2)
				{
					if(helper.validateString(editText.getText().toString()))
					{
						// The argument order is object type, revir id, user id, text, matching the
						// UploadKomentar constructor.
						new UploadKomentar(Constants.OBJECT_REVIR,String.valueOf(revir.getId()),String.valueOf(loggedUser.getId()),editText.getText().toString()).execute();
						dialog.dismiss();
					}
					else
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_nepouzivajte_nevhodne_slova), Toast.LENGTH_SHORT).show();
				}
				else
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_vlozte_text), Toast.LENGTH_SHORT).show();				
			}			
        });
        dialog.show();
        
        WindowManager.LayoutParams lp 																											=				new WindowManager.LayoutParams();
        Window window 																															=				dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width 																																=				WindowManager.LayoutParams.MATCH_PARENT;
        lp.height 																																=				WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
	}
	
	/**
	 * SuppressLint("NewApi") covers takePersistableUriPermission, which is reached only through
	 * GALLERY_KITKAT_INTENT_CALLED, a code used only in the KitKat-and-later picker branch.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled results do nothing. Gallery results need a non-null data Intent to supply
		// their URI, while the camera branch is let through without one, since the photo location
		// is already in cameraUri.
		if(resultCode==RESULT_OK)
		{
			if(data!=null || requestCode==CAMERA_INTENT)
			{
				if(requestCode 																																	==				GALLERY_INTENT_CALLED) 
				{				 
					Uri originalUri 																															= 				data.getData();
				    Intent intent 																																=				new Intent(ActivityRevir.this, ActivityImageAdd.class);
				    // All three branches start ActivityImageAdd with the same extras, with REF set
				    // to OBJECT_REVIR and ids sent as strings; only the source of IMAGE_URL
				    // differs.
				    intent.putExtra("REF",Integer.valueOf(Constants.OBJECT_REVIR));
					intent.putExtra("REVIR_ID",String.valueOf(revir.getId()));
					intent.putExtra("USER_ID",String.valueOf(loggedUser.getId()));
					intent.putExtra("EVENT_ID","null");
					intent.putExtra("ULOVOK_ID","null");
					intent.putExtra("IMAGE_URL",originalUri.toString());
					startActivity(intent);	
				}
				else if (requestCode																															==				GALLERY_KITKAT_INTENT_CALLED) 
				{				
					Uri originalUri 																															= 				data.getData();									
// Grab permission to use this URI (even across subsequent device reboots).
					final int takeFlags 																														= 				data.getFlags()& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);                                               
					getContentResolver().takePersistableUriPermission(originalUri, takeFlags);														
				
					Intent intent 																																=				new Intent(ActivityRevir.this, ActivityImageAdd.class);
					intent.putExtra("REF",Integer.valueOf(Constants.OBJECT_REVIR));
					intent.putExtra("REVIR_ID",String.valueOf(revir.getId()));
					intent.putExtra("USER_ID",String.valueOf(loggedUser.getId()));
					intent.putExtra("EVENT_ID","null");
					intent.putExtra("ULOVOK_ID","null");
					intent.putExtra("IMAGE_URL",originalUri.toString());
					startActivity(intent);			      
				} 
				else if (requestCode																															== 				CAMERA_INTENT) 
				{
					// The camera result reuses the URI stored when the camera was launched.
					Uri originalUri 																															= 				cameraUri;
				    Intent intent 																																=				new Intent(ActivityRevir.this, ActivityImageAdd.class);
				    intent.putExtra("REF",Integer.valueOf(Constants.OBJECT_REVIR));
					intent.putExtra("REVIR_ID",String.valueOf(revir.getId()));
					intent.putExtra("USER_ID",String.valueOf(loggedUser.getId()));
					intent.putExtra("EVENT_ID","null");
					intent.putExtra("ULOVOK_ID","null");
					intent.putExtra("IMAGE_URL",originalUri.toString());
					startActivity(intent);							
				}
			}
		}	
	}
	
	/**
	 * Tags the view with a descriptor built from the URL and the factory's size and placeholders;
	 * loadImage reads that tag, so setImageTag must come first.
	 */
	private void setImageTag(ImageView imageview, String url) {	
		imageview.setTag(imageTagFactoryDef.build(url, this));
	}
	
	private void loadImage(ImageView imageview) {	        
		imageManagerDef.getLoader().load(imageview);	    
	}
	
	/**
	 * Creates the manager with an in-memory LruBitmapCache and the default-size tag factory, then
	 * applies any animation passed in the Intent.
	 */
	private void initImageLoader()
	{
		imageManagerDef																						=																											new ImageManager(this,new LoaderSettings.SettingsBuilder().withCacheManager(new LruBitmapCache(this)).build(this));		
		imageTagFactoryDef																					=																											createImageTagFactory();
		setAnimationFromIntent(imageTagFactoryDef);	
	}
	
	protected void setAnimationFromIntent(ImageTagFactory imageTagFactoryDef) {
	    if (intentHasAnimation()) {
	    	// Reached only when intentHasAnimation confirmed a value other than the -1 default, so
	    	// -1 is never passed to setAnimation.
	    	imageTagFactoryDef.setAnimation(getIntent().getIntExtra("animated", -1));
	    }
	}
	
	private boolean intentHasAnimation() {
	    // True only when "animated" is present and not -1; -1 also serves as the getIntExtra
	    // default.
	    return getIntent().hasExtra("animated") && getIntent().getIntExtra("animated", -1) != -1;
	}
	private ImageTagFactory createImageTagFactory() {				
		ImageTagFactory imageTagFactoryDef																	=																											ImageTagFactory.newInstance();
		
		// 250 by 333 match IMAGE_SIZE_DEF_H and IMAGE_SIZE_DEF_W; R.drawable.trans is shown while
		// a load runs, and the error drawable when it fails.
		imageTagFactoryDef.setHeight(IMAGE_SIZE_DEF_H);
		imageTagFactoryDef.setWidth(IMAGE_SIZE_DEF_W);
		imageTagFactoryDef.setDefaultImageResId(R.drawable.trans);
		imageTagFactoryDef.setErrorImageId(R.drawable.icon_kapor_rybnicny);	
		
		return imageTagFactoryDef;
	}
	
	/**
	 * Builds one checkbox per arrayRyby entry, pre-checked from arrayRybyVisible. The confirm
	 * button copies every checkbox state back and calls doFilterUlovky. The select-all checkbox
	 * writes arrayRybyVisible at once and toggles every box, before confirm is pressed.
	 */
	public void showFilterDialog() {		
        final Dialog dialog 																				=				new Dialog(ActivityRevir.this);
        dialog.setCanceledOnTouchOutside(true);                        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
        dialog.setContentView(R.layout.linearlayout);        
		LinearLayout ll 																					=				(LinearLayout) dialog.findViewById(R.id.linearlayout);
		// arrayCH[i] is kept in step with arrayRyby[i], so the confirm handler can copy the states
		// by index.
		final CheckBox[] arrayCH 																			=				new CheckBox[arrayRyby.length];
		
		for(int i=0; i<arrayRyby.length;i++)
		{
			CheckBox chb 																					=				new CheckBox(this);
			chb.setTypeface(typeface);
			chb.setText(arrayRyby[i]);			
			
			if(arrayRybyVisible[i])
				chb.setChecked(true);
			else
				chb.setChecked(false);
			
			arrayCH[i]																						=				chb;
			ll.addView(chb);
		}
		
		Button button 																						=				(Button) dialog.findViewById(R.id.button);
	    button.setTypeface(typeface);
	    button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i=0; i<arrayRybyVisible.length; i++)    //nastavim spravne stavy doterajsich checkboxov
				{   
					if(arrayCH[i].isChecked())            
						arrayRybyVisible[i] 															=				true;
					else
						arrayRybyVisible[i] 															=				false;
				}				
					dialog.dismiss();
					// Dismisses first, then rebuilds the shown list from the full revirListUlovky.
					doFilterUlovky();				
			}			
	    });
	    
	    CheckBox checkBoxSecko 																				=				(CheckBox) dialog.findViewById(R.id.checkBox);
	    checkBoxSecko.setTypeface(typeface);
	    checkBoxSecko.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)				
					for(int i=0; i<arrayRyby.length; i++)        
					{    				
						arrayRybyVisible[i] 															=				true;
						arrayCH[i].setChecked(true);
					}
				else
					for(int i=0; i<arrayRyby.length; i++)
					{    						
						arrayRybyVisible[i] 															=				false;
						arrayCH[i].setChecked(false);
					}
			}
		});
	    
	    dialog.show();
	    
	    WindowManager.LayoutParams lp 																		=				new WindowManager.LayoutParams();
	    Window window 																						=				dialog.getWindow();
	    lp.copyFrom(window.getAttributes());
	    lp.width 																							=				WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height 																							=				WindowManager.LayoutParams.WRAP_CONTENT;
	    window.setAttributes(lp);
	}
	
	/**
	 * Builds a new list of the items whose getRybaID() index is true in arrayRybyVisible and shows
	 * it, leaving revirListUlovky untouched so later filters start from all items. With visible =
	 * [true, false, true] and ids 0, 1, 2, 1, the adapter gets the items with ids 0 and 2. Each id
	 * must be a valid index into arrayRybyVisible.
	 */
	public void doFilterUlovky()
	{
		ArrayList<ObjectUlovok> listUlovokTemp 																=				new ArrayList<ObjectUlovok>();
					
		for(int i=0; i<revirListUlovky.size(); i++)
		{			
			if(arrayRybyVisible[revirListUlovky.get(i).getRybaID()])
				listUlovokTemp.add(revirListUlovky.get(i));
		}		
		((AdapterUlovky)listViewUlovky.getAdapter()).updateAdapter(listUlovokTemp);
	}
	
	/**
	 * Mirrors showFilterDialog for event categories: the checkboxes come from arrayRybacka and
	 * arrayRybackaVisible, and confirm calls doFilter.
	 */
	public void showFilterEventsDialog() {		
        final Dialog dialog 																				=				new Dialog(ActivityRevir.this);
        dialog.setCanceledOnTouchOutside(true);                        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);        
        dialog.setContentView(R.layout.linearlayout);        
		LinearLayout ll 																					=				(LinearLayout) dialog.findViewById(R.id.linearlayout);
		final CheckBox[] arrayCH 																			=				new CheckBox[arrayRybacka.length];
		
		for(int i=0; i<arrayRybacka.length;i++)
		{
			CheckBox chb 																					=				new CheckBox(this);
			chb.setTypeface(typeface);
			chb.setText(arrayRybacka[i]);			
			
			if(arrayRybackaVisible[i])
				chb.setChecked(true);
			else
				chb.setChecked(false);
			
			arrayCH[i]																						=				chb;
			ll.addView(chb);
		}
		
		Button button 																						=				(Button) dialog.findViewById(R.id.button);
	    button.setTypeface(typeface);
	    button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i=0; i<arrayRybackaVisible.length; i++)    //nastavim spravne stavy doterajsich checkboxov
				{   
					if(arrayCH[i].isChecked())            
						arrayRybackaVisible[i] 															=				true;
					else
						arrayRybackaVisible[i] 															=				false;
				}				
					dialog.dismiss();
					doFilter();				
			}			
	    });
	    
	    CheckBox checkBoxSecko 																				=				(CheckBox) dialog.findViewById(R.id.checkBox);
	    checkBoxSecko.setTypeface(typeface);
	    checkBoxSecko.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)				
					for(int i=0; i<arrayRybacka.length; i++)        
					{    				
						arrayRybackaVisible[i] 															=				true;
						arrayCH[i].setChecked(true);
					}
				else
					for(int i=0; i<arrayRybacka.length; i++)
					{    						
						arrayRybackaVisible[i] 															=				false;
						arrayCH[i].setChecked(false);
					}
			}
		});
	    
	    dialog.show();
	    
	    WindowManager.LayoutParams lp 																		=				new WindowManager.LayoutParams();
	    Window window 																						=				dialog.getWindow();
	    lp.copyFrom(window.getAttributes());
	    lp.width 																							=				WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height 																							=				WindowManager.LayoutParams.WRAP_CONTENT;
	    window.setAttributes(lp);
	}
	
	/**
	 * Filters like doFilterUlovky, but over revirListEvents and keyed by the boxed getRybackaID()
	 * value, which must be non-null and a valid index into arrayRybackaVisible.
	 */
	public void doFilter()
	{
		ArrayList<ObjectEvent> listEventTemp 																=				new ArrayList<ObjectEvent>();
					
		for(int i=0; i<revirListEvents.size(); i++)
		{			
			if(arrayRybackaVisible[revirListEvents.get(i).getRybackaID().intValue()])
				listEventTemp.add(revirListEvents.get(i));
		}		
		((AdapterEvents)listViewEvents.getAdapter()).updateAdapter(listEventTemp);
	}
	
	//classes
	public class AdapterEvents extends BaseAdapter    
    {
    	/**
    	 * The adapter holds the list reference it is given; updateAdapter swaps that reference and
    	 * notifies, which is how both the filters and the downloaders change what is shown. Row
    	 * ids are simply positions.
    	 */
    	private LayoutInflater mInflater;
    	private ArrayList<ObjectEvent> list;
    	
    	public AdapterEvents(ArrayList<ObjectEvent> list)
    	{
    	    mInflater 																							=				(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	    this.list 																							=				list;
    	}
    	
        public void updateAdapter(ArrayList<ObjectEvent> list)
        {        	
        	this.list 																							=				list;
        	notifyDataSetChanged();
        }
        
        @Override
    	public int getViewTypeCount()
    	{
    	    return 1;
    	}
    	
    	@Override
    	public int getCount()
    	{
    		return list.size();
    	}
    	
    	@Override
    	public ObjectEvent getItem(int position)
    	{
    	    return list.get(position);
    	}

    	@Override
    	public long getItemId(int position)
    	{
    	    return position;
    	}

    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent)
    	{
    		final ViewHolder holder;
    		
    	    // A new row inflates item_row_event with a fresh ViewHolder; a recycled row gets its
    	    // holder back from the tag set at the end of this method.
    	    if (convertView == null)
    	    {
    	    	holder 																							=				new ViewHolder();
    	        convertView 																				=				mInflater.inflate(R.layout.item_row_event,null);
    	    }
    	    else
    	    	holder 																							= 				(ViewHolder) convertView.getTag();
    	    
    	    // The click listener is set on every bind, so a recycled row opens the event now at
    	    // this position, sent to ActivityEvent as JSON.
    	    convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent																												=				new Intent(ActivityRevir.this, ActivityEvent.class);
					intent.putExtra("event", gson.toJson(list.get(position)));
					startActivity(intent);					
				}    	    	
    	    });
    	    
    	    holder.imageView 																					=				(ImageView) convertView.findViewById(R.id.item_row_event_user_avatar);		
    		// The category icon is looked up in Constants.RYBACKA_ICONS by the event's
    		// getRybackaID(), which must be in range.
    		holder.imageView.setImageResource(Constants.RYBACKA_ICONS[list.get(position).getRybackaID().intValue()]);
    	      
    		holder.textView 																					=				(TextView) convertView.findViewById(R.id.item_row_event_name);		
    		holder.textView.setText(list.get(position).getName());
    		holder.textView.setTypeface(typeface);
    		
    		// holder.textView is reassigned for each field, so after binding it points at the last
    		// one.
    		holder.textView 																					=				(TextView) convertView.findViewById(R.id.item_row_event_kde);		
    		// Each text line is a resource label, then " : ", then the value.
    		holder.textView.setText(getResources().getString(R.string.common_kde)+" : "+list.get(position).getRevirName());
    		holder.textView.setTypeface(typeface);
    		
    		holder.textView 																					=				(TextView) convertView.findViewById(R.id.item_row_event_datum_zaciatok);		
    		holder.textView.setText(getResources().getString(R.string.common_od)+" : "+helper.convertDate(list.get(position).getDateStart()));
    		holder.textView.setTypeface(typeface);
    		
    		holder.textView 																					=				(TextView) convertView.findViewById(R.id.item_row_event_datum_koniec);		
    		holder.textView.setText(getResources().getString(R.string.common_do)+" : "+helper.convertDate(list.get(position).getDateStop()));
    		holder.textView.setTypeface(typeface);
    		
    		convertView.setTag(holder);
    		
    	    return convertView;
    	}
    }
	
	/**
	 * Comment rows show an avatar resolved by helper.resolveUserAvatar, the author, the converted
	 * date and the text; these rows have no click action.
	 */
	public class AdapterKomentare extends BaseAdapter    
    {
    	private LayoutInflater mInflater;
    	private ArrayList<ObjectKomentar> list;
    	
    	public AdapterKomentare(ArrayList<ObjectKomentar> list)
    	{
    	    mInflater 																							=				(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	    this.list 																							=				list;
    	}
    	
    	public void updateAdapter(ArrayList<ObjectKomentar> list)
        {
        	this.list																						=				list;
        	notifyDataSetChanged();
        }
        
        @Override
    	public int getViewTypeCount()
    	{
    	    return 1;
    	}
    	
    	@Override
    	public int getCount()
    	{
    		return list.size();
    	}

    	@Override
    	public ObjectKomentar getItem(int position)
    	{
    	    return list.get(position);
    	}

    	@Override
    	public long getItemId(int position)
    	{
    	    return position;
    	}

    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent)
    	{
    		final ViewHolder holder;
    		
    	    if (convertView == null)
    	    {
    	    	holder 																							=				new ViewHolder();
    	        convertView 																				=				mInflater.inflate(R.layout.item_row_komentar,null);
    	    }
    	    else
    	    	holder 																							= 				(ViewHolder) convertView.getTag();    	    
    	    
    	    holder.imageView 																					=				(ImageView) convertView.findViewById(R.id.item_row_komentar_user_avatar);		
    		holder.imageView.setImageResource(helper.resolveUserAvatar(list.get(position).getUserAvatar()));
    	      
    		holder.textView 																					=				(TextView) convertView.findViewById(R.id.item_row_komentar_user);		
    		holder.textView.setText(list.get(position).getUser());
    		holder.textView.setTypeface(typeface);
    		
    		holder.textView 																					=				(TextView) convertView.findViewById(R.id.item_row_komentar_datum);		
    		holder.textView.setText(helper.convertDate(list.get(position).getDate()));
    		holder.textView.setTypeface(typeface);
    		
    		holder.textView 																					=				(TextView) convertView.findViewById(R.id.item_row_komentar_komentar);		
    		holder.textView.setText(list.get(position).getKomentar());
    		holder.textView.setTypeface(typeface);
    		
    		convertView.setTag(holder);
    		
    	    return convertView;
    	}
    }
	
	/**
	 * Rows for ObjectUlovok items; a click opens ActivityUlovok with the item as JSON, bound the
	 * same way as in AdapterEvents.
	 */
	public class AdapterUlovky extends BaseAdapter    
    {
    	private LayoutInflater mInflater;
    	private ArrayList<ObjectUlovok> list;
    	
    	public AdapterUlovky(ArrayList<ObjectUlovok> list)
    	{
    	    mInflater 																							=				(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	    this.list 																							=				list;
    	}
    	
        public void updateAdapter(ArrayList<ObjectUlovok> list)
        {        	
        	this.list 																							=				list;
        	notifyDataSetChanged();
        }
        
        @Override
    	public int getViewTypeCount()
    	{
    	    return 1;
    	}
    	
    	@Override
    	public int getCount()
    	{
    		return list.size();
    	}
    	
    	@Override
    	public ObjectUlovok getItem(int position)
    	{
    	    return list.get(position);
    	}
    	
    	@Override
    	public long getItemId(int position)
    	{
    	    return position;
    	}
    	
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent)
    	{
    		final ViewHolder holder;
    		
    	    if (convertView == null)
    	    {
    	    	holder 																							=				new ViewHolder();
    	        convertView 																				=				mInflater.inflate(R.layout.item_row_ulovok,null);
    	    }
    	    else
    	    	holder 																							= 				(ViewHolder) convertView.getTag();    	    
    	    
    	    convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent																												=				new Intent(ActivityRevir.this, ActivityUlovok.class);
					intent.putExtra("ulovok", gson.toJson(list.get(position)));
					startActivity(intent);					
				}    	    	
    	    });
    	    
    	    holder.imageView 																					=				(ImageView) convertView.findViewById(R.id.item_row_ulovok_image);		
    		// Each row has two icons: the small icon indexed by getRybaID() and the category icon
    		// indexed by getRybackaID(), so both ids must be in range of their Constants arrays.
    		holder.imageView.setImageResource(Constants.RYBY_ICON_SMALL[list.get(position).getRybaID()]);
    		
    		holder.imageView 																					=				(ImageView) convertView.findViewById(R.id.item_row_ulovok_rybacka);		
    		holder.imageView.setImageResource(Constants.RYBACKA_ICONS[list.get(position).getRybackaID()]);
    	      
    		holder.textView 																					=				(TextView) convertView.findViewById(R.id.item_row_ulovok_nazov);		
    		holder.textView.setText(list.get(position).getNazov());
    		holder.textView.setTypeface(typeface);
    		
    		holder.textView 																					=				(TextView) convertView.findViewById(R.id.item_row_ulovok_ryba_type);		
    		// The type label comes from helper.resolveRybaName with the same getRybaID() value.
    		holder.textView.setText(helper.resolveRybaName(list.get(position).getRybaID()));
    		holder.textView.setTypeface(typeface);
    		
    		holder.textView 																					=				(TextView) convertView.findViewById(R.id.item_row_ulovok_line2);		
    		// Length and weight are joined with units: 45 and 1200 give "45 cm, 1200 g".
    		holder.textView.setText(list.get(position).getDlza()+" cm, "+list.get(position).getVaha()+" g");
    		holder.textView.setTypeface(typeface);
    		
    		holder.textView 																					=				(TextView) convertView.findViewById(R.id.item_row_ulovok_line3);		
    		holder.textView.setText(helper.convertDate(list.get(position).getDate()));
    		holder.textView.setTypeface(typeface);
    		
    		convertView.setTag(holder);
    		
    	    return convertView;
    	}
    }
	
	/**
	 * Grid of ObjectImage thumbnails, built with the application context, which is used only to
	 * get a LayoutInflater.
	 */
	public class GridImagesAdapter extends BaseAdapter
	{
		private ArrayList<ObjectImage> list;
		private Context 								context;
		
		LayoutInflater inflater;		
		
		public GridImagesAdapter(Context context,ArrayList<ObjectImage> list)
		{
			this.context 																						=				context;
			this.list 																							=				list;
			this.inflater 																						=				(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
    	{
    		final ViewHolder holder;
    		
    	    if (convertView == null)
    	    {
    	    	holder 																							=				new ViewHolder();
    	        convertView 																				=				inflater.inflate(R.layout.item_grid_image,null);
    	    }
    	    else
    	    	holder 																							= 				(ViewHolder) convertView.getTag();
    	    
    	    convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent																												=				new Intent(ActivityRevir.this, ActivityImage.class);
					intent.putExtra("image", gson.toJson(list.get(position)));
					startActivity(intent);					
				}    	    	
    	    });
    	    
    	    holder.imageView 																					=				(ImageView) convertView.findViewById(R.id.item_grid_image_image);
    	    // The thumbnail URL is made from listUrls.get(1), "thumb/", the image id and ".jpg";
    	    // id 17 gives "thumb/17.jpg". The tag must be set before loadImage reads it.
    	    setImageTag(holder.imageView, helper.prepareUrl(Constants.SERVERURL,listUrls.get(1), "thumb/"+list.get(position).getId()+".jpg"));
    	    loadImage(holder.imageView);	
    	      
    		convertView.setTag(holder);
    		
    		return convertView;
    	}
		
		public void updateAdapter(ArrayList<ObjectImage> list)
        {        	
        	this.list 																							=				list;
        	notifyDataSetChanged();
        }
		
		@Override
        public int getCount()
        {
            return list.size();
        }
		
		@Override
		public Object getItem(int pos) { 
			
			return list.get(pos); 
		}
		
		@Override
		public long getItemId(int pos) { 
			
			return pos; 
		}		
	}
	
	/**
	 * Fetches this revir's image list off the main thread; the AsyncTask parameter and result
	 * values go unused, and the list is applied in onPostExecute.
	 */
	private class DownloaderImages extends AsyncTask<InputStream, Void, Boolean>
	{		
		ByteArrayBuffer 																				baf;
		boolean 																						loaded									=									false;
		
		@Override
		protected void onPreExecute() {	}
		
		@Override
		protected Boolean doInBackground(InputStream... params) {
				
			try {
				// The request URL is listUrls.get(0) joined with a fixed path,
				// Constants.OBJECT_REVIR, "__" and the revir id.
				URL url 																				= 									new URL(helper.prepareUrl(Constants.SERVERURL,listUrls.get(0), "get_images_hi8sdghisdyhumidhu78GHJIbisdfh/"+Constants.OBJECT_REVIR+"__"+revir.getId()));
					
				InputStream is 																			=									null;
					
				// up to two attempts while the resource is not found
				for(int i=0;i<2;i++)
				{			
					// loaded turns true on the first successful connection, so the second pass
					// does nothing.
					if(!loaded)
					{	
						try{
							is 																			=									url.openConnection().getInputStream();	
							loaded 																		= 									true;
						}catch (FileNotFoundException e)
						{ 
							// A 30 ms pause separates a failed first attempt from the second.
							Thread.sleep(30); 
							is 																			=									null;	
						}
					}
				}
				
				// If both attempts failed, is is still null and the first read throws; the outer
				// catch takes it, and the list keeps its previous value. Otherwise the body is
				// read one byte at a time through an 8096-byte buffer into a growable
				// ByteArrayBuffer that starts at 50 bytes.
				BufferedInputStream bis 																=									new BufferedInputStream(is,8096);
				baf 																					=									new ByteArrayBuffer(50);
				
				for(;;)
				{
					int current 																		= 									bis.read();
					
					if (current == -1) 
					{
						break;
					}			
					
					baf.append((byte) current);
				}
				
				// Closing the buffered stream also closes the connection's input stream beneath
				// it.
				bis.close();
				
				// The body is compressed: Helper.decompress turns it into JSON text, which Gson
				// parses into a new list that replaces revirListImages. A parse failure is only
				// logged, and the old list is kept.
				if(loaded)
				{
					Type collectionType 																=									new TypeToken<ArrayList<ObjectImage>>(){}.getType();
						
					try
					{
						revirListImages																	=									gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);	
						Log.e("images",revirListImages.toString());
					}
					catch(Exception e)
					{
						Log.e("images",e.toString());
					}
				}
			}catch (Exception e) { }
				
				// The returned value is not used; onPostExecute shows whatever revirListImages
				// holds.
				return false;				
		}			
			
		/**
		 * Runs on the main thread and passes revirListImages to the grid adapter whether or not
		 * the download succeeded.
		 */
		@Override
		protected void onPostExecute(Boolean parsingError) 
		{
			((GridImagesAdapter)gridViewImages.getAdapter()).updateAdapter(revirListImages);
		}		
	}
	
	/**
	 * Follows the same download steps as DownloaderImages for the comment list; here a parse
	 * failure falls to the outer catch, which likewise keeps the earlier revirListKomntare.
	 */
	private class DownloaderKomentare extends AsyncTask<InputStream, Void, Boolean>
	{		
		ByteArrayBuffer 																				baf;
		boolean 																						loaded									=									false;
		
		@Override
		protected void onPreExecute() {	}
		
		@Override
		protected Boolean doInBackground(InputStream... params) {
				
			try {
				URL url 																				= 									new URL(helper.prepareUrl(Constants.SERVERURL,listUrls.get(0), "get_komentare_jksdiiis78hUJGHUygaij89jj89/"+Constants.OBJECT_REVIR+"__"+revir.getId()));
					
				InputStream is 																			=									null;
					
				for(int i=0;i<2;i++)
				{			
					if(!loaded)
					{	
						try{
							is 																			=									url.openConnection().getInputStream();	
							loaded 																		= 									true;
						}catch (FileNotFoundException e)
						{ 
							Thread.sleep(30); 
							is 																			=									null;	
						}
					}
				}
				
				BufferedInputStream bis 																=									new BufferedInputStream(is,8096);
				baf 																					=									new ByteArrayBuffer(50);
				
				for(;;)
				{
					int current 																		= 									bis.read();
					
					if (current == -1) 
					{
						break;
					}			
					
					baf.append((byte) current);
				}
				
				bis.close();
				
				if(loaded)
				{
					Type collectionType 																=									new TypeToken<ArrayList<ObjectKomentar>>(){}.getType();
					revirListKomntare																	=									gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);
					Log.e("revirListKomntare",revirListKomntare.toString());
				}
			}catch (Exception e) { }
				
				return false;				
		}			
			
		/**
		 * Refreshes the comment list after each run, including the runs started by the two upload
		 * tasks.
		 */
		@Override
		protected void onPostExecute(Boolean parsingError) 
		{
			((AdapterKomentare)listViewKomentare.getAdapter()).updateAdapter(revirListKomntare);
		}		
	}
	
	/**
	 * Follows the same download steps for ObjectUlovok items; the URL puts "1__" and the revir id
	 * after its fixed path.
	 */
	private class DownloaderUlovky extends AsyncTask<InputStream, Void, Boolean>
	{		
		ByteArrayBuffer 																				baf;
		boolean 																						loaded									=									false;
		
		@Override
		protected void onPreExecute() {	}
		
		@Override
		protected Boolean doInBackground(InputStream... params) {
				
			try {
				URL url 																				= 									new URL(helper.prepareUrl(Constants.SERVERURL,listUrls.get(0), "get_ulovok_mklklnugyGbuyasBUy675bBUIbndsd/1__"+revir.getId()));
					
				InputStream is 																			=									null;
					
				for(int i=0;i<2;i++)
				{			
					if(!loaded)
					{	
						try{
							is 																			=									url.openConnection().getInputStream();	
							loaded 																		= 									true;
						}catch (FileNotFoundException e)
						{ 
							Thread.sleep(30); 
							is 																			=									null;	
						}
					}
				}
				
				BufferedInputStream bis 																=									new BufferedInputStream(is,8096);
				baf 																					=									new ByteArrayBuffer(50);
				
				for(;;)
				{
					int current 																		= 									bis.read();
					
					if (current == -1) 
					{
						break;
					}			
					
					baf.append((byte) current);
				}
				
				bis.close();
				
				if(loaded)
				{
					Type collectionType 																=									new TypeToken<ArrayList<ObjectUlovok>>(){}.getType();
					revirListUlovky																		=									gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);
					Log.e("revirListUlovky",revirListUlovky.toString());
					Log.e("revirListUlovky eEVENTFK",String.valueOf(revirListUlovky.get(0).getEventID()));
				}
			}catch (Exception e) { }
				
				return false;				
		}			
			
		/**
		 * Instead of passing the list straight to the adapter, runs doFilterUlovky again so the
		 * current arrayRybyVisible selection applies to the new data.
		 */
		@Override
		protected void onPostExecute(Boolean parsingError) 
		{
			doFilterUlovky();
		}		
	}
	
	/**
	 * Follows the same download steps for ObjectEvent items, using Constants.OBJECT_REVIR and the
	 * revir id in the URL.
	 */
	private class DownloaderEvents extends AsyncTask<InputStream, Void, Boolean>
	{		
		ByteArrayBuffer 																				baf;
		boolean 																						loaded									=									false;
		
		@Override
		protected void onPreExecute() {	}
		
		@Override
		protected Boolean doInBackground(InputStream... params) {
				
			try {
				URL url 																				= 									new URL(helper.prepareUrl(Constants.SERVERURL,listUrls.get(0), "get_event_iosdnoasbyu6ui789hwbhwuUIuyBYdf/"+Constants.OBJECT_REVIR+"__"+revir.getId()));
					
				InputStream is 																			=									null;
					
				for(int i=0;i<2;i++)
				{			
					if(!loaded)
					{	
						try{
							is 																			=									url.openConnection().getInputStream();	
							loaded 																		= 									true;
						}catch (FileNotFoundException e)
						{ 
							Thread.sleep(30); 
							is 																			=									null;	
						}
					}
				}
				
				BufferedInputStream bis 																=									new BufferedInputStream(is,8096);
				baf 																					=									new ByteArrayBuffer(50);
				
				for(;;)
				{
					int current 																		= 									bis.read();
					
					if (current == -1) 
					{
						break;
					}			
					
					baf.append((byte) current);
				}
				
				bis.close();
				
				if(loaded)
				{
					Type collectionType 																=									new TypeToken<ArrayList<ObjectEvent>>(){}.getType();
					revirListEvents																		=									gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);
					Log.e("revirListEvents",revirListEvents.toString());
				}
			}catch (Exception e) { }
				
				return false;				
		}			
			
		@Override
		protected void onPostExecute(Boolean parsingError) 
		{
			// Applies the current arrayRybackaVisible selection to the new list through doFilter.
			doFilter();
		}		
	}
	
	/**
	 * Posts one comment as a form through a Restlet ClientResource off the main thread, sending
	 * its four fields under object_type_fk, object_fk, user_fk and komentar.
	 */
	private class UploadKomentar extends AsyncTask<InputStream,Void,Boolean> {
		String 							response;
		String 							object_type_fk;
		String 							object_fk;
		String 							user_fk;
		String 							komentar;
	   
	    public UploadKomentar(String object_type_fk,String object_fk,String user_fk,String komentar)
	    {
	        this.object_type_fk																				=				object_type_fk;
	        this.object_fk																					=				object_fk;	        
	        this.user_fk																					=				user_fk;
	        this.komentar																					=				komentar;	        
	    }
		
		@Override
		protected void onPreExecute() 
		{
			// Runs on the main thread before the upload starts and shows the uploading toast.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_uploading), Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected Boolean doInBackground(InputStream... params) {			

	    	String 						JSON_URL;                      
	    	// The post goes to listUrls.get(0) joined with a fixed path.
	    	JSON_URL																						=				helper.prepareUrl(Constants.SERVERURL,listUrls.get(0), "post_komentar_jndn789hujhajnasdhiuGHuioasda");
		   
			ClientResource 				resource 															=				new ClientResource(JSON_URL);									
			Form 						form 																=				new Form();										
			form.add("object_type_fk",object_type_fk);    	
			form.add("object_fk",object_fk);    		    	    	
			form.add("user_fk",user_fk);    			
			form.add("komentar",komentar);
			
			try {		                	           
				
				// Any failure, from Restlet or elsewhere, sets response to "", so onPostExecute
				// can compare it without a null check.
				response																					=				resource.post(form).getText().toString();		            	
				Log.e("response",response);
			} catch (ResourceException e) {
				response																					=				"";
				Log.e("e1", e.toString());
			}
			catch (Exception e) {
				response																					=				"";
				Log.e("e2", e.toString());
				}
			
			return false;			
		}
		
		@Override
		protected void onPostExecute(Boolean parsingError) {
			// Success means exactly the body "ok"; anything else, including the "" set on failure,
			// shows the error toast. The comment list is downloaded again in either case.
			if(response.equals("ok"))
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_uspech), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.reviry_pridany_chyba), Toast.LENGTH_SHORT).show();
			
			new DownloaderKomentare().execute();
		}
	}
	
	/**
	 * Uses the same upload flow for a report from reportErrorDialog, sent as revir_fk, user_fk and
	 * komentar to its own fixed path under listUrls.get(0).
	 */
	private class UploadMsg extends AsyncTask<InputStream,Void,Boolean> {
		String 							response;
		String 							revir_fk;
		String 							user_fk;
		String 							komentar;
	   
	    /**
	     * The parameter order is user id, then revir id, then text; the values are stored by name,
	     * so the form uses the right keys.
	     */
	    public UploadMsg(String user_fk,String revir_fk,String komentar)
	    {
	        this.revir_fk																			=				revir_fk;
	        this.user_fk																			=				user_fk;
	        this.komentar																			=				komentar;
	    }
		
		@Override
		protected void onPreExecute() 
		{	
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_uploading), Toast.LENGTH_SHORT).show();	
		}
		
		@Override
		protected Boolean doInBackground(InputStream... params) {
													
	    	String 						JSON_URL;                      
	    	JSON_URL																				=				helper.prepareUrl(Constants.SERVERURL,listUrls.get(0), "post_msg_asduiudsnudfnu67tguyhbdsfbyuby78Gg");
		   
		   	ClientResource 				resource 													=				new ClientResource(JSON_URL);
											
		   	Form 						form 														=				new Form();		   	
										
									
		   	form.add("revir_fk",revir_fk);
		   	form.add("user_fk",user_fk);		   	
		   	form.add("komentar",komentar);
			
			try {
				response																			=				resource.post(form).getText().toString();		            	
				Log.e("response",response);
			} catch (ResourceException e) {
				response																			=				"";
				Log.e("e1", e.toString());
			}
			catch (Exception e) {
				response																			=				"";
				Log.e("e2", e.toString());
				}
			
			return false;			
		}
		
		@Override
		protected void onPostExecute(Boolean parsingError) {
			if(response.equals("ok"))
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_uspech), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.reviry_pridany_chyba), Toast.LENGTH_SHORT).show();
			
			// Like UploadKomentar, it finishes by reloading the comment list.
			new DownloaderKomentare().execute();
		}
	}
}
