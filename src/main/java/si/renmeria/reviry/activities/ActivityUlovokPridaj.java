/*
 * Screen for entering one catch and posting it to the server. onCreate reads the user, revir and
 * event from the launching Intent and shows them. It also wires the text fields, three spinners
 * and the date and time dialogs, which write into the shared minuta, hour, den, mesaic and rok
 * fields. The send action checks the input, builds an ObjectUlovok and passes it to AsyncUpload,
 * which posts it as JSON. On an "ok__" reply the new id is stored, the catch is added to the open
 * event or revir screen, and ActivityUlovok replaces this screen.
 */
package si.renmeria.reviry.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.Date;

import org.restlet.data.Form;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

import si.renmeria.reviry.R;
import si.renmeria.reviry.objects.ObjectUlovok;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;

public class ActivityUlovokPridaj extends SherlockActivity {

	/**
	 * Public because AsyncUpload uses it to build the upload URL.
	 */
	public Helper helper;
	private Typeface typeface;
	private Gson gson;
	
	private String revir = null;
	private String user = null;
	private Long revirID = null;
	private Long userID = null;
	
	/**
	 * Passed through unchanged to the catch. An eventID of -1 makes onPostExecute add the catch to
	 * the revir screen instead of the event screen.
	 */
	private String event = null;
	private Long eventID = null;
	
	/**
	 * Server base list loaded in onCreate; only the first entry is used for the upload.
	 */
	public ArrayList<String> listUrls;
	
	
	private EditText editNazov;
	private EditText editVelkost;
	private EditText editVaha;
	private EditText editnavnada;
	private EditText editPopis;
	
	private Spinner spinnerRybacka;
	private Spinner spinnerRyba;
	private Spinner spinnerVypustena;
	
	
	/**
	 * Date and time parts set by the picker dialogs. -1 means not chosen yet, and sending is
	 * refused while any of the five is still -1. mesaic is zero-based, as DatePicker reports it.
	 */
	private int minuta = -1;
	private int hour = -1;
	private int den = -1;
	private int mesaic = -1;
	private int rok = -1;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			finish();
		}
		// The send item is found by its title, because onCreateOptionsMenu adds it without an item
		// id.
		if(item.getTitle().equals(getResources().getString(R.string.reviry_mapa_odoslat))){
			// Name, bait and description need at least 2 characters; size and weight need at least
			// 1. Their text is sent as typed, with no numeric check here.
			if(editNazov.getText().toString().length()>1  &&
			   editVelkost.getText().toString().length()>0  &&
			   editVaha.getText().toString().length()>0  &&
			   editnavnada.getText().toString().length()>1  &&
			   editPopis.getText().toString().length()>1
			   ){

				//cas
				if (minuta!=-1 && hour!=-1 && den!=-1 && mesaic!=-1 && rok!=-1){

					// Starts from the current moment, then overwrites each part, with seconds
					// forced to 0.
					Date date = new Date();
					date.setSeconds(0);
					date.setMinutes(minuta);
					date.setHours(hour);
					// start from the 1st so that changing year/month cannot roll the day over
					date.setDate(1);
					// Example of the reset above: if today is day 31 and the user picks day 15 of
					// a 30-day month, setMonth would roll day 31 into the next month, and
					// setDate(15) would then land a month late.
					date.setYear(rok-1900);
					date.setMonth(mesaic);
					date.setDate(den);
					
					
					// Formats in the device's default time zone; hour 7 and minute 5 give a time
					// part of 07:05:00.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String currentTimeStamp = dateFormat.format(date);
					
					ObjectUlovok ulovok = new ObjectUlovok();
					
					ulovok.setDate(currentTimeStamp);
					ulovok.setDlza(editVelkost.getText().toString());
					ulovok.setEvent(event);
					ulovok.setEventID(eventID);
					ulovok.setKomentar(editPopis.getText().toString());
					ulovok.setNavnada(editnavnada.getText().toString());
					ulovok.setNazov(editNazov.getText().toString());
					// Spinner positions, not labels, are stored as the released flag and the IDs,
					// so they depend on the order of the matching string-array resources.
					ulovok.setReleased(spinnerVypustena.getSelectedItemPosition());
					ulovok.setRevir(revir);
					ulovok.setRevirID(revirID);
					ulovok.setRybackaID(spinnerRybacka.getSelectedItemPosition());
					ulovok.setRybaID(spinnerRyba.getSelectedItemPosition());
					ulovok.setUser(user);
					ulovok.setUserID(userID);
					ulovok.setVaha(editVaha.getText().toString());
					
					

		       		 // Network work runs off the UI thread; the outcome is handled in
		       		 // AsyncUpload.onPostExecute.
		       		 new AsyncUpload(ulovok).execute();
					
					
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_vyplne_cas_a_datum), Toast.LENGTH_SHORT).show();
				}				

			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_login_vyplnte), Toast.LENGTH_SHORT).show();
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  // Added by title only; onOptionsItemSelected depends on this exact string to recognise the
	  // send action.
	  menu.add(getResources().getString(R.string.reviry_mapa_odoslat)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	
	  return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ulovok_pridaj);
		
		//fonts setting
		typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		helper = new Helper(getApplicationContext());

		listUrls = Helper.readServerUrls();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		gson = new Gson();

		
		// getExtras() must be non-null here. For a missing key, getLong yields 0 and getString
		// yields null.
		user = getIntent().getExtras().getString("user");
		userID = getIntent().getExtras().getLong("userID");
		revir = getIntent().getExtras().getString("revir");
		revirID = getIntent().getExtras().getLong("revirID");
		
		event = getIntent().getExtras().getString("event");
		eventID = getIntent().getExtras().getLong("eventID");
		
		((TextView) findViewById(R.id.activity_ulovok_info_user)).setText(user);
		((TextView) findViewById(R.id.activity_ulovok_info_user)).setTypeface(typeface);
		((TextView) findViewById(R.id.activity_ulovok_info_user_label)).setTypeface(typeface);
		
		((TextView) findViewById(R.id.activity_ulovok_info_revir)).setText(revir);
		((TextView) findViewById(R.id.activity_ulovok_info_revir)).setTypeface(typeface);
		((TextView) findViewById(R.id.activity_ulovok_info_revir_label)).setTypeface(typeface);
		
		((TextView) findViewById(R.id.activity_ulovok_info_event)).setText(event);
		((TextView) findViewById(R.id.activity_ulovok_info_event)).setTypeface(typeface);
		((TextView) findViewById(R.id.activity_ulovok_info_event_label)).setTypeface(typeface);
		
		((TextView) findViewById(R.id.activity_ulovok_info_nazov_label)).setTypeface(typeface);
		((TextView) findViewById(R.id.activity_ulovok_info_rybacka_label)).setTypeface(typeface);
		((TextView) findViewById(R.id.activity_ulovok_info_ryba_label)).setTypeface(typeface);
		((TextView) findViewById(R.id.activity_ulovok_info_velkost_label)).setTypeface(typeface);
		((TextView) findViewById(R.id.activity_ulovok_info_vaha_label)).setTypeface(typeface);
		((TextView) findViewById(R.id.activity_ulovok_info_navnada_label)).setTypeface(typeface);
		((TextView) findViewById(R.id.activity_ulovok_info_datum_label)).setTypeface(typeface);
		((TextView) findViewById(R.id.activity_ulovok_info_vypustena_label)).setTypeface(typeface);
		((TextView) findViewById(R.id.activity_ulovok_info_popis_label)).setTypeface(typeface);
		
		((Button) findViewById(R.id.activity_ulovok_info_datum)).setTypeface(typeface);
		((Button) findViewById(R.id.activity_ulovok_info_datum)).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showDialogDate();
			}
		});
		((Button) findViewById(R.id.activity_ulovok_info_datum_cas)).setTypeface(typeface);
		((Button) findViewById(R.id.activity_ulovok_info_datum_cas)).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showDialogTime();
			}
		});
		
		editNazov = (EditText) findViewById(R.id.activity_ulovok_info_nazov);
		editNazov.setTypeface(typeface);
		editVelkost = (EditText) findViewById(R.id.activity_ulovok_info_velkost);
		editVelkost.setTypeface(typeface);
		editVaha = (EditText) findViewById(R.id.activity_ulovok_info_vaha);
		editVaha.setTypeface(typeface);
		editnavnada = (EditText) findViewById(R.id.activity_ulovok_info_navnada);
		editnavnada.setTypeface(typeface);
		editPopis = (EditText) findViewById(R.id.activity_ulovok_info_popis);
		editPopis.setTypeface(typeface);
		
		
		spinnerRyba = (Spinner) findViewById(R.id.activity_ulovok_info_ryba);		 
		 // Three near-identical adapters follow. Each applies the custom typeface to both the
		 // closed spinner view and every drop-down row.
		 ArrayAdapter<String> mySpinnerArrayAdapter = new ArrayAdapter<String>(this,
		      android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.array_ryba)) {
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
			 TextView v = (TextView) super.getView(position, convertView, parent);
			 v.setTypeface(typeface);
		     return v;
		  }
		 @Override
		 public View getDropDownView(int position, View convertView,ViewGroup parent) {
			 TextView v = (TextView) super.getDropDownView(position, convertView, parent);
			 v.setTypeface(typeface);
		     return v;
		  } };
		 mySpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinnerRyba.setAdapter(mySpinnerArrayAdapter);
		 
		 
		 // Its selected position becomes rybackaID.
		 spinnerRybacka = (Spinner) findViewById(R.id.activity_ulovok_info_rybacka);		 
		 ArrayAdapter<String> mySpinnerArrayAdapter1 = new ArrayAdapter<String>(this,
		      android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.array_rybacka)) {
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
			 TextView v = (TextView) super.getView(position, convertView, parent);
			 v.setTypeface(typeface);
		     return v;
		  }
		 @Override
		 public View getDropDownView(int position, View convertView,ViewGroup parent) {
			 TextView v = (TextView) super.getDropDownView(position, convertView, parent);
			 v.setTypeface(typeface);
		     return v;
		  } };
		 mySpinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinnerRybacka.setAdapter(mySpinnerArrayAdapter1);

		 

			 // Its selected position becomes the released value.
			 spinnerVypustena = (Spinner) findViewById(R.id.activity_ulovok_info_vypustena);		 
			 ArrayAdapter<String> mySpinnerArrayAdapter2 = new ArrayAdapter<String>(this,
			      android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.array_released)) {
			 @Override
			 public View getView(int position, View convertView, ViewGroup parent) {
				 TextView v = (TextView) super.getView(position, convertView, parent);
				 v.setTypeface(typeface);
			     return v;
			  }
			 @Override
			 public View getDropDownView(int position, View convertView,ViewGroup parent) {
				 TextView v = (TextView) super.getDropDownView(position, convertView, parent);
				 v.setTypeface(typeface);
			     return v;
			  } };
			 mySpinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 spinnerVypustena.setAdapter(mySpinnerArrayAdapter2);
		 
		 
	}
	
	public void showDialogDate(){
		final Dialog dialog = new Dialog(this);
		dialog.setCanceledOnTouchOutside(true);         			     
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.datepicker);
		final DatePicker picker = (DatePicker) dialog.findViewById(R.id.datePicker_picker);
		// Initialised with the picker's own current values. The listener stores each change
		// immediately, so a changed date is kept even if the dialog is then closed by touching
		// outside.
		picker.init(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				rok = year;
				mesaic = monthOfYear;
				den = dayOfMonth;
			}
		});
		
		Button buttonExit = (Button) dialog.findViewById(R.id.datePicker_button);
		buttonExit.setTypeface(typeface);
		buttonExit.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v){
		                           
		        	// Read again on confirm so that an untouched picker still fills rok, mesaic
		        	// and den; without this they would stay -1.
		        	rok = picker.getYear();
					mesaic = picker.getMonth();
					den = picker.getDayOfMonth();
		        	
					dialog.dismiss();                         
		        	
		        }
		          
		});
		dialog.show();
		
		// Applied after show(): the dialog window is widened to full screen width and its height
		// wraps the content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		                       
	}
	
	public void showDialogTime(){
		final Dialog dialog = new Dialog(this);
		dialog.setCanceledOnTouchOutside(true);         			     
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.timepicker);
		final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker_picker);
		// 24-hour mode keeps hour in 0–23, which matches the "HH" pattern used when sending.
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				hour = hourOfDay;
				minuta = minute;
			}
		});

		Button buttonExit = (Button) dialog.findViewById(R.id.timePicke_button);
		buttonExit.setTypeface(typeface);
		buttonExit.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v){
		        	
		        	
		        	// As in the date dialog, confirming without touching the picker still sets
		        	// hour and minuta from its displayed time.
		        	hour = timePicker.getCurrentHour();
					minuta = timePicker.getCurrentMinute();
		        	

		        	dialog.dismiss();                         
		        	
		        }
		          
		});
		dialog.show();
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		                       
	}
	/**
	 * Posts one catch in the background. The server's reply text in response decides what
	 * onPostExecute does.
	 */
	private class AsyncUpload extends AsyncTask<InputStream, Void, Boolean> {
   		
   		

   		/**
   		 * Written in doInBackground and read in onPostExecute. Every path through doInBackground
   		 * sets it.
   		 */
   		String response = "";
   		ObjectUlovok ulovok = null;
   		
   		
   		public AsyncUpload(ObjectUlovok ulovok) {
   			this.ulovok = ulovok;
   		}
   		
   		@Override
   		protected void onPreExecute() {

   		}
   		
   		@Override
   		protected Boolean doInBackground(InputStream... params) {
   			
   			
   			// Needs listUrls to hold at least one entry. The last argument is a fixed resource
   			// path passed to prepareUrl.
   			ClientResource resource = new ClientResource(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "post_ulovok_SECRET_PLACEHOLDER"));
   			Form form = new Form();
   			// The whole catch goes as one Gson-serialised JSON string under the form key "data".
   			form.add("data", gson.toJson(ulovok));
   							
   			
   			// Errors are not rethrown. Their toString text becomes the response, which never
   			// starts with "ok__" in this flow, so the error toast is shown.
   			try {
				response = resource.post(form).getText().toString();
			} catch (ResourceException e) {
				response = e.toString();
			} catch (Exception e) {
				response = e.toString();
			}
			
   			// The returned flag is always false and onPostExecute does not read it; success is
   			// judged only from response.
   			return false;
   		}

   		@Override
   		protected void onPostExecute(Boolean parsingError) {
   			
   			// A reply such as "ok__42" counts as success; any other text shows the generic error
   			// toast and keeps the form open.
   			if(response.startsWith("ok__")){

   				try{
   					
	   				// The prefix is removed, so "ok__42" gives id 42. Non-numeric text makes the
	   				// Long constructor throw, which leads to the catch below.
	   				ulovok.setId(new Long(response.replace("ok__", "")));
	   				// Adds the catch to the static screen instance that ActivityEvent or
	   				// ActivityRevir holds.
	   				if (eventID != -1) ActivityEvent.activityEvent.addUlovok(ulovok);
	   				else ActivityRevir.activityRevir.addUlovok(ulovok);
   					
   				}catch (Exception e) {

   					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_nastala_chyba), Toast.LENGTH_LONG).show();
					
				}   				

   				// Runs even after the catch block above shows its toast. The detail screen gets
   				// the catch as JSON, with its id set only if parsing succeeded.
   				Intent intent = new Intent(ActivityUlovokPridaj.this, ActivityUlovok.class);
   				intent.putExtra("ulovok", gson.toJson(ulovok));
   				startActivity(intent);
   				finish();
   				
   			}else{
	   			Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_nastala_chyba), Toast.LENGTH_LONG).show();
	   		}

   		}
   	}
}
