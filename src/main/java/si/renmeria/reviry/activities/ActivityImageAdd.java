/*
 * Lets the user preview a picked image, turn it in 90 degree steps, add a comment and upload it.
 * onCreate reads the image URI and the user, revir, ulovok and event ids from intent extras,
 * decodes the image, scales it to 1024 pixels wide and keeps both the bitmap and its Base64 text.
 * Each rotation replaces both. The send item starts UploadImage, which posts the Base64 text, ids
 * and comment as a form. On an "ok" reply it asks the screen chosen by the REF extra to reload its
 * images. The resized bitmap is recycled when the upload ends and in onDestroy.
 */
package si.renmeria.reviry.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.InputStream;
import java.util.ArrayList;

import org.restlet.data.Form;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

import si.renmeria.reviry.R;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;

public class ActivityImageAdd extends SherlockActivity {
		
	private Helper helper;
	
	/**
	 * Set of connection for Server
	 */
	public ArrayList<String> listUrls;

	
	/**
	 * Font
	 */
	private Typeface typeface;
	
	private ImageView image;
	private EditText editText;
	private String USER_ID = null;
	private String REVIR_ID = null;
	private String ULOVOK_ID = null;
	private String EVENT_ID = null;
	private String IMAGE_URL = null;
	private Uri IMAGE_URI = null;
	private Integer REFERRER = null;
	/**
	 * Holds only the decoded original, and only until the resized copy exists; onCreate recycles
	 * it and sets it to null straight after.
	 */
	private Bitmap bitmap;
	/**
	 * Kept in step with resized: every place that changes resized re-encodes it here, so the
	 * upload matches the preview.
	 */
	private String resizedBase64;
	private Bitmap resized;
	
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Menu items get no ids, so each is matched by its title, using the same string resources
		// as onCreateOptionsMenu.
		if (item.getTitle().equals(getResources().getString(R.string.reviry_mapa_odoslat))) {
			// UploadImage copies resizedBase64 into its data field when the object is constructed,
			// so this is the image that is sent.
			UploadImage uploadImage = new UploadImage();
			uploadImage.execute();
			finish();
		}
		if (item.getTitle().equals(getResources().getString(R.string.image_rotate_left))) {
			// A 90 degree turn swaps the sides, so a 1024x768 image becomes 768x1024.
			resized = RotateBitmap(resized, -90);
			image.setImageBitmap(resized);
			resizedBase64 = Helper.encodeTobase64(resized);
		}
		if (item.getTitle().equals(getResources().getString(R.string.image_rotate_right))) {
			resized = RotateBitmap(resized, 90);
			image.setImageBitmap(resized);
			resizedBase64 = Helper.encodeTobase64(resized);
		}
		
		return true;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getResources().getString(R.string.reviry_mapa_odoslat)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(
				getResources().getString(R.string.image_rotate_left))
				.setIcon(R.drawable.ic_action_rotate_left)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(
				getResources().getString(R.string.image_rotate_right))
				.setIcon(R.drawable.ic_action_rotate_right)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_add);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		helper = new Helper(getApplicationContext());
		
		/**
		 * Prepare server URLs and fonts
		 */
		listUrls = Helper.readServerUrls();
		typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		
		/**
		 * views
		 */
		image = (ImageView)findViewById(R.id.activity_image_add_image);
		editText = (EditText)findViewById(R.id.activity_image_add_comment);
		editText.setTypeface(typeface);
		((TextView)findViewById(R.id.activity_image_add_comment_label)).setTypeface(typeface);
		
		
		IMAGE_URL= getIntent().getExtras().getString("IMAGE_URL");
		IMAGE_URI = Uri.parse(IMAGE_URL);
		USER_ID= getIntent().getExtras().getString("USER_ID");
		// The extra may hold the literal text "null"; it is replaced by "-1" before going into the
		// form. The same holds for the next three ids.
		if (USER_ID.equals("null")) {
			USER_ID = "-1";
		}
		REVIR_ID= getIntent().getExtras().getString("REVIR_ID");
		if (REVIR_ID.equals("null")) {
			REVIR_ID = "-1";
		}
		EVENT_ID= getIntent().getExtras().getString("EVENT_ID");
		if (EVENT_ID.equals("null")) {
			EVENT_ID = "-1";
		}
		ULOVOK_ID= getIntent().getExtras().getString("ULOVOK_ID");
		if (ULOVOK_ID.equals("null")) {
			ULOVOK_ID = "-1";
		}
		
		// REF picks the screen to reload after a successful upload: 1 revir, 2 ulovok, 3 event.
		REFERRER = getIntent().getExtras().getInt("REF");
		
		try{
			InputStream is = getContentResolver().openInputStream(IMAGE_URI);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// Width is always set to 1024 and height follows the aspect ratio. A 4000x3000 photo
			// gives ratio 1.333 and h 768; a 3000x4000 one gives ratio 0.75 and h 1365.
			double ratio = ((double)bitmap.getWidth())/((double)bitmap.getHeight());
			double h = 1024/ratio;
			resized = helper.bitmapResize(bitmap, 1024, (int)h);
			bitmap.recycle();
			bitmap = null;
			image.setImageBitmap(resized);
			resizedBase64 = Helper.encodeTobase64(resized);
			} 
		catch(Exception e){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_nastala_chyba), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/**
	 * Builds a new, filtered bitmap from the matrix and leaves the source untouched; callers
	 * replace their reference with the result.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle)
	{
	      Matrix matrix = new Matrix();
	      matrix.postRotate(angle);
	      Bitmap rBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	      return rBitmap;
	}
	
	public class UploadImage extends AsyncTask<String, Integer, String>{
		/**
		 * Stays "" when the post throws, so onPostExecute then takes the error branch.
		 */
		String response = "";
		String data = resizedBase64;
		
		@Override
		protected void onPreExecute() {
			Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_uploading_image), Toast.LENGTH_LONG);
			toast.show();
		}
		
		@Override
		protected String doInBackground(String... sUrl) {
			
			// Targets the first entry of listUrls, joined with Constants.SERVERURL by prepareUrl.
			final ClientResource cr = new ClientResource(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "post_image_SECRET_PLACEHOLDER"));

			Form form = new Form();
			form.add("data", data);
			form.add("revir_fk", REVIR_ID);
			form.add("ulovok_fk", ULOVOK_ID);
			form.add("event_fk", EVENT_ID);
			form.add("user_fk", USER_ID);
			// The comment is read when the task runs, not when it is created.
			form.add("comment", editText.getText().toString());
			
			try{				
				response = cr.post(form).getText().toString();
			} catch(ResourceException e1) {
			} catch (Exception e) {}
			
			// The returned value is not used; the outcome reaches onPostExecute through the
			// response field.
			return null;
		}

		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a body exactly equal to "ok" counts as success.
			if (response.equals("ok")) {
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_uploading_image_suc), Toast.LENGTH_LONG);
				toast.show();
				// The reload goes through static references to the other activities; any exception
				// here is ignored after the success toast is shown.
				try{
					if (REFERRER == 1) {
						ActivityRevir.activityRevir.reloadImages();
					}
					if (REFERRER == 2) {
						ActivityUlovok.activityUlovok.reloadImages();
					}
					if (REFERRER == 3) {
						ActivityEvent.activityEvent.reloadImages();
					}
				}
				catch(Exception e){}
			}
			else{
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.reviry_pridany_chyba),Toast.LENGTH_SHORT);
				toast.show();
			}
			// The resized bitmap and its text are released after either outcome.
			resized.recycle();
			resizedBase64 = null;
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a failed decode in onCreate, where resized was never set.
		if (resized != null) {
			resized.recycle();
		}
		resizedBase64 = null;
	};
}
