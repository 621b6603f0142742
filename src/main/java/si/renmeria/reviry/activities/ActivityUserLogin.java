/*
 * Drives a sign-in screen with three panels (login, registration and password reset), and the
 * navigation buttons on each panel show one panel and hide the other two. Each submit button
 * checks its fields on the UI thread, hides the keyboard and starts an AsyncTask that contacts the
 * server through URLs built by helper.prepareUrl from Constants.SERVERURL and the first entry of
 * listUrls. Login turns the reply into an ObjectUser, stores it as JSON under "userLogged" in the
 * private "mPerf" preferences and closes the activity. Registration posts the user as JSON and
 * reset posts the email, and each reacts to fixed reply strings. The avatar picked in a grid
 * dialog is kept as an index into Constants.RYBY_ICON_SMALL and sent with the registration.
 */
package si.renmeria.reviry.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import org.restlet.data.Form;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

import si.renmeria.reviry.R;
import si.renmeria.reviry.menu.MenuActivity;
import si.renmeria.reviry.objects.ObjectUser;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;
import si.renmeria.reviry.utils.ViewHolder;

/**
 * Uses typeface, listUrls and toggle(), which it does not declare and so takes from MenuActivity
 * or its ancestors; every label, field, button and spinner row gets typeface so the screen uses
 * one font.
 */
public class ActivityUserLogin extends MenuActivity {
   	/**
   	 * The editor is created once in onCreate and reused by AsyncLogin to save the logged-in user.
   	 */
   	private SharedPreferences myPrefs;
	private SharedPreferences.Editor prefsEditor;

	private LinearLayout layoutLogin, layoutRegistration, layoutPsswordReset;
	/**
	 * Set only after a successful login parse; its JSON form is what gets saved to preferences.
	 */
	private ObjectUser objectUser = null;

	private EditText editUser, editPsswd, editRegEmail, editRegUser, editRegPsswd, editRegPsswd2, editResetEmail;
	private Button buttonLoginOdoslat,buttonLoginRegister, buttonLoginREset, buttonRegOdoslat,buttonRegLogin,buttonRegREset, buttonRegAvatar;
	private Button buttonResetOdoslat, buttonResetLogin, buttonResetReg;
	private Spinner spinnerRegOkres;
	private ImageView imageRegAvatar;
	private Spinner spinnerRegRybacka;

	/**
	 * Index into Constants.RYBY_ICON_SMALL for the registration avatar; it starts at 0, so the
	 * first icon is previewed until the user picks another in avatarDialog.
	 */
	private int regAvatarID = 0;

	private Gson gson;
	private Helper helper;

	/**
	 * Set home button click event
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item triggers toggle(), yet the method returns true for every item,
		// marking each selection as handled.
		if (item.getItemId() == android.R.id.home) {
			toggle();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items of its own.
		return true;
	}

	/**
	 * Builds all three panels up front and wires their listeners; only the login panel starts
	 * visible, because registration and reset are set to GONE right after the layouts are looked
	 * up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);

		gson = new Gson();
		helper = new Helper(getApplicationContext());

		// MODE_PRIVATE limits the "mPerf" store to this app; the editor is cached for the commit
		// after login.
		myPrefs = getSharedPreferences("mPerf", MODE_PRIVATE);
		prefsEditor = myPrefs.edit();

		layoutLogin = (LinearLayout) findViewById(R.id.activity_user_login_container);
		layoutRegistration = (LinearLayout) findViewById(R.id.activity_user_reg_container);
		layoutPsswordReset = (LinearLayout) findViewById(R.id.activity_user_reset_container);
		layoutRegistration.setVisibility(View.GONE);
		layoutPsswordReset.setVisibility(View.GONE);

		((TextView) findViewById(R.id.activity_user_login_user_label)).setTypeface(typeface);
		editUser = (EditText) findViewById(R.id.activity_user_login_user);
		editUser.setTypeface(typeface);

		((TextView) findViewById(R.id.activity_user_login_psswd_label)).setTypeface(typeface);
		editPsswd = (EditText) findViewById(R.id.activity_user_login_psswd);
		editPsswd.setTypeface(typeface);

		buttonLoginOdoslat = (Button) findViewById(R.id.activity_user_login_button_login);
		buttonLoginOdoslat.setTypeface(typeface);
		buttonLoginOdoslat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both fields need at least two characters; an empty or one-character field shows
				// the fill-in prompt instead of starting AsyncLogin.
				if (editUser.getText().toString().length() > 1 && editPsswd.getText().toString().length() > 1) {
					new AsyncLogin().execute();
					hideSoftKeyboard();
				} else {
					hideSoftKeyboard();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_login_vyplnte),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		buttonLoginRegister = (Button) findViewById(R.id.activity_user_login_button_reg);
		buttonLoginRegister.setTypeface(typeface);
		buttonLoginRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Each navigation button sets all three visibilities, so exactly one panel is
				// visible after any click, whichever was showing before.
				layoutLogin.setVisibility(View.GONE);
				layoutRegistration.setVisibility(View.VISIBLE);
				layoutPsswordReset.setVisibility(View.GONE);
			}
		});

		buttonLoginREset = (Button) findViewById(R.id.activity_user_login_button_reset);
		buttonLoginREset.setTypeface(typeface);
		buttonLoginREset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				layoutLogin.setVisibility(View.GONE);
				layoutRegistration.setVisibility(View.GONE);
				layoutPsswordReset.setVisibility(View.VISIBLE);
			}
		});

		((TextView) findViewById(R.id.activity_user_reg_email_label)).setTypeface(typeface);
		editRegEmail = (EditText) findViewById(R.id.activity_user_reg_email);
		editRegEmail.setTypeface(typeface);

		((TextView) findViewById(R.id.activity_user_reg_user_label)).setTypeface(typeface);
		editRegUser = (EditText) findViewById(R.id.activity_user_reg_user);
		editRegUser.setTypeface(typeface);

		((TextView) findViewById(R.id.activity_user_reg_psswd_label)).setTypeface(typeface);
		editRegPsswd = (EditText) findViewById(R.id.activity_user_regn_psswd);
		editRegPsswd.setTypeface(typeface);

		((TextView) findViewById(R.id.activity_user_reg_psswd2_label)).setTypeface(typeface);
		editRegPsswd2 = (EditText) findViewById(R.id.activity_user_regn_psswd2);
		editRegPsswd2.setTypeface(typeface);

		((TextView) findViewById(R.id.activity_user_reg_okres_label)).setTypeface(typeface);
		spinnerRegOkres = (Spinner) findViewById(R.id.activity_user_reg_okres);
		// Overriding both getView and getDropDownView applies the typeface to the closed spinner
		// and to each row of the open list; the cast holds because both stock android layouts used
		// here are single TextViews.
		ArrayAdapter<String> mySpinnerArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.array_okres_registration)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView, parent);
				v.setTypeface(typeface);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView) super.getDropDownView(position, convertView, parent);
				v.setTypeface(typeface);
				return v;
			}
		};
		mySpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerRegOkres.setAdapter(mySpinnerArrayAdapter);

		((TextView) findViewById(R.id.activity_user_reg_rybacka_label)).setTypeface(typeface);
		spinnerRegRybacka = (Spinner) findViewById(R.id.activity_user_reg_rybacka);
		// Gets the same typeface treatment as the spinner above, filled from array_rybacka; its
		// selected position is later sent unchanged as rybackID.
		ArrayAdapter<String> mySpinnerArrayAdapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.array_rybacka)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView, parent);
				v.setTypeface(typeface);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView) super.getDropDownView(position, convertView, parent);
				v.setTypeface(typeface);
				return v;
			}
		};
		mySpinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerRegRybacka.setAdapter(mySpinnerArrayAdapter1);

		buttonRegOdoslat = (Button) findViewById(R.id.activity_user_reg_button);
		buttonRegOdoslat.setTypeface(typeface);
		buttonRegOdoslat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String mEmail = editRegEmail.getText().toString();
				String mUser = editRegUser.getText().toString();
				String mPsswd1 = editRegPsswd.getText().toString();
				String mPsswd2 = editRegPsswd2.getText().toString();

				// The checks run in a fixed order so the user sees one message: empty or
				// one-character fields first, then mismatched passwords, then a length below six,
				// then email format. For example "abc12" typed twice passes the match check but
				// fails the length check, since 5 < 6.
				if (mEmail.length() > 1 && mUser.length() > 1 && mPsswd1.length() > 1 && mPsswd2.length() > 1) {

					if (!mPsswd1.equals(mPsswd2)) {
						hideSoftKeyboard();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_reg_nezhodny_psswd),
								Toast.LENGTH_SHORT).show();
					} else if (mPsswd1.length() < 6) {
						hideSoftKeyboard();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_reg_kratky_psswd),
								Toast.LENGTH_SHORT).show();
					} else if (!helper.isValidEmail(editRegEmail.getText().toString())) {
						hideSoftKeyboard();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_reg_wrong_email),
								Toast.LENGTH_SHORT).show();
					} else {
						hideSoftKeyboard();
						new AsyncRegistration().execute();
					}
				} else {
					hideSoftKeyboard();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_login_vyplnte),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		imageRegAvatar = (ImageView) findViewById(R.id.activity_user_reg_avatarimage);
		// Shows the icon at regAvatarID, which is 0 here, so the preview matches what is sent if
		// the user never opens the picker.
		imageRegAvatar.setImageResource(Constants.RYBY_ICON_SMALL[regAvatarID]);

		buttonRegAvatar = (Button) findViewById(R.id.activity_user_reg_avatar_button);
		buttonRegAvatar.setTypeface(typeface);
		buttonRegAvatar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				avatarDialog();
			}
		});

		buttonRegLogin = (Button) findViewById(R.id.activity_user_reg_button_login);
		buttonRegLogin.setTypeface(typeface);
		buttonRegLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				layoutLogin.setVisibility(View.VISIBLE);
				layoutRegistration.setVisibility(View.GONE);
				layoutPsswordReset.setVisibility(View.GONE);
			}
		});

		buttonRegREset = (Button) findViewById(R.id.activity_user_reg_button_reset);
		buttonRegREset.setTypeface(typeface);
		buttonRegREset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				layoutLogin.setVisibility(View.GONE);
				layoutRegistration.setVisibility(View.GONE);
				layoutPsswordReset.setVisibility(View.VISIBLE);
			}
		});


		editResetEmail = (EditText) findViewById(R.id.activity_user_reset_email);
		editResetEmail.setTypeface(typeface);

		((TextView) findViewById(R.id.activity_user_reset_email_label)).setTypeface(typeface);

		buttonResetOdoslat = (Button) findViewById(R.id.activity_user_reset_button);
		buttonResetOdoslat.setTypeface(typeface);
		buttonResetOdoslat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the email format is checked; a valid address hides the keyboard and starts
				// AsyncPasswordRecovery.
				if (!helper.isValidEmail(editResetEmail.getText().toString())) {
					hideSoftKeyboard();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_reg_wrong_email),
							Toast.LENGTH_SHORT).show();
				} else {
					hideSoftKeyboard();
					new AsyncPasswordRecovery().execute();
				}
			}
		});

		buttonResetLogin = (Button) findViewById(R.id.activity_user_reset_button_login);
		buttonResetLogin.setTypeface(typeface);
		buttonResetLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				layoutLogin.setVisibility(View.VISIBLE);
				layoutRegistration.setVisibility(View.GONE);
				layoutPsswordReset.setVisibility(View.GONE);
			}
		});
		
		buttonResetReg = (Button) findViewById(R.id.activity_user_reset_button_reg);
		buttonResetReg.setTypeface(typeface);
		buttonResetReg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				layoutLogin.setVisibility(View.GONE);
				layoutRegistration.setVisibility(View.VISIBLE);
				layoutPsswordReset.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Shows a grid with no title bar, holding every icon in Constants.RYBY_ICON_SMALL. The dialog
	 * is passed to the adapter so tapping a cell can dismiss it, and tapping outside closes it
	 * without changing the choice.
	 */
	public void avatarDialog() {

		final Dialog dialog = new Dialog(this);

		dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gridview);

        final GridView grid = (GridView) dialog.findViewById(R.id.grid);
        grid.setAdapter(new GridImagesAdapter(getApplicationContext(), Constants.RYBY_ICON_SMALL, dialog));
        dialog.show();
        
        // The window attributes are copied and changed after show(), widening the dialog to the
        // full width while its height wraps its content; copyFrom keeps the other existing
        // attributes.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

	}

	/**
	 * Does nothing unless the focused view is an EditText; then it asks InputMethodManager to hide
	 * the soft input for the window token of every text field, whichever panel is visible.
	 */
	private void hideSoftKeyboard() {
		if (getCurrentFocus() != null) {
			if (getCurrentFocus() instanceof EditText) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editPsswd.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(editUser.getWindowToken(), 0);

				imm.hideSoftInputFromWindow(editRegEmail.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(editRegUser.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(editRegPsswd.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(editRegPsswd2.getWindowToken(), 0);
				
				imm.hideSoftInputFromWindow(editResetEmail.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Runs the login request off the UI thread; loaded and baf carry the outcome from
	 * doInBackground to onPostExecute.
	 */
	private class AsyncLogin extends AsyncTask<InputStream, Void, Boolean> {
		boolean loaded = false;
		ByteArrayBuffer baf;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			try {
				// The user name and password each go through Uri.encode, so characters such as "/"
				// or spaces are escaped, and they are joined by "__" into the last path segment.
				URL url = new URL(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "get_user_login_niduoguyajio78ghjaHNUIhnua/" + Uri.encode(editUser.getText().toString()) + "__" + Uri.encode(editPsswd.getText().toString())));
				InputStream is = null;
				int counter = 0;
				// Tries at most twice: a FileNotFoundException waits 30 ms and retries, while any
				// other exception exits through the outer catch with loaded still false. If both
				// tries fail, is stays null, the read below throws and is swallowed, and
				// onPostExecute shows the generic error.
				while (!loaded && counter < 2) {
					try {
						is = url.openConnection().getInputStream();
						loaded = true;
					} catch (FileNotFoundException e) {
						Thread.sleep(30);
						counter++;
						is = null;
					}
				}
				// Copies the reply one byte at a time into baf, which grows past its starting
				// capacity of 50 as needed.
				BufferedInputStream bis = new BufferedInputStream(is, 8096);
				baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();
			} catch (Exception e) {
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {
			// loaded means a connection stream was opened. The reply is first compared as plain
			// text with the two error codes, and anything else is treated as a compressed JSON
			// user.
			if (loaded) {
				String response = new String(baf.toByteArray());
				if(response.equals("invaliduser")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_login_invalid_user),
							Toast.LENGTH_SHORT).show();
				}else if(response.equals("invalidpasswd")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_login_invalid_psswd),
							Toast.LENGTH_SHORT).show();
				}else{
				
					try {
						Type collectionType = new TypeToken<ObjectUser>() {
						}.getType();
						
						// Helper.decompress turns the raw bytes into the JSON text that Gson maps
						// onto ObjectUser; if either step throws, the catch shows the generic
						// error and the activity stays open.
						objectUser = gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);
						/**
						 * Update the user object and finish the activity
						 */
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_uspech),
								Toast.LENGTH_SHORT).show();
						// The user is serialised again and committed under "userLogged" before
						// finish(), so the stored session exists before this screen closes.
						prefsEditor.putString("userLogged", gson.toJson(objectUser));
						prefsEditor.commit();
						finish();

					} catch (Exception ee) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_nastala_chyba),
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_nastala_chyba),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posts the reset email and maps the server reply to a toast; response starts empty and is set
	 * back to empty on any exception.
	 */
	private class AsyncPasswordRecovery extends AsyncTask<InputStream, Void, Boolean> {
		String response = "";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			
			/**
			 * sent restlet POST request to the server
			 */
			ClientResource resource = new ClientResource(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "post_recover_asdppoqwmbyuBUytyERNM2aONUsdbn"));

			// The address is sent as the single form field "data".
			Form form = new Form();
			form.add("data", editResetEmail.getText().toString());

			try {
				response = resource.post(form).getText().toString();
			} catch (ResourceException e) {
				response = "";
			} catch (Exception e) {
				response = "";
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {

			// "ok" clears the field and closes the screen, and "fail" keeps the screen open for
			// another try. Any other text, including the empty string left by a failed request,
			// shows the generic error.
			if (response.equals("ok")) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_reset_success),
						Toast.LENGTH_LONG).show();
				editResetEmail.setText("");
				finish();
			} else if (response.equals("fail")) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_reset_fail), Toast.LENGTH_LONG)
				.show();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_nastala_chyba),
						Toast.LENGTH_LONG).show();
		}
		}
	}

	/**
	 * Registers a new account: onPreExecute copies the form into an ObjectUser on the UI thread,
	 * doInBackground posts it, and onPostExecute maps the reply string to a message.
	 */
	private class AsyncRegistration extends AsyncTask<InputStream, Void, Boolean> {
		String response = "";
		ObjectUser userInfo = null;

		@Override
		protected void onPreExecute() {

			userInfo = new ObjectUser();
			userInfo.setEmail(editRegEmail.getText().toString());
			userInfo.setPasswd(editRegPsswd.getText().toString());
			userInfo.setName(editRegUser.getText().toString());
			// The two spinner positions become ids differently. The first is offset by 1001, so
			// position 0 becomes 1001 and position 3 becomes 1004, while the second is sent as its
			// raw position.
			userInfo.setOkresID(spinnerRegOkres.getSelectedItemPosition() + 1001);
			userInfo.setRybackID(spinnerRegRybacka.getSelectedItemPosition());
			userInfo.setAvatar(regAvatarID);
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			/**
			 * Sent the POST request with JSON object
			 */
			ClientResource resource = new ClientResource(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "post_register_asdniou78ghuyghuyBuybhauitGTY"));

			Form form = new Form();
			// The whole ObjectUser, password included, is serialised with Gson into the single
			// "data" form field.
			form.add("data", gson.toJson(userInfo));

			try {
				response = resource.post(form).getText().toString();

			} catch (ResourceException e) {
				response = "";
			} catch (Exception e) {
				response = "";
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {
			
			// On "ok" the login panel is shown and the four text fields are cleared, while the
			// spinners and avatar keep their selections. "userexist" and "emailexist" leave the
			// form filled so the user can change one value and resend.
			if (response.equals("ok")) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_reg_sucess),
						Toast.LENGTH_LONG).show();
				
				layoutLogin.setVisibility(View.VISIBLE);
				layoutRegistration.setVisibility(View.GONE);
				layoutPsswordReset.setVisibility(View.GONE);
				
				editRegEmail.setText("");
				editRegUser.setText("");
				editRegPsswd.setText("");
				editRegPsswd2.setText("");
				
			} else if (response.equals("userexist")) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_reg_userexist),
						Toast.LENGTH_LONG).show();
				
			} else if (response.equals("emailexist")) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_reg_emailexist),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_nastala_chyba),
						Toast.LENGTH_LONG).show();
			}
			
		}
	}

	/**
	 * Backs the avatar picker: list holds drawable ids and listnames holds captions from
	 * array_ryba. Both are read at the same position, so array_ryba needs at least as many entries
	 * as list.
	 */
	public class GridImagesAdapter extends BaseAdapter {
		private Context context;
		private int[] list;
		private String[] listnames;
		LayoutInflater inflater;
		private Dialog dialog;

		public GridImagesAdapter(Context context, int[] list, Dialog dialog) {
			this.context = context;
			this.list = list;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listnames = getResources().getStringArray(R.array.array_ryba);
			this.dialog = dialog;
		}

		/**
		 * Reuses convertView and its ViewHolder tag when one is given, but still looks up every
		 * child and sets a new click listener on each call, because a recycled cell may now stand
		 * for a different position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_grid_image_registartion, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setOnClickListener(new View.OnClickListener() {
			    @Override public void onClick(View v) {
			  
			        // Tapping a cell stores its position as the avatar index, updates the preview
			        // on the registration panel and closes the dialog.
			        regAvatarID = position;
			    	imageRegAvatar.setImageResource(Constants.RYBY_ICON_SMALL[position]);
			    	dialog.dismiss();
			    	
			    }
			});
			
			// The progress bar is hidden because the image is set directly from a resource id.
			holder.pbar = (ProgressBar) convertView.findViewById(R.id.activity_image_progress);
			holder.pbar.setVisibility(View.GONE);
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_grid_image_image);
			holder.imageView.setImageResource(list[position]);
			
			holder.textView = (TextView) convertView.findViewById(R.id.item_grid_image_date);
			holder.textView.setVisibility(View.VISIBLE);

			holder.textView.setText(listnames[position]);
			
			holder.textView.setTypeface(typeface);
			
			convertView.setTag(holder);
			return convertView;
		}

		public int getCount() {
			return list.length;
		}

		/**
		 * Returns the drawable resource id at that position, while getItemId returns the position
		 * itself.
		 */
		public Object getItem(int position) {
			return list[position];
		}

		public long getItemId(int position) {
			return position;
		}
	}
}
