/*
 * Collects a new event for one revir (name, description, a rybacka choice, and start and end date
 * and time) and posts it to the server as JSON. onCreate reads the user, user ID and a JSON revir
 * from the intent extras and wires four picker buttons, each writing into its own int array
 * through a date or time dialog. The send item checks the texts and that every array was filled,
 * builds an ObjectEvent and hands it to AsyncUpload. On an ok__ reply the event gets its server
 * ID, is added to ActivityRevir.activityRevir, and ActivityEvent opens with it while this screen
 * finishes.
 */
package si.renmeria.reviry.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.restlet.data.Form;
import org.restlet.resource.ClientResource;

import si.renmeria.reviry.R;
import si.renmeria.reviry.objects.ObjectEvent;
import si.renmeria.reviry.objects.ObjectRevir;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;

public class ActivityEventPridaj extends SherlockActivity {

	public Helper helper;
	private Typeface typeface;
	private Gson gson;

	private String user = null;
	private Long userID = null;
	/**
	 * Parsed from the revirObject extra in onCreate; its ID, name, charakter ID and okres ID are
	 * copied onto every event sent.
	 */
	private ObjectRevir revir;

	/**
	 * Read once in onCreate; only entry 0 is used here, as the base for the upload URL.
	 */
	public ArrayList<String> listUrls;

	private EditText editNazov;
	private EditText editPopis;
	private Spinner spinnerRybacka;

	// rok, mesiac, den and hodina, minuta; -1 until chosen
	private int[] datumZaciatok = { -1, -1, -1 };
	private int[] casZaciatok = { -1, -1 };
	private int[] datumKoniec = { -1, -1, -1 };
	private int[] casKoniec = { -1, -1 };

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home only finishes; the method still falls through to the title check and returns true
		// for every item.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// The send item is matched by its title because onCreateOptionsMenu adds it without an
		// item ID.
		if (getResources().getString(R.string.reviry_mapa_odoslat).equals(item.getTitle())) {
			// Both texts need at least two characters, so a one-character name shows the fill-in
			// toast instead of sending.
			if (editNazov.getText().toString().length() > 1 && editPopis.getText().toString().length() > 1) {
				// Only slot 0 of each array is tested; the dialogs fill all slots of an array
				// together, so slot 0 no longer being -1 means that picker was confirmed.
				if (datumZaciatok[0] != -1 && casZaciatok[0] != -1 && datumKoniec[0] != -1 && casKoniec[0] != -1) {

					ObjectEvent event = new ObjectEvent();
					event.setName(editNazov.getText().toString());
					event.setPopis(editPopis.getText().toString());
					// The spinner's zero-based position is stored as the rybacka ID, so the order
					// of array_rybacka fixes the IDs; ActivityEventsList uses the same value to
					// index Constants.RYBACKA_ICONS.
					event.setRybackaID(spinnerRybacka.getSelectedItemPosition());
					event.setRevirID(new Long(revir.getId()));
					event.setRevirName(revir.getNazov());
					event.setCharakterID(revir.getCharakterID());
					event.setOkresID(revir.getOkresID());
					event.setUserID(userID);
					event.setUserName(user);
					event.setDateStart(formatDate(datumZaciatok, casZaciatok));
					event.setDateStop(formatDate(datumKoniec, casKoniec));

					// The upload runs off the UI thread; this screen stays open until
					// onPostExecute has seen the reply.
					new AsyncUpload(event).execute();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_vyplne_cas_a_datum), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_login_vyplnte), Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Added with no item ID, which is why onOptionsItemSelected compares titles.
		menu.add(getResources().getString(R.string.reviry_mapa_odoslat)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_pridaj);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		helper = new Helper(getApplicationContext());
		listUrls = Helper.readServerUrls();
		gson = new Gson();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// getExtras() is used without a null check, so callers must supply the user, userID,
		// revirObject and revir extras.
		user = getIntent().getExtras().getString("user");
		userID = getIntent().getExtras().getLong("userID");
		revir = gson.fromJson(getIntent().getExtras().getString("revirObject"), ObjectRevir.class);

		((TextView) findViewById(R.id.activity_event_pridaj_revir)).setText(getIntent().getExtras().getString("revir"));
		((TextView) findViewById(R.id.activity_event_pridaj_revir)).setTypeface(typeface);
		((TextView) findViewById(R.id.activity_event_pridaj_user)).setText(user);
		((TextView) findViewById(R.id.activity_event_pridaj_user)).setTypeface(typeface);

		editNazov = (EditText) findViewById(R.id.activity_event_pridaj_nazov);
		editNazov.setTypeface(typeface);
		editPopis = (EditText) findViewById(R.id.activity_event_pridaj_popis);
		editPopis.setTypeface(typeface);

		spinnerRybacka = (Spinner) findViewById(R.id.activity_event_pridaj_rybacka);
		ArrayAdapter<String> adapterRybacka = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.array_rybacka));
		adapterRybacka.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerRybacka.setAdapter(adapterRybacka);

		// Each button closes over one of the field arrays, so picked values land straight in the
		// fields that onOptionsItemSelected checks; a null array picks the other dialog kind in
		// setPickerButton.
		setPickerButton(R.id.activity_event_pridaj_zaciatok_datum, datumZaciatok, null);
		setPickerButton(R.id.activity_event_pridaj_zaciatok_cas, null, casZaciatok);
		setPickerButton(R.id.activity_event_pridaj_koniec_datum, datumKoniec, null);
		setPickerButton(R.id.activity_event_pridaj_koniec_cas, null, casKoniec);
	}

	/**
	 * Exactly one of datum and cas is expected: a non-null datum opens the date dialog, otherwise
	 * the time dialog gets cas.
	 */
	private void setPickerButton(int id, final int[] datum, final int[] cas) {
		Button button = (Button) findViewById(id);
		button.setTypeface(typeface);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (datum != null)
					showDialogDate(datum);
				else
					showDialogTime(cas);
			}
		});
	}

	/**
	 * Builds a local Calendar from the picked parts and formats it as yyyy-MM-dd HH:mm:ss.
	 * DatePicker months are zero-based like Calendar's, so month slot 4 prints as 05; seconds are
	 * set to 0, and milliseconds keep the current value but are not printed.
	 */
	private String formatDate(int[] datum, int[] cas) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datum[0], datum[1], datum[2], cas[0], cas[1], 0);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
	}

	/**
	 * The picked date is copied into datum only when the dialog's button is pressed, so closing it
	 * by touching outside leaves the array as it was (still -1 if never set).
	 */
	public void showDialogDate(final int[] datum) {
		final Dialog dialog = new Dialog(this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.datepicker);
		final DatePicker picker = (DatePicker) dialog.findViewById(R.id.datePicker_picker);

		Button buttonExit = (Button) dialog.findViewById(R.id.datePicker_button);
		buttonExit.setTypeface(typeface);
		buttonExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datum[0] = picker.getYear();
				datum[1] = picker.getMonth();
				datum[2] = picker.getDayOfMonth();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Same pattern as showDialogDate in 24-hour mode: cas gets an hour from 0 to 23 and the
	 * minute, only on the button press.
	 */
	public void showDialogTime(final int[] cas) {
		final Dialog dialog = new Dialog(this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.timepicker);
		final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker_picker);
		timePicker.setIs24HourView(true);

		Button buttonExit = (Button) dialog.findViewById(R.id.timePicke_button);
		buttonExit.setTypeface(typeface);
		buttonExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cas[0] = timePicker.getCurrentHour();
				cas[1] = timePicker.getCurrentMinute();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Posts one event and reacts to the text reply; doInBackground always returns false, and
	 * onPostExecute ignores it and works from response.
	 */
	private class AsyncUpload extends AsyncTask<InputStream, Void, Boolean> {

		String response = "";
		ObjectEvent event = null;

		public AsyncUpload(ObjectEvent event) {
			this.event = event;
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			// The POST target is built by helper.prepareUrl from Constants.SERVERURL and entry 0
			// of listUrls.
			ClientResource resource = new ClientResource(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "post_event_SECRET_PLACEHOLDER"));
			Form form = new Form();
			// The whole event travels as JSON in one form field named data.
			form.add("data", gson.toJson(event));

			try {
				response = resource.post(form).getText();
			} catch (Exception e) {
				// On a failure response holds the exception text, which does not start with ok__,
				// so onPostExecute shows the error toast.
				response = e.toString();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {
			// Success comes as a reply such as ok__57: removing the prefix leaves 57, which
			// becomes the event's ID before it is passed on.
			if (response.startsWith("ok__")) {
				event.setId(Long.parseLong(response.replace("ok__", "")));
				// The event goes to the static ActivityRevir.activityRevir so that screen also
				// holds the new event.
				ActivityRevir.activityRevir.addEvent(event);

				Intent intent = new Intent(ActivityEventPridaj.this, ActivityEvent.class);
				intent.putExtra("event", gson.toJson(event));
				startActivity(intent);
				// Finishing here means going back from ActivityEvent does not return to the filled
				// form.
				finish();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_nastala_chyba), Toast.LENGTH_LONG).show();
			}
		}
	}
}
