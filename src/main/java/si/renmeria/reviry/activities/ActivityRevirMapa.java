/*
 * Shows a revir on a map and, when it has no start coordinates yet, lets the user mark and send
 * them. onCreate parses an ObjectRevir from the JSON extra "revir". If lat1 is set, the map
 * centres there with a start marker and an optional end marker, and the menu offers directions.
 * Otherwise long clicks place up to two markers, and the menu offers sending and help. Sending
 * asks for confirmation, builds an ObjectGps from the markers and posts it as JSON through
 * UploadData. On an "ok" reply the coordinates are handed to ActivityRevir.setGPS and the screen
 * closes.
 */
package si.renmeria.reviry.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import si.renmeria.reviry.objects.ObjectRevir;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;

public class ActivityRevirMapa extends SherlockFragmentActivity implements GoogleMap.OnMapLongClickListener {
	
	/**
	 * marker1 is the start point and marker2 the end point placed by long clicks; each stays null
	 * until its first click.
	 */
	private Marker marker1 = null;
	private Marker marker2 = null;
	/**
	 * Alternates between 0 and 1 and decides which marker the next long click replaces.
	 */
	private int markerActive = 0;
	private ObjectGps objectGps;
	private ObjectRevir revir;
	private Gson gson;
	public Helper helper;
	private TextView text;
	public ArrayList<String> listUrls;
	public Typeface typeface;
	private GoogleMap googleMap;
	private SupportMapFragment mapFragment;
	
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Items carry no ids and are matched by the title strings added in onCreateOptionsMenu.
		if (item.getTitle().equals(getResources().getString(R.string.reviry_mapa_odoslat))) {
			showDialogOdoslat();
		}
		if (item.getTitle().equals(getResources().getString(R.string.reviry_mapa_navod))) {
			showDialogNavod();
		}
		if (item.getTitle().equals(getResources().getString(R.string.common_directions))) {
			
			// Uses only the start point as the daddr destination, and the intent is aimed at the
			// Maps app's MapsActivity class.
			String uri = "http://maps.google.com/maps?daddr=" + revir.getLat1() + "," + revir.getLon1();
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
			intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			startActivity(intent);
			
		}
		
		return true;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// With no start point, send and help are offered. Otherwise, including when revir is still
		// null, only directions is offered.
		if (revir != null && revir.getLat1() == null) {
			menu.add(getResources().getString(R.string.reviry_mapa_odoslat)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			menu.add(getResources().getString(R.string.reviry_mapa_navod)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		else {
			menu.add(getResources().getString(R.string.common_directions)).setIcon(R.drawable.ic_action_directions_light).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		return true;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revir_mapa);
        
        this.typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		text = (TextView)findViewById(R.id.activity_revir_mapa_text);
        
		helper = new Helper(getApplicationContext());
		listUrls = Helper.readServerUrls();		
		text.setTypeface(typeface);
		
		gson = new Gson();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// A TypeToken for a single ObjectRevir, passed to Gson to read the "revir" extra.
		Type listType = new TypeToken<ObjectRevir>(){}.getType();
		revir = gson.fromJson(getIntent().getExtras().getString("revir"), listType);
		
		((TextView)findViewById(R.id.activity_revir_mapa_text)).setTypeface(typeface);
		
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_revir_mapa_map);
        googleMap = mapFragment.getMap();
        googleMap.setMyLocationEnabled(true);
        
        // Coordinates are stored as strings and parsed with Double.valueOf; zoom 12 frames the
        // revir.
        if (revir.getLat1() != null) {
        	googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(revir.getLat1()), Double.valueOf(revir.getLon1())), 12));
			googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(revir.getLat1()), Double.valueOf(revir.getLon1()))).title("Zatiatok"));
		}
		else {
			text.setText(getResources().getString(R.string.reviry_mapa_nenioznacene));
			// A fixed fallback view at zoom 7. The long click listener is registered only in this
			// branch, so markers can be placed only while the start point is missing.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.776103, 19.643555), 7));
			googleMap.setOnMapLongClickListener(this);
			objectGps = new ObjectGps();
		}
		// The end marker is checked separately from the start, so it can appear on its own.
		if (revir.getLat2() != null) {
			googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(revir.getLat2()), Double.valueOf(revir.getLon2()))).title("Koniec"));
		}
		
    }
    
    public void onMapLongClick(LatLng point) {
        // Example: the first click sets marker1 and the counter to 1, the second sets marker2 and
        // the counter back to 0, and a third click removes marker1 and places it again. Each slot
        // holds at most one marker.
        if (markerActive == 0) {
        	if (marker1 != null) {
        		marker1.remove();
        	}
			marker1 = googleMap.addMarker(new MarkerOptions().position(point).title("You are here").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
			markerActive++;
		}
        else {
        	if (marker2 != null) {
        		marker2.remove();
        	}
        	marker2 = googleMap.addMarker(new MarkerOptions().position(point).title("You are here").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
			markerActive--;
        }
    }
    
    public void showDialogNavod() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ActivityRevirMapa.this);
        builder.setMessage(getResources().getString(R.string.reviry_mapa_navod_text))
        .setCancelable(false)
        .setTitle(getResources().getString(R.string.reviry_mapa_navod))
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	public void onClick(final DialogInterface dialog, final int id) {
            }
        });
        
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    public void showDialogOdoslat() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ActivityRevirMapa.this);
        builder.setMessage(getResources().getString(R.string.reviry_mapa_odoslanie_potvrdenie))
        .setCancelable(false)
        .setTitle(getResources().getString(R.string.reviry_mapa_kontrola))
        .setPositiveButton(getResources().getString(R.string.reviry_mapa_odoslat), new DialogInterface.OnClickListener() {
        	public void onClick(final DialogInterface dialog, final int id) {
            	// One marker gives a start-only ObjectGps and two give start and end. Without
            	// marker1, confirming sends nothing and the dialog just closes.
            	if (marker1 != null && marker2 == null) {
            		objectGps = new ObjectGps(
            				1, 
            				new Long(revir.getId()), 
            				String.valueOf(marker1.getPosition().latitude), 
            				String.valueOf(marker1.getPosition().longitude));
            		UploadData backgroudSynch = new UploadData();
            		backgroudSynch.execute();
            	}
        		else if (marker1 != null && marker2 != null) {
        			objectGps = new ObjectGps(
                			1, 
                			new Long(revir.getId()), 
                			String.valueOf(marker1.getPosition().latitude), 
                			String.valueOf(marker1.getPosition().longitude),
                			String.valueOf(marker2.getPosition().latitude),
                			String.valueOf(marker2.getPosition().longitude));
            		UploadData backgroudSynch = new UploadData();
            		backgroudSynch.execute();
            	}
            }
        })
        .setNegativeButton(getResources().getString(R.string.reviry_mapa_neodoslat), new DialogInterface.OnClickListener() {
        	public void onClick(final DialogInterface dialog, final int id) {
            }
        });
        
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    private class UploadData extends AsyncTask<InputStream, Void, Boolean> {
		String response = "";
		
		@Override
		protected void onPreExecute() {}
		
		@Override
		protected Boolean doInBackground(final InputStream... params) {
			
			// Posts to the first server in listUrls.
			final ClientResource cr = new ClientResource(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "post_gps_SECRET_PLACEHOLDER"));

			Form form = new Form();
			// The whole ObjectGps goes as one JSON string in the "data" field.
			form.add("data", gson.toJson(objectGps));
			
			try{				
				response = cr.post(form).getText().toString();
			} catch(ResourceException e1) {
				// On failure the response holds the exception text, which never equals "ok", so
				// the error toast is shown.
				response = e1.toString();
			} catch (Exception e) {
				response = e.toString();
			}
			
			// The Boolean result is ignored; onPostExecute decides only from response.
			return false;
		}
		
		@Override
		protected void onPostExecute(final Boolean success) {
			if (response.equals("ok")) {
				// Passes the new coordinates to the revir screen through its static reference
				// before this screen closes.
				ActivityRevir.activityRevir.setGPS(objectGps);
				finish();
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.reviry_pridany),Toast.LENGTH_LONG);
				toast.show();
			}
			else{
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.reviry_pridany_chyba),Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
    
}
