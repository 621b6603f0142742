/*
 * Shows one catch record passed in as JSON, on three swipeable pages: a details page, a photo grid
 * and a comment list. onCreate builds all three pages and fills the grid and the list from
 * SharedPreferences right away. It then starts background downloads that replace those lists with
 * server data and refresh the adapters. onStop writes non-empty lists back under keys derived from
 * the catch id, so the next visit starts from the last fetched data. Adding a photo hands the
 * chosen or captured image URI to ActivityImageAdd, while adding a comment posts a form and then
 * downloads the comment list again.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;
import org.restlet.data.Form;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

import si.renmeria.reviry.R;
import si.renmeria.reviry.adapters.PagerAdapterM;
import si.renmeria.reviry.objects.ObjectImage;
import si.renmeria.reviry.objects.ObjectKomentar;
import si.renmeria.reviry.objects.ObjectUlovok;
import si.renmeria.reviry.objects.ObjectUser;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;
import si.renmeria.reviry.utils.ViewHolder;

public class ActivityUlovok extends SherlockActivity {

	/**
	 * Set in onCreate to the running instance, so public methods such as setUlovokGPS and
	 * reloadImages can be called on it from outside; it stays null until the first onCreate.
	 */
	public static ActivityUlovok activityUlovok;
	private SharedPreferences myPrefs;
	private SharedPreferences.Editor prefsEditor;
	private Gson gson;
	public Helper helper;

	private Typeface typeface;
	/**
	 * Server base paths read once in onCreate; index 0 is used for every API call here and index 1
	 * for photo thumbnails.
	 */
	public ArrayList<String> listUrls;

	private Button buttonMapa;

	private Button buttonPridajImageGallery;
	private TextView textViewNazov;
	private TextView textViewRyba;
	private TextView textViewVelkost;
	private TextView textViewRybacka;
	private TextView textViewRevir;
	private TextView textViewDate;
	private TextView textViewPopis;
	private TextView textViewEvent;
	private TextView textViewUser;
	private TextView textViewnavnada;
	private TextView textViewVypustena;
	private TextView textViewVaha;

	/**
	 * Deserialized from the "userLogged" preference; null means nobody is logged in, and every
	 * add-photo or add-comment action checks for that before doing anything.
	 */
	private ObjectUser loggedUser;
	/**
	 * Content URI created just before the camera is launched; onActivityResult reads the captured
	 * photo from here, not from the result intent.
	 */
	private Uri cameraUri;
	private ObjectUlovok ulovok;

	protected ImageManager imageManagerDef;
	protected ImageTagFactory imageTagFactoryDef;

	private TitlePageIndicator mIndicator;
	private ArrayList<String> headersForPager;
	private ArrayList<View> viewsForPager;
	private ViewPager mPager;
	private View layoutInfo;
	private View layoutImages;
	private View layoutKomentare;

	private Button buttonPridajImageCamera;

	private GridView gridViewImages;
	private ArrayList<ObjectImage> ulovokListImages;

	private Button buttonPridajKomentar;
	private Button buttonFilterKomentar;
	private ArrayList<ObjectKomentar> ulovokListKomntare;

	private ListView listViewKomentare;
	private static final int CAMERA_INTENT = 0;
	/**
	 * Target thumbnail width in pixels; it sets both the image loader's decode width and the
	 * number of grid columns.
	 */
	private static final int IMAGE_SIZE_DEF_W = 333;
	private static final int IMAGE_SIZE_DEF_H = 250;
	private LayoutInflater mInflater;

	/**
	 * Request codes that let onActivityResult tell the picker result of older platforms, the
	 * document picker of KitKat and later, and the camera apart.
	 */
	private static final int GALLERY_KITKAT_INTENT_CALLED = 1;
	private static final int GALLERY_INTENT_CALLED = 2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Only the action bar home/up item has an effect, and it closes the screen; every item is
	 * reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	/**
	 * Overwrites the coordinates on the in-memory catch only; nothing is saved or uploaded here.
	 */
	public void setUlovokGPS(String lat, String lon) {
		ulovok.setLat(lat);
		ulovok.setLon(lon);
	}

	/**
	 * Starts a fresh photo-list download whose result replaces the grid contents when it finishes.
	 */
	public void reloadImages() {
		new DownloaderImages().execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revir);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		activityUlovok = ActivityUlovok.this;
		listUrls = Helper.readServerUrls();
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		gson = new Gson();
		// One editor is created here and reused by onStop for every cache write.
		myPrefs = this.getSharedPreferences("mPerf", MODE_PRIVATE);
		prefsEditor = myPrefs.edit();
		helper = new Helper(ActivityUlovok.this);
		ulovokListImages = new ArrayList<ObjectImage>();
		ulovokListKomntare = new ArrayList<ObjectKomentar>();
		initImageLoader();
		java.lang.reflect.Type collectionType = new TypeToken<ObjectUser>() {
		}.getType();
		// With no stored user the string is null, Gson returns null, and loggedUser stays null.
		loggedUser = gson.fromJson(myPrefs.getString("userLogged", null), collectionType);

		layoutInfo = mInflater.inflate(R.layout.activity_ulovok_info, null);
		layoutImages = mInflater.inflate(R.layout.activity_revir_foto, null);
		layoutKomentare = mInflater.inflate(R.layout.activity_revir_komentare, null);

		headersForPager = new ArrayList<String>();

		headersForPager.add(getResources().getString(R.string.revir_info));
		headersForPager.add(getResources().getString(R.string.revir_foto));
		headersForPager.add(getResources().getString(R.string.revir_diskusia));

		viewsForPager = new ArrayList<View>();
		viewsForPager.add(layoutInfo);
		viewsForPager.add(layoutImages);
		viewsForPager.add(layoutKomentare);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapterM(viewsForPager, headersForPager));
		// With three pages, a limit of 3 keeps every page attached, so the views wired up below
		// are never torn down while swiping.
		mPager.setOffscreenPageLimit(3);
		mIndicator = (TitlePageIndicator) findViewById(R.id.indicator);

		mIndicator.setTypeface(typeface);
		mIndicator.setViewPager(mPager);

		collectionType = new TypeToken<ObjectUlovok>() {
		}.getType();
		// The "ulovok" extra is required; the rest of onCreate and both downloaders read its ids.
		ulovok = gson.fromJson(getIntent().getExtras().getString("ulovok"), collectionType);
		textViewNazov = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_nazov);
		textViewNazov.setText(ulovok.getNazov());
		textViewNazov.setTypeface(typeface);

		TextView label = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_ryba_label);
		label.setTypeface(typeface);
		textViewRyba = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_ryba);
		textViewRyba.setText(helper.resolveRybaName(ulovok.getRybaID()));
		textViewRyba.setTypeface(typeface);

		label = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_velkost_label);
		label.setTypeface(typeface);
		textViewVelkost = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_velkost);
		textViewVelkost.setText(ulovok.getDlza());
		textViewVelkost.setTypeface(typeface);

		label = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_vaha_label);
		label.setTypeface(typeface);
		textViewVaha = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_vaha);
		textViewVaha.setText(ulovok.getVaha());
		textViewVaha.setTypeface(typeface);

		label = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_rybacka_label);
		label.setTypeface(typeface);
		textViewRybacka = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_rybacka);
		textViewRybacka.setText(helper.resolveRybackaName(ulovok.getRybackaID()));
		textViewRybacka.setTypeface(typeface);

		label = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_revir_label);
		label.setTypeface(typeface);
		textViewRevir = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_revir);
		textViewRevir.setText(ulovok.getRevir());
		textViewRevir.setTypeface(typeface);

		label = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_event_label);
		label.setTypeface(typeface);
		textViewEvent = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_event);
		textViewEvent.setText(ulovok.getEvent());
		textViewEvent.setTypeface(typeface);

		label = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_user_label);
		label.setTypeface(typeface);
		textViewUser = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_user);
		textViewUser.setText(ulovok.getUser());
		textViewUser.setTypeface(typeface);

		label = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_navnada_label);
		label.setTypeface(typeface);
		textViewnavnada = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_navnada);
		textViewnavnada.setText(ulovok.getNavnada());
		textViewnavnada.setTypeface(typeface);

		label = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_datum_label);
		label.setTypeface(typeface);
		textViewDate = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_datum);
		textViewDate.setText(helper.convertDate(ulovok.getDate()));
		textViewDate.setTypeface(typeface);

		label = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_vypustena_label);
		label.setTypeface(typeface);
		textViewVypustena = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_vypustena);
		textViewVypustena.setText(helper.resolveReleased(ulovok.getReleased()));
		textViewVypustena.setTypeface(typeface);

		label = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_popis_label);
		label.setTypeface(typeface);
		textViewPopis = (TextView) layoutInfo.findViewById(R.id.activity_ulovok_info_popis);
		textViewPopis.setText(ulovok.getKomentar());
		textViewPopis.setTypeface(typeface);

		buttonMapa = (Button) layoutInfo.findViewById(R.id.activity_ulovok_info_mapa);
		buttonMapa.setTypeface(typeface);
		// Sends the whole catch, serialized again as JSON, to the map screen.
		buttonMapa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ActivityUlovok.this, ActivityUlovokMapa.class);
				i.putExtra("ulovok", gson.toJson(ulovok));
				startActivity(i);
			}
		});

		buttonPridajImageGallery = (Button) layoutImages.findViewById(R.id.activity_revir_foto_button_gallery);
		buttonPridajImageGallery.setTypeface(typeface);
		buttonPridajImageGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedUser != null) {
					// Platforms before KitKat use a chooser over ACTION_GET_CONTENT; KitKat and
					// later use the document picker, whose result needs a persistable permission
					// taken in onActivityResult.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						Intent intent = new Intent();
						intent.setType("image/jpeg");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(Intent.createChooser(intent, "Select "), GALLERY_INTENT_CALLED);
					} else {
						Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/jpeg");
						startActivityForResult(intent, GALLERY_KITKAT_INTENT_CALLED);
					}
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The gallery button stays visible only when the logged-in user's id matches the catch
		// owner's id; the camera button is not hidden this way and relies only on its login check.
		if (loggedUser != null) {
			if (loggedUser.getId() != ulovok.getUserID()) {
				buttonPridajImageGallery.setVisibility(View.GONE);
			}
		} else {
			buttonPridajImageGallery.setVisibility(View.GONE);
		}

		buttonPridajImageCamera = (Button) layoutImages.findViewById(R.id.activity_revir_foto_button_camera);

		buttonPridajImageCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedUser != null) {
					Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// An empty MediaStore row is inserted first so the camera writes its full-size
					// photo to a known URI.
					cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					takePicture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(takePicture, CAMERA_INTENT);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();
				}
			}
		});

		collectionType = new TypeToken<ArrayList<ObjectImage>>() {
		}.getType();
		// Cache key is the catch id plus a suffix, so id 42 reads "42_ulov_img"; a missing key
		// yields "" and Gson returns null, which is replaced by an empty list.
		ulovokListImages = gson.fromJson(myPrefs.getString((String.valueOf(ulovok.getId()) + "_ulov_img"), ""), collectionType);
		if (ulovokListImages == null) {
			ulovokListImages = new ArrayList<ObjectImage>();
		}
		gridViewImages = (GridView) layoutImages.findViewById(R.id.activity_revir_foto_grid);
		// Columns are screen width divided by the thumbnail width, so a 1080-pixel-wide screen
		// gets 1080 / 333 = 3 columns and a 720-pixel one gets 2.
		gridViewImages.setNumColumns(getWindowManager().getDefaultDisplay().getWidth() / IMAGE_SIZE_DEF_W);
		gridViewImages.setAdapter(new GridImagesAdapter(getApplicationContext(), ulovokListImages));
		// The grid first shows the cached list; this download later swaps in the server list.
		new DownloaderImages().execute();

		buttonPridajKomentar = (Button) layoutKomentare.findViewById(R.id.activity_revir_komentar_button);
		buttonPridajKomentar.setTypeface(typeface);
		buttonPridajKomentar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loggedUser != null) {
					addCommentaryDialog();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();
				}
			}
		});
		buttonFilterKomentar = (Button) layoutKomentare.findViewById(R.id.activity_revir_komentar_button_filter);
		buttonFilterKomentar.setTypeface(typeface);
		buttonFilterKomentar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		collectionType = new TypeToken<ArrayList<ObjectKomentar>>() {
		}.getType();
		// Same caching scheme as the photos, with the "_ulov_com" suffix, so id 42 reads
		// "42_ulov_com".
		ulovokListKomntare = gson.fromJson(myPrefs.getString((String.valueOf(ulovok.getId()) + "_ulov_com"), ""), collectionType);
		if (ulovokListKomntare == null) {
			ulovokListKomntare = new ArrayList<ObjectKomentar>();
		}

		listViewKomentare = (ListView) layoutKomentare.findViewById(R.id.activity_revir_komentar_list);
		listViewKomentare.setAdapter(new AdapterKomentare(ulovokListKomntare));

		// The comment list first shows the cached list; this download later swaps in the server
		// list.
		new DownloaderKomentare().execute();
	}

	/**
	 * Only non-empty lists are written, so an empty download result never overwrites an earlier
	 * cached list for this catch.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (ulovokListKomntare != null && ulovokListKomntare.size() > 0) {
			prefsEditor.putString((String.valueOf(ulovok.getId()) + "_ulov_com"), gson.toJson(ulovokListKomntare));
			prefsEditor.commit();
		}
		if (ulovokListImages != null && ulovokListImages.size() > 0) {
			prefsEditor.putString((String.valueOf(ulovok.getId()) + "_ulov_img"), gson.toJson(ulovokListImages));
			prefsEditor.commit();
		}
	}

	/**
	 * Only called after the login check, because the submit handler reads loggedUser's id without
	 * a null check.
	 */
	public void addCommentaryDialog() {
		final Dialog dialog = new Dialog(ActivityUlovok.this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_komentar_add);
		final EditText editText = (EditText) dialog.findViewById(R.id.dialog_komentar_add_edittext);
		editText.setTypeface(typeface);
		Button button = (Button) dialog.findViewById(R.id.dialog_komentar_add_button);
		button.setTypeface(typeface);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text shorter than two characters is rejected, so "a" shows the "enter text"
				// message and "ok" goes on to validation.
				if (editText.getText().toString().length() >= 2) {
					// The upload starts and the dialog closes at once; success or failure is
					// reported later by UploadKomentar's toasts.
					if (helper.validateString(editText.getText().toString())) {
						new UploadKomentar(Constants.OBJECT_ULOVOK, String.valueOf(ulovok.getId()), String.valueOf(loggedUser.getId()), editText
								.getText().toString()).execute();
						dialog.dismiss();
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_nepouzivajte_nevhodne_slova),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_vlozte_text), Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog.show();
		// Window attributes are changed after show(), widening the dialog to the full screen width
		// while its height wraps the content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	/**
	 * NewApi is suppressed because takePersistableUriPermission exists only from KitKat on; that
	 * branch is reached only from the KitKat picker request.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// The camera branch is allowed with null data because the photo was written to
			// cameraUri; both gallery branches need data for its URI.
			if (data != null || requestCode == CAMERA_INTENT) {
				if (requestCode == GALLERY_INTENT_CALLED) {
					Uri selectedImage = data.getData();
					Intent intent = new Intent(this, ActivityImageAdd.class);
					intent.putExtra("REF", Integer.valueOf(Constants.OBJECT_ULOVOK));
					intent.putExtra("ULOVOK_ID", String.valueOf(ulovok.getId()));
					intent.putExtra("EVENT_ID", String.valueOf(ulovok.getEventID()));
					intent.putExtra("REVIR_ID", String.valueOf(ulovok.getRevirID()));
					intent.putExtra("USER_ID", String.valueOf(loggedUser.getId()));
					intent.putExtra("IMAGE_URL", selectedImage.toString());
					startActivity(intent);
				} else if (requestCode == GALLERY_KITKAT_INTENT_CALLED) {
					Uri selectedImage = data.getData();
					// Only the read and write grant bits the picker actually returned are kept,
					// and they are made persistent so ActivityImageAdd and later sessions can
					// still open the document.
					int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					getContentResolver().takePersistableUriPermission(selectedImage, takeFlags);
					Intent intent = new Intent(this, ActivityImageAdd.class);
					intent.putExtra("REF", Integer.valueOf(Constants.OBJECT_ULOVOK));
					intent.putExtra("ULOVOK_ID", String.valueOf(ulovok.getId()));
					intent.putExtra("EVENT_ID", String.valueOf(ulovok.getEventID()));
					intent.putExtra("REVIR_ID", String.valueOf(ulovok.getRevirID()));
					intent.putExtra("USER_ID", String.valueOf(loggedUser.getId()));
					intent.putExtra("IMAGE_URL", selectedImage.toString());
					startActivity(intent);
				} else if (requestCode == CAMERA_INTENT) {
					// Each branch passes the same ids to ActivityImageAdd and differs only in
					// where the image URI comes from.
					Uri selectedImage = cameraUri;
					Intent intent = new Intent(this, ActivityImageAdd.class);
					intent.putExtra("REF", Integer.valueOf(Constants.OBJECT_ULOVOK));
					intent.putExtra("ULOVOK_ID", String.valueOf(ulovok.getId()));
					intent.putExtra("EVENT_ID", String.valueOf(ulovok.getEventID()));
					intent.putExtra("REVIR_ID", String.valueOf(ulovok.getRevirID()));
					intent.putExtra("USER_ID", String.valueOf(loggedUser.getId()));
					intent.putExtra("IMAGE_URL", selectedImage.toString());
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Downloads the photo list for this catch on a background thread and hands it to the grid
	 * adapter on the UI thread; the Boolean result is always false and is not used.
	 */
	private class DownloaderImages extends AsyncTask<InputStream, Void, Boolean> {
		ByteArrayBuffer baf;
		boolean loaded = false;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			try {
				// Endpoint path is the images action followed by the object type, two underscores
				// and the catch id.
				java.net.URL url = new URL(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "get_images_API_KEY_PLACEHOLDER/"
						+ Constants.OBJECT_ULOVOK + "__" + ulovok.getId()));
				InputStream is = null;
				// A FileNotFoundException counts as one failed try followed by a 30 ms pause;
				// other exceptions leave the loop at once through the outer catch.
				int counter = 0;
				// up to two attempts, with a short pause after a missing resource
				while (!loaded && counter < 2) {
					try {
						is = url.openConnection().getInputStream();
						loaded = true;
					} catch (FileNotFoundException e) {
						Thread.sleep(30);
						++counter;
						is = null;
					}
				}

				// If both tries fail, is is still null and reading throws; the outer catch
				// swallows that, and the list keeps its cached contents.
				BufferedInputStream bis = new BufferedInputStream(is, 8096);
				baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();
				// The body is compressed JSON; Helper.decompress turns the bytes into the text
				// Gson parses into the image list.
				if (loaded) {
					java.lang.reflect.Type collectionType = new TypeToken<ArrayList<ObjectImage>>() {
					}.getType();
					// Replaces the activity's field rather than the adapter's list, which is why
					// onPostExecute must pass the new list to the adapter.
					ulovokListImages = gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);
				}
			} catch (Exception e) {
			}
			return false;
		}

		/**
		 * Runs on the UI thread and refreshes the grid whether the download succeeded or not.
		 */
		@Override
		protected void onPostExecute(Boolean parsingError) {
			((GridImagesAdapter) gridViewImages.getAdapter()).updateAdapter(ulovokListImages);
		}
	}

	/**
	 * Adapter for the photo grid; each cell loads its thumbnail asynchronously through the shared
	 * image manager and opens the full photo when tapped.
	 */
	public class GridImagesAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ObjectImage> list;
		LayoutInflater inflater;

		public GridImagesAdapter(Context context, ArrayList<ObjectImage> list) {
			this.context = context;
			this.list = list;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled cells reuse their stored ViewHolder; a new cell gets a fresh one that is
			// attached as its tag below.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_grid_image, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is set again on every bind so a recycled cell opens the photo at its
			// current position, serialized as JSON for ActivityImage.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(ActivityUlovok.this, ActivityImage.class);
					i.putExtra("image", gson.toJson(list.get(position)));
					startActivity(i);
				}
			});
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_grid_image_image);
			// Thumbnail URL uses server path index 1 and the image id, so id 7 becomes
			// "thumb/7.jpg" under that base.
			setImageTag(holder.imageView, helper.prepareUrl(Constants.SERVERURL, listUrls.get(1), "thumb/" + list.get(position).getId() + ".jpg"));
			loadImage(holder.imageView);

			convertView.setTag(holder);

			return convertView;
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

		/**
		 * Swaps in the list object itself and redraws; later changes to that list show up at the
		 * next redraw.
		 */
		public void updateAdapter(ArrayList<ObjectImage> list) {
			this.list = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * The tag built by the factory carries the URL and sizes the image loader uses when load is
	 * called on the view.
	 */
	private void setImageTag(ImageView imageView, String url) {
		imageView.setTag(imageTagFactoryDef.build(url, ActivityUlovok.this));
	}

	private void loadImage(ImageView imageView) {
		imageManagerDef.getLoader().load(imageView);
	}

	/**
	 * Sets up an image manager with an in-memory LRU bitmap cache and the tag factory; onCreate
	 * calls it before any grid cell can be bound.
	 */
	private void initImageLoader() {
		imageManagerDef = new ImageManager(ActivityUlovok.this, new LoaderSettings.SettingsBuilder().withCacheManager(new LruBitmapCache(ActivityUlovok.this))
				.build(ActivityUlovok.this));
		imageTagFactoryDef = createImageTagFactory();
		setAnimationFromIntent(imageTagFactoryDef);
	}

	/**
	 * Applies the "animated" intent extra to the factory only when that extra holds a real value.
	 */
	protected void setAnimationFromIntent(ImageTagFactory imageTagFactory) {
		if (intentHasAnimation()) {
			imageTagFactory.setAnimation(getIntent().getIntExtra("animated", -1));
		}
	}

	/**
	 * A missing extra and a value of -1 both count as no animation.
	 */
	private boolean intentHasAnimation() {
		return getIntent().hasExtra("animated") ? getIntent().getIntExtra("animated", -1) != -1 : false;
	}

	/**
	 * Every thumbnail is decoded at 333 by 250 and shows a transparent placeholder while loading
	 * and a fish icon if loading fails.
	 */
	private ImageTagFactory createImageTagFactory() {
		ImageTagFactory imageTagFactory = ImageTagFactory.newInstance();
		imageTagFactory.setHeight(IMAGE_SIZE_DEF_H);
		imageTagFactory.setWidth(IMAGE_SIZE_DEF_W);
		imageTagFactory.setDefaultImageResId(R.drawable.trans);
		imageTagFactory.setErrorImageId(R.drawable.icon_kapor_rybnicny);
		return imageTagFactory;
	}

	/**
	 * Downloads the comment list in the same way DownloaderImages downloads photos, with the same
	 * retry, decompress and silent-failure behavior, and refreshes the list adapter on the UI
	 * thread.
	 */
	private class DownloaderKomentare extends AsyncTask<InputStream, Void, Boolean> {
		ByteArrayBuffer baf;
		boolean loaded = false;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			try {
				// Endpoint path is the comments action followed by the object type, two
				// underscores and the catch id.
				java.net.URL url = new URL(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "get_komentare_API_KEY_PLACEHOLDER/"
						+ Constants.OBJECT_ULOVOK + "__" + ulovok.getId()));
				InputStream is = null;
				int counter = 0;
				// up to two attempts, with a short pause after a missing resource
				while (!loaded && counter < 2) {
					try {
						is = url.openConnection().getInputStream();
						loaded = true;
					} catch (FileNotFoundException e) {
						Thread.sleep(30);
						++counter;
						is = null;
					}
				}

				BufferedInputStream bis = new BufferedInputStream(is, 8096);
				baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();
				if (loaded) {
					java.lang.reflect.Type collectionType = new TypeToken<ArrayList<ObjectKomentar>>() {
					}.getType();
					// Replaces the activity's comment field; onPostExecute hands it to the
					// adapter, and onStop caches it.
					ulovokListKomntare = gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);
				}
			} catch (Exception e) {
			}
			return false;
		}

		/**
		 * Runs on the UI thread; the adapter is refreshed even when the download failed and the
		 * list is unchanged.
		 */
		@Override
		protected void onPostExecute(Boolean parsingError) {
			((AdapterKomentare) listViewKomentare.getAdapter()).updateAdapter(ulovokListKomntare);
		}
	}

	/**
	 * List adapter for comments, showing each row's avatar, author, formatted date and text in the
	 * shared typeface.
	 */
	public class AdapterKomentare extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<ObjectKomentar> list;

		public AdapterKomentare(ArrayList<ObjectKomentar> list) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		public void updateAdapter(ArrayList<ObjectKomentar> list) {
			this.list = list;
			notifyDataSetChanged();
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
		public ObjectKomentar getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The holder's single textView field is pointed at three different views in turn, so after
		 * binding it refers to the comment text view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_row_komentar, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Avatar is a drawable resource chosen by Helper from the comment's avatar value, not
			// an image downloaded from the server.
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_row_komentar_user_avatar);
			holder.imageView.setImageResource(helper.resolveUserAvatar(list.get(position).getUserAvatar()));
			holder.textView = (TextView) convertView.findViewById(R.id.item_row_komentar_user);
			holder.textView.setText(list.get(position).getUser());
			holder.textView.setTypeface(typeface);
			holder.textView = (TextView) convertView.findViewById(R.id.item_row_komentar_datum);
			holder.textView.setText(helper.convertDate(list.get(position).getDate()));
			holder.textView.setTypeface(typeface);
			holder.textView = (TextView) convertView.findViewById(R.id.item_row_komentar_komentar);
			holder.textView.setText(list.get(position).getKomentar());
			holder.textView.setTypeface(typeface);
			convertView.setTag(holder);
			return convertView;
		}
	}

	/**
	 * Posts one comment as form fields on a background thread and reports the outcome with a
	 * toast; whatever the outcome, it then triggers a new comment download.
	 */
	private class UploadKomentar extends AsyncTask<InputStream, Void, Boolean> {
		String response;
		String object_type_fk;
		String object_fk;
		String user_fk;
		String komentar;

		public UploadKomentar(String object_type_fk, String object_fk, String user_fk, String komentar) {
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
		protected Boolean doInBackground(InputStream... params) {
			// The request is a form POST to the comments endpoint, with fields for object type,
			// object id, user id and the comment text.
			ClientResource clientResource = new ClientResource(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0),
					"post_komentar_API_KEY_PLACEHOLDER"));
			Form form = new Form();
			form.add("object_type_fk", object_type_fk);
			form.add("object_fk", object_fk);
			form.add("user_fk", user_fk);
			form.add("komentar", komentar);
			try {
				Representation representation = clientResource.post(form);
				// Any failure, including a ResourceException for an HTTP error status, leaves
				// response as "" so onPostExecute shows the error toast.
				response = representation.getText().toString();
			} catch (ResourceException e) {
				response = "";
			} catch (Exception e) {
				response = "";
			}
			// The return value is always false and onPostExecute does not read it; the result is
			// carried in the response field.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {
			// Only a body of exactly "ok" counts as success; any other text, including "", shows
			// the error message.
			if (response.equals("ok")) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_uspech), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.reviry_pridany_chyba), Toast.LENGTH_SHORT).show();
			}
			// Refreshing after both success and failure keeps the list in step with the server
			// state.
			new DownloaderKomentare().execute();
		}
	}
}
