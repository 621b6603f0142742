/*
 * Shows one catch on a map and, when the catch has no position yet, lets its owner place one and
 * send it to the server. onCreate reads the catch from the "ulovok" intent extra and the logged
 * user from preferences. A catch with a latitude gets a fixed marker; otherwise a long-click
 * listener is registered. onMapLongClick keeps one draft marker in marker1, the send dialog turns
 * that marker into an ObjectGps, and UploadData posts it in the background. onCreateOptionsMenu
 * reads ulovok and loggedUser, so the menu depends on onCreate having set them.
 */
package si.renmeria.reviry.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.restlet.data.Form;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

import si.renmeria.reviry.R;
import si.renmeria.reviry.objects.ObjectGps;
import si.renmeria.reviry.objects.ObjectUlovok;
import si.renmeria.reviry.objects.ObjectUser;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;

/**
 * Implements the long-click listener itself, but registers it only for a catch without a latitude,
 * so markers can be placed only in that case.
 */
public class ActivityUlovokMapa extends SherlockFragmentActivity implements GoogleMap.OnMapLongClickListener
{
	private SupportMapFragment mapFragment;
	private GoogleMap googleMap;
	private Typeface typeface;
	/**
	 * Server base URLs are read once in onCreate; only the first entry is used, when the upload
	 * URL is built.
	 */
	public ArrayList<String> listUrls;
	public Helper helper;
	/**
	 * Holds the single user-placed marker; it is null until the first long click, and sending is
	 * skipped while it stays null.
	 */
	private Marker marker1 = null;
	private SharedPreferences myPrefs;
	private Gson gson;
	private ObjectUser loggedUser;
	private TextView text;
	private ObjectUlovok ulovok;
	/**
	 * Built empty in onCreate for an unplaced catch, then replaced by the send dialog with the
	 * chosen coordinates before each upload.
	 */
	private ObjectGps objectGps;
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// respond to menu item selection
		if (item.getItemId() == android.R.id.home)
			finish();
		
		// send dialog
		if (item.getTitle().equals(getResources().getString(R.string.reviry_mapa_odoslat)))
			showDialogOdoslat();
		
		// instructions dialog
		if (item.getTitle().equals(getResources().getString(R.string.reviry_mapa_navod)))
			showDialogNavod();
		
		// Items are matched by their visible title, so these strings must equal the ones added in
		// onCreateOptionsMenu.
		if (item.getTitle().equals(getResources().getString(R.string.common_directions)))
		{
			// use intent to open external maps
			String uri = "http://maps.google.com/maps?daddr=" + ulovok.getLat() + "," + ulovok.getLon();
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
			// Pins the intent to the Google Maps app component, so the route opens in that app
			// rather than in a chooser.
			intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
			startActivity(intent);
		}
		
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Send and instructions items appear only for a catch with no latitude; any other case,
		// including a null catch, gets the directions item instead.
		if (ulovok != null && ulovok.getLat() == null)
		{
			// create new menu item
			try
			{
				// Only the catch's owner may send a position. If no user is stored, loggedUser is
				// null, the call throws, and the empty catch leaves the menu without these items.
				if (loggedUser.getId() == ulovok.getUserID())
				{
					menu.add(getResources().getString(R.string.reviry_mapa_odoslat)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					menu.add(getResources().getString(R.string.reviry_mapa_navod)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				}
			}
			catch (Exception e) {}
		}
		else
		{
			menu.add(getResources().getString(R.string.common_directions)).setIcon(R.drawable.ic_action_directions_light).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revir_mapa);
		
		// Kept as a field because the else branch below rewrites this header when the catch has no
		// position.
		text = ((TextView) findViewById(R.id.activity_revir_mapa_text));
		//initialize member
		myPrefs = getSharedPreferences("mPerf", MODE_PRIVATE);
		gson = new Gson();
		//initialize member
		helper = new Helper(getApplicationContext());
		// get the server URLs
		listUrls = Helper.readServerUrls();
		// Loads the font from assets; it is applied to the header text and is needed before those
		// lines run.
		typeface = Typeface.createFromAsset(getAssets(),"fonts/font.ttf");
		
		//set back button to actionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		((TextView) findViewById(R.id.activity_revir_mapa_text)).setText(getResources().getString(R.string.ulovok_mapa_jeoznacene));
		((TextView) findViewById(R.id.activity_revir_mapa_text)).setTypeface(typeface);
		
		// set type
		Type collectionType = new TypeToken<ObjectUlovok>(){}.getType();
		// do JsonFromString
		ulovok = gson.fromJson(getIntent().getExtras().getString("ulovok"), collectionType);
		
		// set type
		collectionType = new TypeToken<ObjectUser>(){}.getType();
		// do JsonFromString
		loggedUser = gson.fromJson(myPrefs.getString("userLogged", null), collectionType);
			
		// get map fragment
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_revir_mapa_map);
		// get map from map fragment
		googleMap = mapFragment.getMap();
		// try to set up user location
		googleMap.setMyLocationEnabled(true);
		
		// if lat and lon exists
		if (ulovok.getLat() != null)
		{
			// move camera to the ulovok position
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(ulovok.getLat()), Double.valueOf(ulovok.getLon())),12));
			
			// add marker
			googleMap.addMarker(new MarkerOptions()
		    .position(new LatLng(Double.valueOf(ulovok.getLat()), Double.valueOf(ulovok.getLon())))
		    .title(ulovok.getNazov()));
		}
		else
		{
			// Without a stored position, the map opens on a wide view at zoom 7 and waits for a
			// long click, whereas a known position is centred at zoom 12.
			text.setText(getResources().getString(R.string.ulovok_mapa_nenioznacene));
			// try to move camera to Slovakia
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.776103, 19.643555),7));
			// create marker on long click
			googleMap.setOnMapLongClickListener(this);
			// init new gps
			objectGps = new ObjectGps();
		}
	}

	/**
	 * Each long click first removes the previous draft marker and then adds one at the pressed
	 * point, so only one candidate position exists at a time.
	 */
	@Override
	public void onMapLongClick(LatLng point) 
	{
		// remove marker
		if (marker1 != null) marker1.remove();
		// add new marker
		marker1 = googleMap.addMarker(new MarkerOptions()
    	.position(point)
    	.title(ulovok.getNazov())
    	.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
	}
	
	public void showDialogNavod()
    {
        // get builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.reviry_mapa_navod))
               .setCancelable(false)
               .setTitle(getResources().getString(R.string.ulovok_mapa_navod_text))
               .setPositiveButton("OK", new DialogInterface.OnClickListener() 
               {
                   public void onClick(DialogInterface dialog, int id) 
                   {
                	        // do nothing
                   }
               });
               
        AlertDialog alert = builder.create();
        alert.show();
    }
	
	public void showDialogOdoslat()
    {
        // get builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.reviry_mapa_odoslanie_potvrdenie))
               .setCancelable(false)
               .setTitle(getResources().getString(R.string.reviry_mapa_kontrola))
               .setPositiveButton(getResources().getString(R.string.reviry_mapa_odoslat), new DialogInterface.OnClickListener() 
               {
                   public void onClick(DialogInterface dialog, int id) 
                   {
                	    // Confirming with no placed marker does nothing, and nothing is sent.
                	    if (marker1 != null)
                	    {
	                	    // Latitude and longitude are converted to strings from the marker's
	                	    // current position, so 48.7761 becomes "48.7761", and are paired with
	                	    // the catch id.
	                	    objectGps = new ObjectGps(2, new Long(ulovok.getId()), String.valueOf(marker1.getPosition().latitude), String.valueOf(marker1.getPosition().longitude));
	                	    // send gps json to server
	                	    new UploadData().execute();
                	    }
                   }
               })
               .setNegativeButton(getResources().getString(R.string.reviry_mapa_neodoslat), new DialogInterface.OnClickListener() 
               {
                   public void onClick(DialogInterface dialog, int id) 
                   {
            	            // do nothing
                   }
               });
               
        AlertDialog alert = builder.create();
        alert.show();
    }
	
	private class UploadData extends AsyncTask<InputStream, Void, Boolean>
	{		
		/**
		 * Holds the server reply, or the exception text on failure; onPostExecute reads it on the
		 * UI thread after doInBackground finishes.
		 */
		String response = "";
		
		@Override
		protected void onPreExecute() 
		{
		}
		
		/**
		 * Posts objectGps as JSON in a form field named "data" to the URL built from the first
		 * server URL. It returns false in every case, and the outcome travels through response
		 * instead.
		 */
		@Override
		protected Boolean doInBackground(InputStream... imStream) 
		{
			// set new ClientResource
			ClientResource resource = new ClientResource(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "post_gps_API_KEY"));
			Form form = new Form();
			form.add("data", gson.toJson(objectGps));
			
			try
			{
				// put input as post
				org.restlet.representation.Representation serverResponse = resource.post(form);
				// get response
				response = serverResponse.getText().toString();
			}
			catch (ResourceException e)
			{
				// Errors are turned into text, so onPostExecute receives a string that is not "ok"
				// and shows the error toast.
				response = e.toString();
			}
			catch (Exception e)
			{
				response = e.toString();
			}
			
			return false;
		}
		        
		@Override
	    protected void onPostExecute(Boolean parsingError) 
		{
			// Success requires the body to be exactly "ok"; any other reply, even "ok" with
			// surrounding whitespace, takes the failure branch.
			if (response.equals("ok"))
			{
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.reviry_pridany), Toast.LENGTH_LONG).show();
				// update gps of ulovok
				try
				{
					// Updates the catch screen through its static activityUlovok reference so that
					// screen shows the new position. If that call throws, the empty catch leaves
					// the success toast as the only visible result.
					ActivityUlovok.activityUlovok.setUlovokGPS(objectGps.getLat1(),objectGps.getLon1());
				}
				catch(Exception e) {}
			}
			else
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.reviry_pridany_chyba), Toast.LENGTH_SHORT).show();
			
	    }
	}

}
