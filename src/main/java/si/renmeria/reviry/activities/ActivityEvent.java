/*
 * Shows one event, passed in as JSON in the launching intent, across four ViewPager pages: info
 * fields, a thumbnail grid, a list of ObjectUlovok entries and a comment list. Each list is first
 * filled from a SharedPreferences cache keyed by the event id. A background download then reads a
 * compressed body, decompresses it with Helper and parses it with Gson, and replaces the cached
 * copy; onStop writes the lists back to the cache. Adding content starts other activities for
 * images and ObjectUlovok entries, or opens a comment dialog that posts a form and then reloads
 * the comments. The logged-in user, read from preferences, gates each add action.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import si.renmeria.reviry.objects.ObjectImage;
import si.renmeria.reviry.objects.ObjectKomentar;
import si.renmeria.reviry.objects.ObjectUlovok;
import si.renmeria.reviry.objects.ObjectUser;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;
import si.renmeria.reviry.utils.ViewHolder;

/**
 * ActivityEvent shows the detail of an event: info, photos, catches and discussion.
 */

public class ActivityEvent extends SherlockActivity  {
	
	
	
	/**
	 * Value views of the info page; onCreate looks them up in the inflated layoutInfo rather than
	 * in the activity's content view, fills them from event and gives each the shared typeface.
	 */
	private TextView textViewNazov;
	private TextView textViewRevir;
	private TextView textViewCharakter;
	private TextView textViewRybacka;
	private TextView textViewOkres;
	private TextView textViewZaciatok;
	private TextView textViewKoniec;
	private TextView textViewVytvoril;	
	private TextView textViewPopis;
	


	/**
	 * Parsed once in onCreate from the "event" intent extra. Its id feeds every download URL,
	 * every preferences cache key and the extras sent to other activities, so onCreate parses it
	 * before any downloader is started.
	 */
	private ObjectEvent event;
	

	/**
	 * Returns true without adding items, so the menu contributes no entries; the up arrow enabled
	 * in onCreate still reaches onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	return true;
	}
	
	/**
	 * Stores a loader tag for the URL on the view, built with imageTagFactoryDef's size,
	 * placeholder and error image. loadImage takes no URL, so it depends on this tag being set
	 * first.
	 */
	private void setImageTag(ImageView view, String link) {
        view.setTag(imageTagFactoryDef.build(link, this));
    }
	
	/**
	 * Asks the shared ImageManager's loader to fill the view from the tag setImageTag last stored
	 * on it.
	 */
	private void loadImage(ImageView view) {
        imageManagerDef.getLoader().load(view);
    }
	
	/**
	 * Created in initImageLoader with an LRU bitmap cache and shared by every thumbnail in the
	 * grid.
	 */
	protected ImageManager imageManagerDef;
	
	/**
	 * setImageTag and loadImage dereference both fields set here, so this has to run before the
	 * grid binds any row; onCreate calls it before the grid adapter is created.
	 */
	private void initImageLoader() {
        LoaderSettings settings = new LoaderSettings.SettingsBuilder().withCacheManager(new LruBitmapCache(this)).build(this);
        imageManagerDef = new ImageManager(this, settings);
        imageTagFactoryDef = createImageTagFactory();
        setAnimationFromIntent(imageTagFactoryDef);
    }

    /**
     * Applies the animation id from the "animated" intent extra to the tag factory; when the extra
     * is missing or -1, the factory keeps its default.
     */
    protected void setAnimationFromIntent(ImageTagFactory imageTagFactory) {
        if (intentHasAnimation()) {
            int animationToUse = getIntent().getIntExtra("animated", -1);
            imageTagFactory.setAnimation(animationToUse);
        }
    }

    /**
     * Treats -1 as "no animation": the extra must exist and hold some other value. For example, an
     * extra of -1 returns false, just as an absent extra does.
     */
    private boolean intentHasAnimation() {
        return getIntent().hasExtra("animated") && (getIntent().getIntExtra("animated", -1) != -1);
    }
    
	/**
	 * Default tag settings: a 333 by 250 request size, the trans drawable while an image loads,
	 * and icon_kapor_rybnicny when loading fails.
	 */
	private ImageTagFactory createImageTagFactory() {
        ImageTagFactory imageTagFactory = ImageTagFactory.newInstance();
        imageTagFactory.setHeight(IMAGE_SIZE_DEF_H); // default
        imageTagFactory.setWidth(IMAGE_SIZE_DEF_W); // default
        imageTagFactory.setDefaultImageResId(R.drawable.trans);
        imageTagFactory.setErrorImageId(R.drawable.icon_kapor_rybnicny);
        return imageTagFactory;
    }
	
	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult: 0 for
	 * the camera, 1 for the document picker used from KitKat on, and 2 for the older content
	 * chooser.
	 */
	private static final int CAMERA_INTENT = 0;
	private static final int GALLERY_INTENT_CALLED = 2;
	private static final int GALLERY_KITKAT_INTENT_CALLED = 1;
	/**
	 * Deserialized in onCreate from the "userLogged" preference and null when nothing is stored;
	 * each add button's click handler checks it before doing anything.
	 */
	private ObjectUser loggedUser;
	/**
	 * Content URI of an empty MediaStore row created when the camera button is pressed. The camera
	 * app writes the photo there, and onActivityResult forwards this URI because the camera result
	 * need not carry data.
	 */
	private Uri cameraUri;
	/**
	 * Nominal thumbnail size in pixels. The width also sets the grid's column count in onCreate.
	 */
	private static final int IMAGE_SIZE_DEF_H = 250;
	private static final int IMAGE_SIZE_DEF_W = 333;
	protected ImageTagFactory imageTagFactoryDef;
	
	
	/**
	 * SuppressLint covers takePersistableUriPermission, an API 19 call. It is reached only for
	 * request code 1, which the gallery button issues only when SDK_INT is at least KITKAT. All
	 * three branches open ActivityImageAdd with the same extras and differ only in where the image
	 * URI comes from.
	 */
	@SuppressLint("NewApi") @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)   {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Only a successful selection carrying data, or a photo taken into cameraUri, is handled
	        if (resultCode == RESULT_OK && (data != null || requestCode == CAMERA_INTENT)) {
	        	Uri originalUri;	
	            if (requestCode == GALLERY_INTENT_CALLED){
	            	
	               // Pre-KitKat chooser result: the picked content URI is forwarded as is, without
	               // asking for persistent access.
	               originalUri = data.getData();

	                // Extras read by ActivityImageAdd: REF carries Constants.OBJECT_EVENT parsed
	                // to an Integer, ULOVOK_ID is fixed at "-1", and the ids and the image URI go
	                // as strings.
	                Intent intent = new Intent(this, ActivityImageAdd.class);
	            	intent.putExtra("REF", Integer.valueOf(Constants.OBJECT_EVENT));
	        		intent.putExtra("ULOVOK_ID", "-1");
	        		intent.putExtra("EVENT_ID", String.valueOf(event.getId()));
	        		intent.putExtra("REVIR_ID", String.valueOf(event.getRevirID()));
	        		intent.putExtra("USER_ID", String.valueOf(loggedUser.getId()));
	        		intent.putExtra("IMAGE_URL", originalUri.toString());
	        		startActivity(intent);
	               
	            }else if(requestCode == GALLERY_KITKAT_INTENT_CALLED){
	            	originalUri = data.getData();
	            	 // Keeps only the read and write grant bits the picker returned, which are the
	            	 // only modes takePersistableUriPermission accepts. Persisting them keeps the
	            	 // URI readable after this result is handled, for example when
	            	 // ActivityImageAdd opens it.
	            	 final int takeFlags = data.getFlags() 
	            		        & (Intent.FLAG_GRANT_READ_URI_PERMISSION 
	            		        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

	            		getContentResolver().takePersistableUriPermission(originalUri, takeFlags);
	            		
	            		Intent intent = new Intent(this, ActivityImageAdd.class);
		            	intent.putExtra("REF", Integer.valueOf(Constants.OBJECT_EVENT));
		        		intent.putExtra("ULOVOK_ID", "-1");
		        		intent.putExtra("EVENT_ID", String.valueOf(event.getId()));
		        		intent.putExtra("REVIR_ID", String.valueOf(event.getRevirID()));
		        		intent.putExtra("USER_ID", String.valueOf(loggedUser.getId()));
		        		intent.putExtra("IMAGE_URL", originalUri.toString());
		        		startActivity(intent);
	            	
	            }else if(requestCode == CAMERA_INTENT)
	           {
	            	
	            	// The camera wrote into the URI prepared before launch, so data is not read
	            	// here; the guard above lets this branch run even when data is null.
	            	originalUri = cameraUri;

	                Intent intent = new Intent(this, ActivityImageAdd.class);
	            	intent.putExtra("REF", Integer.valueOf(Constants.OBJECT_EVENT));
	        		intent.putExtra("ULOVOK_ID", "-1");
	        		intent.putExtra("EVENT_ID", String.valueOf(event.getId()));
	        		intent.putExtra("REVIR_ID", String.valueOf(event.getRevirID()));
	        		intent.putExtra("USER_ID", String.valueOf(loggedUser.getId()));
	        		intent.putExtra("IMAGE_URL", originalUri.toString());
	        		startActivity(intent);
	           }
	        }
	    }
	
	/**
	 * An AsyncTask instance can execute only once, so each reload creates a new DownloaderImages.
	 */
	public void reloadImages() {
        new DownloaderImages().execute();
    }
	
	/**
	 * Inserts the entry at index 0 so it becomes the first row, then passes the same list back to
	 * AdapterUlovky so the ListView redraws. Because it touches the adapter, it must run on the UI
	 * thread.
	 */
	public void addUlovok(ObjectUlovok ulovok)
	{		
		eventListUlovky.add(0,ulovok);
		((AdapterUlovky)listViewUlovky.getAdapter()).updateAdapter(eventListUlovky);
	}
	
	
	/**
	 * Downloads the event's image list and swaps it into the grid adapter. doInBackground returns
	 * false in every case, and onPostExecute ignores the value.
	 */
	private class DownloaderImages extends AsyncTask<InputStream, Void, Boolean>{		
		
		@Override
		protected void onPreExecute() {					
		} 

		@Override
		protected Boolean doInBackground(InputStream ... params) {
			
		    try {
		        // helper.prepareUrl builds the URL from the server constant, listUrls entry 0 and
		        // a path ending in Constants.OBJECT_EVENT, two underscores and the event id.
		        URL url = new URL(helper.prepareUrl(Constants.SERVERURL,listUrls.get(0),"get_images_hi8sdghisdyhumidhu78GHJIbisdfh" + "/" + Constants.OBJECT_EVENT + "__"+ event.getId()));
		        InputStream input = null;
		        
		        // Opens the stream at most twice and retries after a 30 ms pause only on
		        // FileNotFoundException; any other failure jumps to the outer catch. For example,
		        // two not-found responses in a row leave the loop with loaded false and input
		        // null.
		        int counter = 0;
		        while (!loaded && counter < 2) {
		            try {
		                input = url.openConnection().getInputStream();
		                loaded = true;
		            } catch (FileNotFoundException e){
		                Thread.sleep(30);
		                input = null;
		                counter++;
		            }
		        }
		        
		        // Reads the whole body one byte at a time into baf, whose starting capacity of 50
		        // grows as needed. The 8096-byte buffer keeps each single-byte read from hitting
		        // the network.
		        BufferedInputStream bis = new BufferedInputStream(input, 8096);
		        baf = new ByteArrayBuffer(50);
		        
		        int current = 0;
		        while ((current = bis.read()) != -1) {
		            baf.append((byte) current);
		        }
		        
		        bis.close();
		        
		        // Helper.decompress turns the raw bytes into input that Gson parses as an
		        // ObjectImage list, replacing eventListImages. Any exception in the try block is
		        // swallowed, which leaves the previous list for onPostExecute to show.
		        if (loaded){
		        	Type collectionType = new TypeToken<ArrayList<ObjectImage>>(){}.getType();
		        	eventListImages = gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);
		        }

		    } catch (Exception e) {
		    	
		    }
		    return false;
		}
		
		/**
		 * Runs on the UI thread after doInBackground and rebinds the grid to eventListImages,
		 * whether or not the download replaced it.
		 */
		@Override
		protected void onPostExecute(Boolean parsingError) {			
			((GridImagesAdapter)gridViewImages.getAdapter()).updateAdapter(eventListImages);	
		}
		/**
		 * Per-task state. loaded starts false for each new instance, which the retry loop depends
		 * on.
		 */
		boolean loaded = false;
		ByteArrayBuffer baf;
	}
	
	/**
	 * Same open, retry, read and decompress steps as DownloaderImages, here parsing an
	 * ObjectUlovok list into eventListUlovky and rebinding listViewUlovky.
	 */
	private class DownloaderUlovky extends AsyncTask<InputStream, Void, Boolean>{		
		
		@Override
		protected void onPreExecute() {					
		} 

		@Override
		protected Boolean doInBackground(InputStream ... params) {
			
		    try {
		        // Built on listUrls entry 0 like the other downloads; the path ends in two
		        // underscores and the event id.
		        URL url = new URL(helper.prepareUrl(Constants.SERVERURL,listUrls.get(0),"get_ulovok_mklklnugyGbuyasBUy675bBUIbndsd/3__"+event.getId()));
		        InputStream input = null;
		        
		        int counter = 0;
		        while (!loaded && counter < 2) {
		            try {
		                input = url.openConnection().getInputStream();
		                loaded = true;
		            } catch (FileNotFoundException e){
		                Thread.sleep(30);
		                input = null;
		                counter++;
		            }
		        }
		        
		        BufferedInputStream bis = new BufferedInputStream(input, 8096);
		        baf = new ByteArrayBuffer(50);
		        
		        int current = 0;
		        while ((current = bis.read()) != -1) {
		            baf.append((byte) current);
		        }
		        
		        bis.close();
		        
		        if (loaded){
		        	Type collectionType = new TypeToken<ArrayList<ObjectUlovok>>(){}.getType();
		        	eventListUlovky = gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);
		        }

		    } catch (Exception e) {
		    	
		    }
		    return false;
		}
		
		@Override
		protected void onPostExecute(Boolean parsingError) {			
			((AdapterUlovky)listViewUlovky.getAdapter()).updateAdapter(eventListUlovky);		
		}
		boolean loaded = false;
		ByteArrayBuffer baf;
	}
	
	/**
	 * Same steps again for comments: parses an ObjectKomentar list into eventListKomntare and
	 * rebinds listViewKomentare. UploadKomentar also starts one after each post.
	 */
	private class DownloaderKomentare extends AsyncTask<InputStream, Void, Boolean>{		
		
		@Override
		protected void onPreExecute() {					
		} 

		@Override
		protected Boolean doInBackground(InputStream ... params) {
			
		    try {
		        // The path ends in Constants.OBJECT_EVENT, two underscores and the event id, the
		        // same pattern as DownloaderImages.
		        URL url = new URL(helper.prepareUrl(Constants.SERVERURL,listUrls.get(0),"get_komentare_jksdiiis78hUJGHUygaij89jj89" +"/" + Constants.OBJECT_EVENT + "__"+event.getId()));
		        InputStream input = null;
		        
		        int counter = 0;
		        while (!loaded && counter < 2) {
		            try {
		                input = url.openConnection().getInputStream();
		                loaded = true;
		            } catch (FileNotFoundException e){
		                Thread.sleep(30);
		                input = null;
		                counter++;
		            }
		        }
		        
		        BufferedInputStream bis = new BufferedInputStream(input, 8096);
		        baf = new ByteArrayBuffer(50);
		        
		        int current = 0;
		        while ((current = bis.read()) != -1) {
		            baf.append((byte) current);
		        }
		        
		        bis.close();
		        
		        if (loaded){
		        	Type collectionType = new TypeToken<ArrayList<ObjectKomentar>>(){}.getType();
		        	eventListKomntare = gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);
		        }

		    } catch (Exception e) {
		    	
		    }
		    return false;
		}
		
		@Override
		protected void onPostExecute(Boolean parsingError) {			
			((AdapterKomentare)listViewKomentare.getAdapter()).updateAdapter(eventListKomntare);		
		}
		boolean loaded = false;
		ByteArrayBuffer baf;
	}
	
	/**
	 * Set in onCreate to the instance being created. Because it is public and static, code outside
	 * this class can reach public methods such as addUlovok and reloadImages.
	 */
	public static ActivityEvent activityEvent;
	
	/**
	 * Shows a dialog with no title, holding a text field and a send button; the button's checks
	 * alone decide whether UploadKomentar starts.
	 */
	public void addCommentaryDialog(){
		Dialog dialog = new Dialog(this);
		dialog.setCanceledOnTouchOutside(true);
		// Android rejects window feature requests once content is set, so this call has to come
		// before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_komentar_add);
		final EditText editText = (EditText)dialog.findViewById(R.id.dialog_komentar_add_edittext);
		Button button = (Button)dialog.findViewById(R.id.dialog_komentar_add_button);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Two checks, in order: at least 2 characters, then helper.validateString. For
				// example, "a" gets the common_prosim_vlozte_text toast, and a longer text that
				// validateString rejects gets common_prosim_nepouzivajte_nevhodne_slova; in both
				// cases the dialog stays open.
				if (editText.getText().toString().length() >= 2){
					if (helper.validateString(editText.getText().toString()) ){
						// Sends the event type constant, the event id, the user's id and the raw
						// text, all as strings. The dialog closes right away, before the upload
						// finishes.
						new UploadKomentar(Constants.OBJECT_EVENT,String.valueOf(event.getId()),String.valueOf(loggedUser.getId()),editText.getText().toString()).execute();
						dialog.dismiss();

					}else{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_nepouzivajte_nevhodne_slova), Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_vlozte_text), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		dialog.show();
	}
	
	/**
	 * Server base paths from Helper.readServerUrls. Entry 0 serves every download and the comment
	 * post, and entry 1 serves thumbnails, so at least two entries are needed.
	 */
	public ArrayList<String> listUrls;
	
	private View layoutInfo,layoutImages,layoutUlovky,layoutKomentare;
	/**
	 * Page titles added in the same order as the views in viewsForPager (info, foto, ulovky,
	 * diskusia); PagerAdapterM receives both lists together.
	 */
	private ArrayList<String> headersForPager;
	private ArrayList<View> viewsForPager;
	private Button buttonPridajKomentar, buttonFilterKomentar, buttonFilterUlovok,buttonPridajUlovok,buttonPridajImageCamera, buttonPridajImageGallery;
	/**
	 * Editor for myPrefs, created once in onCreate and reused by onStop to write the cached lists.
	 */
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences myPrefs;
	private Gson gson;
	private ListView listViewKomentare,listViewUlovky;
	private GridView gridViewImages;
	private LayoutInflater mInflater;
	
	/**
	 * Lists shown by the three adapters. Each one is replaced as a whole, from the cache or by a
	 * downloader, and onStop serializes them back.
	 */
	private ArrayList<ObjectImage> eventListImages;
	private ArrayList<ObjectKomentar> eventListKomntare;
	private ArrayList<ObjectUlovok> eventListUlovky;
	/**
	 * Created with this activity; it builds URLs, maps ids to names and icons, formats dates and
	 * checks comment text.
	 */
	private Helper helper;
	private TitlePageIndicator mIndicator;
	private ViewPager mPager;
	private  Typeface typeface;
	

	/**
	 * Builds the pager, reads the user from preferences and the event from the intent, fills the
	 * info page and wires the buttons. Then, for each of the three lists, it shows the cached copy
	 * and starts that list's download. Each step that uses event comes after event is parsed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revir);
		// Loaded once from assets and applied to the indicator, the labels, most buttons and the
		// list rows.
		typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		activityEvent = this;
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 gson = new Gson();
		 // The "mPerf" file holds both the logged user and the per-event list caches.
		 myPrefs = getSharedPreferences("mPerf", MODE_PRIVATE);
		 prefsEditor = myPrefs.edit();
		 helper = new Helper(this);
		 listUrls = Helper.readServerUrls();		 
		 eventListImages = new ArrayList<ObjectImage>();
		 eventListKomntare = new ArrayList<ObjectKomentar>();
		 initImageLoader();
		 
		 Type collectionType = new TypeToken<ObjectUser>(){}.getType();
	     // A missing preference gives a null user, which the add buttons below turn into a login
	     // toast.
	     loggedUser = gson.fromJson(myPrefs.getString("userLogged", null), collectionType);

		 layoutInfo = mInflater.inflate(R.layout.activity_event_info, null);
		 layoutImages = mInflater.inflate(R.layout.activity_revir_foto, null);
		 layoutUlovky = mInflater.inflate(R.layout.activity_revir_ulovky, null);
		 layoutKomentare = mInflater.inflate(R.layout.activity_revir_komentare, null);
		 headersForPager = new ArrayList<String>();
		 headersForPager.add(getResources().getString(R.string.revir_info));
		 headersForPager.add(getResources().getString(R.string.revir_foto));
		 headersForPager.add(getResources().getString(R.string.revir_ulovky));
		 headersForPager.add(getResources().getString(R.string.revir_diskusia));
		 viewsForPager = new ArrayList<View>();
		 viewsForPager.add(layoutInfo);
		 viewsForPager.add(layoutImages);
		 viewsForPager.add(layoutUlovky);
		 viewsForPager.add(layoutKomentare);
		 mPager = (ViewPager)findViewById(R.id.pager);
	     mPager.setAdapter(new PagerAdapterM(viewsForPager, headersForPager));
	     // The pager has four pages, so a limit of 3 keeps every page alive off screen, and the
	     // grid and lists are not rebuilt when swiping.
	     mPager.setOffscreenPageLimit(3);
	     
	     mIndicator = (TitlePageIndicator)findViewById(R.id.indicator);
	     mIndicator.setTypeface(typeface);
	     mIndicator.setViewPager(mPager);
		 
		 //EVENT DATA
		 collectionType = new TypeToken<ObjectEvent>(){}.getType();
		 // The caller passes the event as JSON under "event"; the info fields below read it
		 // straight away.
		 event = gson.fromJson(getIntent().getExtras().getString("event"), collectionType);
		 
		 //VIEW SETTING
		 textViewNazov = (TextView)layoutInfo.findViewById(R.id.activity_event_info_nazov);
		 textViewNazov.setText(event.getName());
		 textViewNazov.setTypeface(typeface);
		 ((TextView)layoutInfo.findViewById(R.id.activity_event_info_revir_label)).setTypeface(typeface);
		 textViewRevir = (TextView)layoutInfo.findViewById(R.id.activity_event_info_revir);
		 textViewRevir.setText(event.getRevirName());
		 textViewRevir.setTypeface(typeface);
		 
		 ((TextView)layoutInfo.findViewById(R.id.activity_event_info_caharakter_label)).setTypeface(typeface);
		 textViewCharakter = (TextView)layoutInfo.findViewById(R.id.activity_event_charakter);
		 // Helper maps the stored ids to display text for charakter, rybacka and okres; the dates
		 // further down go through helper.convertDate.
		 textViewCharakter.setText(helper.resolveCharakter(event.getCharakterID()));
		 textViewCharakter.setTypeface(typeface);
		 
		 ((TextView)layoutInfo.findViewById(R.id.activity_event_info_rybacka_label)).setTypeface(typeface);
		 textViewRybacka = (TextView)layoutInfo.findViewById(R.id.activity_event_info_rybacka);
		 textViewRybacka.setText(helper.resolveRybackaName(event.getRybackaID()));
		 textViewRybacka.setTypeface(typeface);
		 
		 ((TextView)layoutInfo.findViewById(R.id.activity_event_info_okres_label)).setTypeface(typeface);
		 textViewOkres = (TextView)layoutInfo.findViewById(R.id.activity_event_info_okres);
		 textViewOkres.setText(helper.resolveOkresString(event.getOkresID()));
		 textViewOkres.setTypeface(typeface);
		 
         ((TextView)layoutInfo.findViewById(R.id.activity_event_info_zaciatok_label)).setTypeface(typeface);
		 textViewZaciatok = (TextView)layoutInfo.findViewById(R.id.activity_event_info_zaciatok);
		 textViewZaciatok.setText(helper.convertDate(event.getDateStart()));
		 textViewZaciatok.setTypeface(typeface);
		 
		 ((TextView)layoutInfo.findViewById(R.id.activity_event_info_koniec_label)).setTypeface(typeface);
		 textViewKoniec = (TextView)layoutInfo.findViewById(R.id.activity_event_info_koniec);
		 textViewKoniec.setText(helper.convertDate(event.getDateStop()));
		 textViewKoniec.setTypeface(typeface);
		 
		 ((TextView)layoutInfo.findViewById(R.id.activity_event_info_vytvoril_label)).setTypeface(typeface);
		 textViewVytvoril = (TextView)layoutInfo.findViewById(R.id.activity_event_info_vytvoril);
		 textViewVytvoril.setText(event.getUserName());
		 textViewVytvoril.setTypeface(typeface);
		 
		 ((TextView)layoutInfo.findViewById(R.id.activity_event_info_popis_label)).setTypeface(typeface);
		 textViewPopis = (TextView)layoutInfo.findViewById(R.id.activity_event_info_popis);
		 textViewPopis.setText(event.getPopis());
		 textViewPopis.setTypeface(typeface);
		 
		 buttonPridajImageGallery = (Button)layoutImages.findViewById(R.id.activity_revir_foto_button_gallery);
		 buttonPridajImageGallery.setTypeface(typeface);
		 buttonPridajImageGallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a logged user, only a toast appears. Before KitKat, a chooser with
				// ACTION_GET_CONTENT returns request code 2; from KitKat on, ACTION_OPEN_DOCUMENT
				// returns code 1, whose result also gets a persistable permission.
				if (loggedUser != null){									
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						Intent intent = new Intent();
						intent.setType("image/jpeg");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(Intent.createChooser(intent,"Select "),GALLERY_INTENT_CALLED);
						
					} else {
					    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					    intent.addCategory(Intent.CATEGORY_OPENABLE);
					    intent.setType("image/jpeg");
					    startActivityForResult(intent, GALLERY_KITKAT_INTENT_CALLED);
					}
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		 // The gallery button stays visible only for the event's creator. For example, a user with
		 // id 7 sees it only on events whose user id is 7; the camera button has no such check.
		 if ((loggedUser == null) || (loggedUser.getId() != event.getUserID()))
					 buttonPridajImageGallery.setVisibility(View.GONE);
		 
		 buttonPridajImageCamera = (Button)layoutImages.findViewById(R.id.activity_revir_foto_button_camera);
		 buttonPridajImageCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedUser != null){									
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Inserts an empty row first to get a destination URI. The camera app fills it
					// through EXTRA_OUTPUT, and onActivityResult reads it back from cameraUri.
					cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(intent, CAMERA_INTENT);
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		 
		 collectionType = new TypeToken<ArrayList<ObjectImage>>(){}.getType();
	     // The cache key is the event id plus a suffix, so event 42 reads "42_event_img". When
	     // nothing is cached, the empty default parses to null, and the next line replaces that
	     // with an empty list.
	     eventListImages = gson.fromJson(myPrefs.getString(String.valueOf(event.getId())+"_event_img", ""), collectionType);

	     if (eventListImages == null) eventListImages = new ArrayList<ObjectImage>();
	     
	     gridViewImages = (GridView)layoutImages.findViewById(R.id.activity_revir_foto_grid);
	     // Screen width divided by 333 with integer division; for example, a 1080 px wide display
	     // gives 3 columns.
	     gridViewImages.setNumColumns(getWindowManager().getDefaultDisplay().getWidth()/IMAGE_SIZE_DEF_W);
	     gridViewImages.setAdapter(new GridImagesAdapter(getApplicationContext(), eventListImages));
		 
		 // The grid already shows the cached images, and this download replaces them when it
		 // succeeds.
		 reloadImages();
		 
		 //KOMENTARE========================================================
		 buttonPridajKomentar = (Button)layoutKomentare.findViewById(R.id.activity_revir_komentar_button);
		 buttonPridajKomentar.setTypeface(typeface);
		 buttonPridajKomentar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loggedUser != null){
					addCommentaryDialog();			
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		 
		 buttonFilterKomentar = (Button)layoutKomentare.findViewById(R.id.activity_revir_komentar_button_filter);
		 buttonFilterKomentar.setTypeface(typeface);
		 buttonFilterKomentar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		 
		 collectionType = new TypeToken<ArrayList<ObjectKomentar>>(){}.getType();
	     // Same cache scheme with the "_event_com" suffix, for example "42_event_com".
	     eventListKomntare = gson.fromJson(myPrefs.getString(String.valueOf(event.getId())+"_event_com", ""), collectionType);

	     if (eventListKomntare == null) eventListKomntare = new ArrayList<ObjectKomentar>();
		 
		 listViewKomentare = (ListView)layoutKomentare.findViewById(R.id.activity_revir_komentar_list);
		 listViewKomentare.setAdapter(new AdapterKomentare(eventListKomntare));
		 
		 new DownloaderKomentare().execute();
		 
		 //ULOVKY============================================================
		 buttonPridajUlovok = (Button)layoutUlovky.findViewById(R.id.activity_revir_ulovky_button);
		 buttonPridajUlovok.setTypeface(typeface);
		 buttonPridajUlovok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loggedUser != null){									
					// Passes the revir, user and event names and ids to ActivityUlovokPridaj. No
					// result is awaited, so a new entry shows only through addUlovok or a later
					// download.
					Intent intent = new Intent(ActivityEvent.this, ActivityUlovokPridaj.class);
					intent.putExtra("revir", event.getRevirName());
					intent.putExtra("revirID", event.getRevirID());
					intent.putExtra("user",loggedUser.getName());
					intent.putExtra("userID", loggedUser.getId());
					intent.putExtra("event", event.getName());
					intent.putExtra("eventID", event.getId());
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		 
		 buttonFilterUlovok = (Button)layoutUlovky.findViewById(R.id.activity_revir_ulovky_filter_button);
		 buttonFilterUlovok.setTypeface(typeface);
		 buttonFilterUlovok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		 
		 collectionType = new TypeToken<ArrayList<ObjectUlovok>>(){}.getType();
	     // Suffix "_event_ulovky"; as above, a missing entry falls back to an empty list.
	     eventListUlovky = gson.fromJson(myPrefs.getString(String.valueOf(event.getId())+"_event_ulovky", ""), collectionType);

	     if (eventListUlovky == null) eventListUlovky = new ArrayList<ObjectUlovok>();
		 
		 listViewUlovky = (ListView)layoutUlovky.findViewById(R.id.activity_revir_ulovky_list);
		 listViewUlovky.setAdapter(new AdapterUlovky(eventListUlovky));
		 
		 new DownloaderUlovky().execute();

	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The up arrow in the action bar closes this activity; the method returns true for every
		// item.
		if (menuItem.getItemId() == android.R.id.home)
			finish();
        if (menuItem.getTitle().equals(getResources().getString(R.string.common_oblubene))){
			
		}
       return true;
   }
	
	/**
	 * Binds ObjectKomentar rows: avatar, user, formatted date and text. updateAdapter stores the
	 * new list reference and notifies the ListView.
	 */
	public class AdapterKomentare extends BaseAdapter{
		
		private LayoutInflater mInflater;
		private ArrayList<ObjectKomentar> list;
		

		public AdapterKomentare(ArrayList<ObjectKomentar> list){
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
			
		}
		
		public void updateAdapter(ArrayList<ObjectKomentar> list){
			this.list = list;
			this.notifyDataSetChanged();
		}
		
		/**
		 * There is a single row layout, so any recycled view fits any position.
		 */
		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ObjectKomentar getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row gets a fresh ViewHolder, stored back as the row's tag at the end, so a
		 * recycled convertView returns the same holder. Its fields are reassigned on every call,
		 * and the last assignment leaves textView pointing at the komentar view.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
	        if (convertView == null){
	        	viewHolder = new ViewHolder();
	            convertView=mInflater.inflate(R.layout.item_row_komentar, null);
	        }else{
	        	viewHolder=(ViewHolder) convertView.getTag();
	        }
	        	        
	        viewHolder.imageView = (ImageView)convertView.findViewById(R.id.item_row_komentar_user_avatar);
	        // helper.resolveUserAvatar maps the stored avatar value to a drawable resource id.
	        viewHolder.imageView.setImageResource(helper.resolveUserAvatar(list.get(position).getUserAvatar()));
	        viewHolder.textView = (TextView)convertView.findViewById(R.id.item_row_komentar_user);
	        viewHolder.textView.setText(list.get(position).getUser());
	        viewHolder.textView.setTypeface(typeface);	       
	        viewHolder.textView = (TextView)convertView.findViewById(R.id.item_row_komentar_datum);
	        viewHolder.textView.setText(helper.convertDate(list.get(position).getDate()));
	        viewHolder.textView.setTypeface(typeface);	       
	        viewHolder.textView = (TextView)convertView.findViewById(R.id.item_row_komentar_komentar);
	        viewHolder.textView.setText(list.get(position).getKomentar());
	        viewHolder.textView.setTypeface(typeface);
			
	        convertView.setTag(viewHolder);
	        
	        return convertView;
		}
		
	}
	
	/**
	 * Grid of event thumbnails. Each cell loads through the activity's shared image loader and
	 * opens ActivityImage when tapped.
	 */
	public class GridImagesAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<ObjectImage> list;
		LayoutInflater inflater;

		public GridImagesAdapter(Context context, ArrayList<ObjectImage> list){
			this.context = context;		
			this.list = list;			
			inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder viewHolder;
	        if (convertView == null){
	        	viewHolder = new ViewHolder();
	            convertView=inflater.inflate(R.layout.item_grid_image, null);
	        }else{
	        	viewHolder=(ViewHolder) convertView.getTag();
	        }	        	        
	        // The listener is set on every bind because a recycled cell may now stand for a
	        // different position. It sends that ObjectImage as JSON in the "image" extra.
	        convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityEvent.this, ActivityImage.class);
					intent.putExtra("image", gson.toJson(list.get(position)));
					startActivity(intent);
					
				}
			});
	        viewHolder.imageView = (ImageView)convertView.findViewById(R.id.item_grid_image_image);
	        // The thumbnail URL is listUrls entry 1 plus "thumb/", the image id and ".jpg"; for
	        // example, id 17 gives "thumb/17.jpg". The tag must be in place before loadImage reads
	        // it.
	        setImageTag(viewHolder.imageView,helper.prepareUrl(Constants.SERVERURL,listUrls.get(1),"thumb/" + list.get(position).getId() + ".jpg"));
			loadImage(viewHolder.imageView);			
	        convertView.setTag(viewHolder);	        
	        return convertView;
		}
		
		public void updateAdapter(ArrayList<ObjectImage> list){
			this.list = list;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	
	/**
	 * Binds ObjectUlovok rows with two icons, a name, a type name, a size line and a date; tapping
	 * a row opens ActivityUlovok with that entry as JSON.
	 */
	public class AdapterUlovky extends BaseAdapter{
		
		private LayoutInflater mInflater;
		private ArrayList<ObjectUlovok> list;

		public AdapterUlovky(ArrayList<ObjectUlovok> list){
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
			
		}
		
		public void updateAdapter(ArrayList<ObjectUlovok> list){
			this.list = list;
			this.notifyDataSetChanged();
		}
		
		

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ObjectUlovok getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
	        if (convertView == null){
	        	viewHolder = new ViewHolder();
	            convertView=mInflater.inflate(R.layout.item_row_ulovok, null);
	        }else{
	        	viewHolder=(ViewHolder) convertView.getTag();
	        }
	        
	        convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityEvent.this, ActivityUlovok.class);
					intent.putExtra("ulovok", gson.toJson(list.get(position)));
					startActivity(intent);
					
				}
			});
	        
	        viewHolder.imageView = (ImageView)convertView.findViewById(R.id.item_row_ulovok_image);
	        // getRybaID and getRybackaID index straight into icon arrays in Constants, so each
	        // must be a valid position in its array, or an ArrayIndexOutOfBoundsException is
	        // thrown.
	        viewHolder.imageView.setImageResource(Constants.RYBY_ICON_SMALL[list.get(position).getRybaID()]);
	        viewHolder.imageView = (ImageView)convertView.findViewById(R.id.item_row_ulovok_rybacka);
	        viewHolder.imageView.setImageResource(Constants.RYBACKA_ICONS[list.get(position).getRybackaID()]);	
	        viewHolder.textView = (TextView)convertView.findViewById(R.id.item_row_ulovok_nazov);
	        viewHolder.textView.setText(list.get(position).getNazov());
	        viewHolder.textView.setTypeface(typeface);
	        viewHolder.textView = (TextView)convertView.findViewById(R.id.item_row_ulovok_ryba_type);
	        viewHolder.textView.setText(helper.resolveRybaName(list.get(position).getRybaID()));
	        viewHolder.textView.setTypeface(typeface);	        
	        viewHolder.textView = (TextView)convertView.findViewById(R.id.item_row_ulovok_line2);
	        // Length and weight joined with units; for example, 45 and 1200 give "45 cm, 1200 g".
	        viewHolder.textView.setText(list.get(position).getDlza() + " cm, " + list.get(position).getVaha() + " g");
	        viewHolder.textView.setTypeface(typeface);	        
	        viewHolder.textView = (TextView)convertView.findViewById(R.id.item_row_ulovok_line3);
	        viewHolder.textView.setText(helper.convertDate(list.get(position).getDate()));
	        viewHolder.textView.setTypeface(typeface);
	        
	        // Storing the holder as the tag lets the next getView call for this recycled row find
	        // it.
	        convertView.setTag(viewHolder);
	        
	        return convertView;
		}
		
	}
	
	/**
	 * Posts one comment as a form, shows the outcome in a toast, then reloads the comment list
	 * whatever the result.
	 */
	private class UploadKomentar extends AsyncTask<InputStream, Void, Boolean> {
		
		/**
		 * Set by the constructor and read in doInBackground; response is written there and read in
		 * onPostExecute.
		 */
		String object_type_fk;
		String object_fk;
		String user_fk;
		String komentar;
		String response;
		
		public UploadKomentar(String object_type_fk,String object_fk,String user_fk,String komentar){
			this.object_type_fk = object_type_fk;
			this.object_fk = object_fk;
			this.user_fk = user_fk;
			this.komentar = komentar;
		}
		
	    @Override
    	protected void onPreExecute() {
	    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_uploading), Toast.LENGTH_SHORT).show();
    	} 
	    
		@Override
		protected Boolean doInBackground(InputStream ... params) {
			// Built on listUrls entry 0 like the downloads; the form carries the four constructor
			// values under their field names.
			ClientResource cr = new ClientResource(helper.prepareUrl(Constants.SERVERURL,listUrls.get(0),"post_komentar_jndn789hujhajnasdhiuGHuioasda"));
			Form postBody = new Form();
			postBody.add("object_type_fk", this.object_type_fk);
			postBody.add("object_fk", this.object_fk);
			postBody.add("user_fk", this.user_fk);
			postBody.add("komentar", this.komentar);
			try{
				// A server error or any other exception leaves response empty, which onPostExecute
				// reports as a failure.
				response = cr.post(postBody).getText().toString();	
			}catch(ResourceException re){
				response = "";
			}catch(Exception e){
				response = "";
			}
		    return false;
		}
			
		
		@Override
		protected void onPostExecute(Boolean parsingError) {	
			// Only an exact "ok" body counts as success. Any other text, including the empty
			// failure value, shows reviry_pridany_chyba.
			if (response.equals("ok")){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_uspech), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.reviry_pridany_chyba), Toast.LENGTH_SHORT).show();
			}
			// A new DownloaderKomentare replaces the list, so a comment that was accepted appears
			// without reopening the activity.
			new DownloaderKomentare().execute();
			
			
			
		}
		
		
	}

	/**
	 * Writes each non-empty list to preferences under the keys onCreate reads, such as
	 * "42_event_com". An empty list leaves the older cached value in place. commit writes
	 * synchronously, once for each list saved.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (eventListKomntare != null)
 		  if (eventListKomntare.size() > 0){
 			  prefsEditor.putString(String.valueOf(event.getId())+"_event_com", gson.toJson(eventListKomntare));		    	 
 			  prefsEditor.commit();
 		  }
		if (eventListImages != null)
 		  if (eventListImages.size() > 0){
 			  prefsEditor.putString(String.valueOf(event.getId())+"_event_img", gson.toJson(eventListImages));		    	 
 			  prefsEditor.commit();
 		  }
		if (eventListUlovky != null)
 		  if (eventListUlovky.size() > 0){
 			  prefsEditor.putString(String.valueOf(event.getId())+"_event_ulovky", gson.toJson(eventListUlovky));		    	 
 			  prefsEditor.commit();
 		  }
	}
	

}
