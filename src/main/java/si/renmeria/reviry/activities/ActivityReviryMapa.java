/*
 * Shows the cached list of ObjectRevir items as markers on a Google map and lets the user narrow
 * them with a filter dialog. A background task parses the JSON list stored under the "reviry"
 * preference into LISTREVIRY, the full source list, and then draws every item through
 * setMapMarkers. The dialog's four spinner positions are kept in fields and handed to doFilter,
 * which narrows a copy of LISTREVIRY in four passes, clears the map and redraws. Tapping a
 * marker's info window looks the item up by the title text before the first comma and opens
 * ActivityRevir with the item serialized as JSON.
 */
package si.renmeria.reviry.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import si.renmeria.reviry.R;
import si.renmeria.reviry.menu.MenuActivity;
import si.renmeria.reviry.objects.ObjectRevir;
import si.renmeria.reviry.utils.Helper;

public class ActivityReviryMapa extends MenuActivity {
	
	//get helper class
	private Helper helper;
	private Gson gson;
	/**
	 * Full unfiltered list, assigned by AsyncLoadCachedReviry and never modified afterwards;
	 * doFilter and the info window listener always start from it.
	 */
	private ArrayList<ObjectRevir> LISTREVIRY;
	/**
	 * Output of the latest load or filter pass, the list whose items are currently drawn as
	 * markers.
	 */
	private ArrayList<ObjectRevir> list;
	private SupportMapFragment mapFragment;
	private GoogleMap googleMap;
	/**
	 * Scratch copy that holds the previous filter stage's output while doFilter builds the next
	 * stage into list.
	 */
	private ArrayList<ObjectRevir> listTmp;
	/**
	 * Spinner positions from the last confirmed filter, where 0 means no restriction; they are
	 * restored into the spinners each time the dialog reopens.
	 */
	private int okres = 0;
	private int charakter = 0;
	private int ucel = 0;
	private int povolenka = 0;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		
		// The filter item is added without an id, so it is recognised by comparing its title with
		// the same string resource.
		if (item.getTitle().equals(getResources().getString(R.string.common_filter)))
			showFilterDialog();			
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{	
		// Adds the only menu item, always shown in the action bar with its text.
		menu.add(getResources().getString(R.string.common_filter)).setIcon(R.drawable.ic_action_settings)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	//on create
	@Override public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_revir_mapa);
		((TextView)findViewById(R.id.activity_revir_mapa_text)).setVisibility(View.GONE);
			
		//initialize helper
		helper = new Helper(getApplicationContext());
		
    	//initialize gson
    	gson = new Gson();
		
    	//show back on actionbar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		//initialize map	
		mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_revir_mapa_map));
		googleMap = mapFragment.getMap();
		googleMap.setMyLocationEnabled(true);

		//center map
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.776103, 19.643555), 7));
		
		//on info window click - show details
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				
				// Marker titles start with getNazov() followed by a comma, so the part before the
				// first comma is the name used for lookup; a name that itself contains a comma is
				// cut at that comma.
				ObjectRevir clickedRevir = helper.findRevirByName(LISTREVIRY, marker.getTitle().split(",")[0]);
				
				// A null result means no item in the full list has that name, and a generic error
				// toast is shown instead.
				if(clickedRevir != null)
				{				
					Intent intent = new Intent(ActivityReviryMapa.this, ActivityRevir.class);
					// The whole item is passed as a JSON string under the "revir" extra.
					intent.putExtra("revir", gson.toJson(clickedRevir));
					startActivity(intent);
				}
				else
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_nastala_chyba), Toast.LENGTH_SHORT).show();
				}	
			}
		});
		
    	//async call to get items
		new AsyncLoadCachedReviry().execute();	
	}	
	
	/**
	 * Builds a title-less dialog with four spinners, preselects the last confirmed positions, and
	 * on confirm saves the new positions and runs doFilter.
	 */
	public void showFilterDialog() {
    	//build dialog
		final Dialog dialog = new Dialog(this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_reviry_filter);
		
		TextView okresText = (TextView)dialog.findViewById(R.id.dialog_reviry_filter_okres);
		okresText.setTypeface(typeface);
		TextView charakterText = (TextView)dialog.findViewById(R.id.dialog_reviry_filter_charakter);
		charakterText.setTypeface(typeface);
		TextView povolenkaText = (TextView)dialog.findViewById(R.id.dialog_reviry_filter_povolenka);
		povolenkaText.setTypeface(typeface);
		TextView ucelText = (TextView)dialog.findViewById(R.id.dialog_reviry_filter_ucel);
		ucelText.setTypeface(typeface);
		
		//set okres spinner
        final Spinner spinnerOkres = (Spinner) dialog.findViewById(R.id.dialog_reviry_filter_spinner_okres);

        // The anonymous adapter overrides both getView and getDropDownView so the inherited
        // typeface applies to the closed spinner and to its dropdown rows; the other three
        // adapters repeat this and differ only in their string array.
        ArrayAdapter<String> mySpinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.array_okres))
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) 
            {
                TextView v = (TextView) super.getView(position, convertView, parent);
               
                v.setTypeface(typeface);

                return v;
            }
            public View getDropDownView(int position, View convertView, ViewGroup parent) 
            {
                TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                
                v.setTypeface(typeface);

                return v;
            }
        };
        
        mySpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOkres.setAdapter(mySpinnerArrayAdapter);
		
      //set charakter spinner
        final Spinner spinnerCharakter = (Spinner) dialog.findViewById(R.id.dialog_reviry_filter_spinner_charakter);

        ArrayAdapter<String> mySpinnerArrayAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.array_charakter))
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) 
            {
                TextView v = (TextView) super.getView(position, convertView, parent);
               
                v.setTypeface(typeface);

                return v;
            }
            public View getDropDownView(int position, View convertView, ViewGroup parent) 
            {
                TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                
                v.setTypeface(typeface);

                return v;
            }
        };
        
        mySpinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCharakter.setAdapter(mySpinnerArrayAdapter1);
        
        //set povolenka spinner
        final Spinner spinnerPovolenka = (Spinner) dialog.findViewById(R.id.dialog_reviry_filter_spinner_povolenka);

        ArrayAdapter<String> mySpinnerArrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.array_povolenka))
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) 
            {
                TextView v = (TextView) super.getView(position, convertView, parent);
               
                v.setTypeface(typeface);

                return v;
            }
            public View getDropDownView(int position, View convertView, ViewGroup parent) 
            {
                TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                
                v.setTypeface(typeface);

                return v;
            }
        };
        
        mySpinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPovolenka.setAdapter(mySpinnerArrayAdapter2);
        
        //set ucel spinner
        final Spinner spinnerUCel = (Spinner) dialog.findViewById(R.id.dialog_reviry_filter_spinner_ucel);

        ArrayAdapter<String> mySpinnerArrayAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.array_ucel))
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) 
            {
                TextView v = (TextView) super.getView(position, convertView, parent);
               
                v.setTypeface(typeface);

                return v;
            }
            public View getDropDownView(int position, View convertView, ViewGroup parent) 
            {
                TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                
                v.setTypeface(typeface);

                return v;
            }
        };
        
        mySpinnerArrayAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUCel.setAdapter(mySpinnerArrayAdapter3);
        
        // Positions come from the fields, so reopening the dialog shows the previous choice; on
        // first use all four are 0, the no-restriction entry.
        spinnerOkres.setSelection(okres);
        spinnerCharakter.setSelection(charakter);
        spinnerPovolenka.setSelection(povolenka);
        spinnerUCel.setSelection(ucel);
        
		//confirm button
		Button buttonConfim = (Button) dialog.findViewById(R.id.dialog_reviry_filter_button);
		buttonConfim.setTypeface(typeface);

		buttonConfim.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				
				// Positions are stored before filtering so the next dialog reopens with them.
				okres = spinnerOkres.getSelectedItemPosition();
				charakter = spinnerCharakter.getSelectedItemPosition();
				ucel = spinnerUCel.getSelectedItemPosition();
				povolenka = spinnerPovolenka.getSelectedItemPosition();
				
				//okres IDs start at 1000, position 0 means all
				doFilter(okres + 1000, charakter, ucel, povolenka);		        	

				dialog.dismiss();					        	
			}
		});

		//show
		dialog.show();

		//change size
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		// Copying the current attributes first keeps every other window setting, and only width
		// and height are changed.
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}
	
	/**
	 * Runs four passes in the order okres, charakter, povolenka, ucel, each reading listTmp and
	 * writing only matches into list, or everything when its ID is the no-filter value. For
	 * example, with okresID 1003 and charakterID 2, only items with okres ID 1003 survive pass
	 * one, and of those only items with charakter ID 2 survive pass two. Afterwards all markers
	 * are cleared and the final list is redrawn.
	 */
	private void doFilter(int okresID, int charakterID, int ucelID, int povolenkaID)
	{
		list = new ArrayList<ObjectRevir>();
		
		// Works on a copy so the filter passes never alter LISTREVIRY.
		listTmp = new ArrayList<ObjectRevir>(LISTREVIRY);
		
			//filter okres
			if(okresID != 1000)
			{
				for(int a = 0; a < listTmp.size(); a++)
				{
					if(listTmp.get(a).getOkresID().intValue() == okresID)
						list.add(listTmp.get(a));
				}
			}	
			else
			{
					list.addAll(listTmp);
			}
		
		// listTmp must be a new copy because list is cleared on the next line and refilled by the
		// following pass.
		listTmp = new ArrayList<ObjectRevir>(list);
		list.clear();
		
		//filter charakter
		if(charakterID != 0)
		{
			for(int a = 0; a < listTmp.size(); a++)
			{
				if(listTmp.get(a).getCharakterID().intValue() == charakterID)
					list.add(listTmp.get(a));
			}
		}	
		else
		{
			// With no restriction, list is replaced by a copy of the previous stage rather than
			// filled item by item.
			list = new ArrayList<ObjectRevir>(listTmp);
		}
		
		listTmp = new ArrayList<ObjectRevir>(list);
		list.clear();
		
		//filter povolenka
		if(povolenkaID != 0)
		{
			for(int a = 0; a < listTmp.size(); a++)
			{
				if(listTmp.get(a).getPovolenkaID().intValue() == povolenkaID)
					list.add(listTmp.get(a));
			}
		}	
		else
		{
			list = new ArrayList<ObjectRevir>(listTmp);
		}
		
		listTmp = new ArrayList<ObjectRevir>(list);
		list.clear();
		
		//filter ucel
		if(ucelID != 0)
		{
			for(int a = 0; a < listTmp.size(); a++)
			{
				if(listTmp.get(a).getUcelID().intValue() == ucelID)
					list.add(listTmp.get(a));
			}
		}		
		else
		{
			// The list from this last pass is not copied again; after the map is cleared it is
			// what setMapMarkers draws and what list holds until the next filter.
			list = new ArrayList<ObjectRevir>(listTmp);
		}
		
		//remove old markers
		googleMap.clear();
		
		//set new markers
		setMapMarkers(list);
	}
		
    /**
     * Parses the cached JSON off the UI thread in doInBackground, then onPostExecute, on the UI
     * thread, fills list and listTmp and draws markers; the Boolean result is not read.
     */
    private class AsyncLoadCachedReviry extends AsyncTask<InputStream, Void, Boolean> {
    	@Override
    	protected void onPreExecute()
    	{
    	}
		@Override protected Boolean doInBackground(InputStream... args) {
				        		
			Type collectionType = new TypeToken<ArrayList<ObjectRevir>>(){}.getType();
			// myPrefs is inherited, and the default empty string is used when nothing is cached
			// under "reviry".
			LISTREVIRY = gson.fromJson(myPrefs.getString("reviry", ""), collectionType);
			
			// A null parse result is replaced by an empty list, so filtering and marker code
			// simply see zero items.
			if(LISTREVIRY == null)
			{
				LISTREVIRY = new ArrayList<ObjectRevir>();
			}

			return false;
		}

		@Override protected void onPostExecute(Boolean parsingError)
		{		
			//fill lists
			list = new ArrayList<ObjectRevir>();
				
			// The first draw shows every item, matching the initial filter fields, which are all
			// 0.
			list.addAll(LISTREVIRY);
				
			listTmp = new ArrayList<ObjectRevir>(LISTREVIRY);
				
			setMapMarkers(list);
		}
    }

    /**
     * Adds markers to the map without clearing it; callers clear first when replacing markers.
     * Colour comes from charakterID: 1 or 2 red, 3 blue, 4 or 5 green, and any other value red.
     */
    public void setMapMarkers(ArrayList<ObjectRevir> input)
    {
    	//marker colors
		BitmapDescriptor iconCarp = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
		BitmapDescriptor iconPstruh = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
		BitmapDescriptor iconLipen = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
		
		//add markers
		for(int a = 0; a < input.size(); a++)
		{
			//get marker icon
			BitmapDescriptor iconActual = null;
			
			if(input.get(a).getCharakterID().intValue() == 1 || input.get(a).getCharakterID().intValue() == 2)
				iconActual = iconCarp;
			else if(input.get(a).getCharakterID().intValue() == 3)
				iconActual = iconPstruh;
			else if(input.get(a).getCharakterID().intValue() == 4 || input.get(a).getCharakterID().intValue() == 5)
				iconActual = iconLipen;
			else
				iconActual = iconCarp;
			
			//get all lat and lon
			boolean isLat1 = false;
			
			// Only the latitude strings are tested; when a latitude is present, the matching
			// longitude is parsed with Double.valueOf as well.
			if(input.get(a).getLat1() != null && !input.get(a).getLat1().equals(""))
				isLat1 = true;
			
			boolean isLat2 = false;
				
			if(input.get(a).getLat2() != null && !input.get(a).getLat2().equals(""))
				isLat2 = true;
				
			// With both points present, two markers are drawn, titled "name, start label , cislo"
			// and "name, end label , cislo", and both share the same snippet of organization,
			// charakter, ucel and povolenka.
			if(isLat1 && isLat2)
			{
				//start
				googleMap.addMarker(
						new MarkerOptions()
								.icon(iconActual)
								.position(new LatLng(Double.valueOf(input.get(a).getLat1()), Double.valueOf(input.get(a).getLon1())))
								.snippet(input.get(a).getOrganizacia() + " , " + input.get(a).getCharakter() + " , " + input.get(a).getUcel() + " , " + input.get(a).getPovolenka())
								.title(input.get(a).getNazov() + ", " + getResources().getString(R.string.reviry_mapa_zaciatok) + " , " + input.get(a).getCislo()));
				
				//end
				googleMap.addMarker(
						new MarkerOptions()
								.icon(iconActual)
								.position(new LatLng(Double.valueOf(input.get(a).getLat2()), Double.valueOf(input.get(a).getLon2())))
								.snippet(input.get(a).getOrganizacia() + " , " + input.get(a).getCharakter() + " , " + input.get(a).getUcel() + " , " + input.get(a).getPovolenka())
								.title(input.get(a).getNazov() + ", " + getResources().getString(R.string.reviry_mapa_koniec) + " , " + input.get(a).getCislo()));
			}
			
			// With only the first point present, a single marker titled "name, cislo" is drawn; an
			// item with only the second point, or with neither, gets no marker.
			if(isLat1 && !isLat2)
			{
				//start
				googleMap.addMarker(
						new MarkerOptions()
								.icon(iconActual)
								.position(new LatLng(Double.valueOf(input.get(a).getLat1()), Double.valueOf(input.get(a).getLon1())))
								.snippet(input.get(a).getOrganizacia() + " , " + input.get(a).getCharakter() + " , " + input.get(a).getUcel() + " , " + input.get(a).getPovolenka())
								.title(input.get(a).getNazov() + ", " + input.get(a).getCislo()));
			}
		}
    } 
	
}
