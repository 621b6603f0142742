package si.renmeria.reviry.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

import si.renmeria.reviry.R;
import si.renmeria.reviry.menu.MenuActivity;
import si.renmeria.reviry.objects.ObjectUlovok;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;

/**
 * Map of all catches, drawn first from the cached list and then redrawn from the downloaded list
 * under the current fish filter.
 */
public class ActivityUlovkyMapa extends MenuActivity 
{
	private GoogleMap googleMap;
	private SupportMapFragment mapFragment;
	private Helper helper;
	private String[] arrayFish;
	/**
	 * Parallel to arrayFish, and doFilter indexes it by getRybaID(), so every catch's fish id must
	 * lie between 0 and arrayFish.length - 1.
	 */
	private boolean[] arrayVisible;
	private Gson gson;
	/**
	 * Always the full, unfiltered list. Filtering builds a copy, so hiding a fish never loses
	 * entries, and marker clicks search this list.
	 */
	private ArrayList<ObjectUlovok> LISTULOVKY;
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
		// call to super method
		super.onOptionsItemSelected(item);
		
		// Matched by title because the item is added without an id.
		if (item.getTitle().equals(getResources().getString(R.string.common_filter)))
			showFilterDialog();
		
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// call to super method
		super.onCreateOptionsMenu(menu);
		
		menu.add(getResources().getString(R.string.common_filter)).setIcon(R.drawable.ic_action_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	public void showFilterDialog()
	{
		// set new dialog
		final Dialog dialog = new Dialog(ActivityUlovkyMapa.this);
		// allow cancel on outside touch
		dialog.setCanceledOnTouchOutside(true);
		// remove window title
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set xml layout of dialog
		dialog.setContentView(R.layout.linearlayout);
		// get layout form xml layout
		LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.linearlayout);
		
		// Index-aligned with arrayFish and arrayVisible, which the button and the all-or-none box
		// rely on.
		final CheckBox[] arrayCH = new CheckBox[arrayFish.length];
		for(int i=0 ; i < arrayFish.length ; i++)
		{
			CheckBox chb = new CheckBox(this);
			chb.setTypeface(typeface);
			chb.setText(arrayFish[i]);
			
			if (arrayVisible[i])
				chb.setChecked(true);
			else
				chb.setChecked(false);
			
			arrayCH[i]=chb;
			ll.addView(chb);
		}
		
		// our dialog button
		final Button button = (Button) dialog.findViewById(R.id.button);
		button.setTypeface(typeface);
		button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Checkbox states reach arrayVisible only here, so a dialog closed by an outside
				// touch keeps the previous per-fish filter.
				for(int i=0 ; i < arrayVisible.length ; i++)
				{
					if (arrayCH[i].isChecked())
						arrayVisible[i]=true;
					else
						arrayVisible[i]=false;
				}
				
				// Markers change only through doFilter.
				dialog.dismiss();
				// apply filter
				doFilter();
			}
		});
		
		// our dialog checkBox
		CheckBox checkBoxSecko = (CheckBox) dialog.findViewById(R.id.checkBox);
		checkBoxSecko.setTypeface(typeface);
		// set interface for checkbox listener
		checkBoxSecko.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// set state to checkboxes
				if (isChecked)
					for(int i=0 ; i < arrayFish.length ; i++)
					{
						// Sets both the model and the checkboxes, so the button then copies back
						// the same state. These writes stay in arrayVisible even if the dialog is
						// cancelled.
						arrayVisible[i]=true;
						arrayCH[i].setChecked(true);
					}
				else
					for(int i=0 ; i < arrayFish.length ; i++)
					{
						arrayVisible[i]=false;
						arrayCH[i].setChecked(false);
					}
			}
		});
		// show the dialog
		dialog.show();
		
		// set window to match parent, when layout specified
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    // Copies the current attributes, so only the width and height change.
	    Window window = dialog.getWindow();
	    lp.copyFrom(window.getAttributes());
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    window.setAttributes(lp);
	}
	
	/**
	 * Rebuilds the visible list from the full LISTULOVKY, so it needs LISTULOVKY non-null. The map
	 * is cleared before new markers are added, so no hidden catch stays drawn.
	 */
	public void doFilter()
	{
		// create new array of ulovok
		ArrayList<ObjectUlovok> listUlovokTemp = new ArrayList<ObjectUlovok>();
		// iterate through all ululovky
		for (int i=0 ; i < LISTULOVKY.size() ; i++)
		{ 
			// if ulovok is visible
			if (arrayVisible[LISTULOVKY.get(i).getRybaID()])
				listUlovokTemp.add(LISTULOVKY.get(i));
		}
		// clear the maps markers
		googleMap.clear();
		// set markers
		setMapMarkers(listUlovokTemp);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revir_mapa);
		
		// set up text
		((TextView) findViewById(R.id.activity_revir_mapa_text)).setVisibility(View.GONE);
		
		helper = new Helper(getApplicationContext());
		gson = new Gson();
		
		//set back button to actionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// get map fragment
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_revir_mapa_map);
		// get map from map fragment
		googleMap = mapFragment.getMap();
		// try to set up user location
		googleMap.setMyLocationEnabled(true);		
		// try to move camera to Slovakia
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.776103, 19.643555),7));
		//set action to clicking on marker
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() 
		{
			// The snippet starts with the id followed by a comma, as setMapMarkers writes it. For
			// example, "42, Lake , R1 , user" gives 42. A missing or non-numeric id is caught and
			// shows the error toast.
			@Override
			public void onInfoWindowClick(Marker marker) 
			{
				// get ulovok by id
				try 
				{
					// id is the first part of the marker snippet
					ObjectUlovok clickedUlovok = helper.findUlovokById(LISTULOVKY, new Long(marker.getSnippet().split(",")[0]));
					
					if (clickedUlovok != null)
					{
						Intent intent = new Intent(ActivityUlovkyMapa.this, ActivityUlovok.class);
						intent.putExtra("ulovok", gson.toJson(clickedUlovok));
						startActivity(intent);
					}
					else
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.common_nastala_chyba), Toast.LENGTH_SHORT).show();	
				}
				catch (Exception e)
				{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.common_nastala_chyba), Toast.LENGTH_SHORT).show();					
				}
			}
		});
		
		//load cachedList and add markers to ma
		new AsyncLoadCachedUlovky().execute();
		
		//setup visibility
		arrayFish = getResources().getStringArray(R.array.array_ryba);
		// Everything starts visible. This must be set before the download's onPostExecute calls
		// doFilter, and it is, because that callback runs on the UI thread after onCreate returns.
		arrayVisible = new boolean[arrayFish.length];
		for(int i=0 ; i < arrayFish.length ; i++)
			arrayVisible[i]=true;
		
		//load new data from web
		new DownloaderUlovky().execute();
	}

	// AsyncTask for loading cached ulovky
	private class AsyncLoadCachedUlovky extends AsyncTask<InputStream, Void, Boolean>
	{

		@Override
		protected void onPreExecute() 
		{
		}
		
		/**
		 * With no cache, the default "" parses to null, which the check below replaces with an
		 * empty list. The result is always false and is never read.
		 */
		@Override
		protected Boolean doInBackground(InputStream... imStream) 
		{
			// set type
			Type collectionType = new TypeToken<ArrayList<ObjectUlovok>>(){}.getType();
			// do JsonFromString
			LISTULOVKY = gson.fromJson(myPrefs.getString("ulovky_all", ""), collectionType);
			// check if arraylist is initialized
			if (LISTULOVKY == null)
				LISTULOVKY = new ArrayList<ObjectUlovok>();
			return false;
		}
				
		@Override
		protected void onPostExecute(Boolean parsingError) 
		{
			//set markers in mapfragment
			setMapMarkers(LISTULOVKY);
		}
	}
	
	private class DownloaderUlovky extends AsyncTask<InputStream, Void, Boolean>
	{		
		ByteArrayBuffer baf;
		boolean loaded = false;

		
		@Override
		protected void onPreExecute() 
		{
		}
		
		@Override
        protected Boolean doInBackground(InputStream... imStream) 
		{
			try 
			{
				// get url to download file from
				URL url = new URL(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "get_ulovok_API_KEY/0__0"));
	            
				// set inputstream to null
	        	InputStream is = null;
	        	// Only FileNotFoundException is retried, at most twice, 30 ms apart. Any other
	        	// failure goes straight to the outer catch.
	        	int counter = 0;
	        	// try to fetch url for 2 times
	    		while (!loaded && counter<2)
	    		{
	    			try
	    			{
	    				// open url connection and download file
	    				is = url.openConnection().getInputStream();
	    				loaded = true;
	    			}
	    			catch (FileNotFoundException e)
	    			{
	    				// resource not found, stop 0,03 sec and inc counter
	    				Thread.sleep(30);
	    				counter++;
	    				is = null;
	    			}
	    		}
	            // create buffer for file
	            BufferedInputStream bis = new BufferedInputStream(is, 8096);
	            // create byte buffer
	            baf = new ByteArrayBuffer(50);
	            // read file to buffer
	            int current;
				// If both tries failed, is is still null and this read throws. The outer catch
				// swallows it, so LISTULOVKY keeps the cached list.
				while ((current = bis.read())!=-1) 
					baf.append((byte) current);
				
				bis.close();
				// if file loaded from url
				if (loaded)
				{
					// set type
					Type collectionType = new TypeToken<ArrayList<ObjectUlovok>>(){}.getType();
					// do JsonFromString
					LISTULOVKY = gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);
				}
			}
            catch (Exception e) 
	        {
	        }
			
            return false;
	    }
		        
		/**
		 * Runs even when the download failed. It then redraws the cached list under the current
		 * filter.
		 */
		@Override
	    protected void onPostExecute(Boolean parsingError) 
		{
			// the cached markers are replaced, under the chosen filter
			doFilter();
	    }
	}
	
	// method for setting markers to map fragment
	public void setMapMarkers(ArrayList<ObjectUlovok> input)
	{
		// set markers
		
			for (int i=0 ; i < input.size() ; i++)
			{
				// Only a non-empty latitude is checked, and the longitude is parsed as if present.
				// A non-numeric value makes Double.valueOf throw.
				boolean lat = (input.get(i).getLat() != null && ! input.get(i).getLat().equals(""));
				
				// if lat and lon exists
				if (lat)
					googleMap.addMarker(new MarkerOptions()
				    .position(new LatLng(Double.valueOf(input.get(i).getLat()), Double.valueOf(input.get(i).getLon())))
				    .title(helper.resolveRybaName(input.get(i).getRybaID()) + " , " + input.get(i).getDlza() + " cm , " + input.get(i).getVaha() + " g")
				    .snippet(String.valueOf(input.get(i).getId()) + ", " + input.get(i).getNazov() + " , " + input.get(i).getRevir() + " , " + input.get(i).getUser()));
			}
		}
}
