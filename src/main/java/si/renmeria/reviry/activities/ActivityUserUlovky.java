/*
 * Shows the logged-in user's catches in four swipeable lists (by date, size, weight and fish type)
 * and lets the user hide fish types through a filter dialog. onCreate first fills all four lists
 * from a JSON copy cached in shared preferences, then starts DownloaderUlovky, which replaces
 * listUlovok with the server's copy. When the download finishes, doFilter rebuilds every adapter
 * from listUlovok and the arrayRybyVisible flags. onStop writes listUlovok back to preferences, so
 * the next start shows the last downloaded data before the new download ends.
 */
package si.renmeria.reviry.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.util.ByteArrayBuffer;

import si.renmeria.reviry.R;
import si.renmeria.reviry.adapters.PagerAdapterM;
import si.renmeria.reviry.menu.MenuActivity;
import si.renmeria.reviry.objects.ObjectUlovok;
import si.renmeria.reviry.objects.ObjectUser;
import si.renmeria.reviry.utils.ComparatorUlovokRyba;
import si.renmeria.reviry.utils.ComparatorUlovokVaha;
import si.renmeria.reviry.utils.ComparatorUlovokVelkost;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;
import si.renmeria.reviry.utils.ViewHolder;

/**
 * Each page holds a ListView whose AdapterUlovky keeps its own sorted copy of the catches.
 */
public class ActivityUserUlovky extends MenuActivity {

	private Gson gson;
	private SharedPreferences myPrefs;
	private SharedPreferences.Editor prefsEditor;
	private Helper helper;
	
	/**
	 * Master list of every catch, unfiltered and in the order it was loaded; it is only replaced,
	 * never filtered in place.
	 */
	private ArrayList<ObjectUlovok> listUlovok;
	
	private LayoutInflater mInflater;

	private View layoutUlovkyDatum;
	private View layoutUlovkyVelkost;
	private View layoutUlovkyVaha;
	private View layoutUlovkyRyba;
	
	private ListView listDatum;
	private ListView listVelkost;
	private ListView listVaha;
	private ListView listRyba;

	private ArrayList<String> headersForPager;
	private ArrayList<View> viewsForPager;
	private ViewPager mPager;
	private TitlePageIndicator mIndicator;

	
	/**
	 * Parallel arrays indexed by fish ID: arrayRyby holds the fish names from R.array.array_ryba
	 * and arrayRybyVisible holds whether catches of that fish pass the filter.
	 */
	private String[] arrayRyby;
	private boolean[] arrayRybyVisible;

	private ObjectUser loggedUser;
	
	/**
	 * The filter item is found by its title text, since it is added to the menu with no ID; every
	 * item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 

		super.onOptionsItemSelected(item);

		if (item.getTitle().equals(getResources().getString(R.string.common_filter))) {
			showFilterDialog();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {  	

		super.onCreateOptionsMenu(menu);
		menu.add(getResources().getString(R.string.common_filter)).setIcon(R.drawable.ic_action_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	/**
	 * Builds a checkbox per fish name, each preset from arrayRybyVisible, inside a full-width
	 * dialog.
	 */
	public void showFilterDialog() {

		final Dialog dialog = new Dialog(this);

		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.linearlayout);

		final LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.linearlayout);
		// Kept final so both listeners can read the boxes after this method returns.
		final CheckBox[] arrayCH = new CheckBox[arrayRyby.length];

		for (int a=0; a<arrayRyby.length;a++) {

			CheckBox chb = new CheckBox(this);
			chb.setTypeface(typeface);
			chb.setText(arrayRyby[a]);

			if (arrayRybyVisible[a]) {
				chb.setChecked(true);
			} else {
				chb.setChecked(false);
			}

			arrayCH[a] = chb;
			ll.addView(chb);
		}

		Button button = (Button) dialog.findViewById(R.id.button);
		button.setTypeface(typeface);
		
		button.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flags change only when the button is pressed, so ticking boxes and then
				// touching outside the dialog leaves the filter as it was.
				for (int a=0; a<arrayRybyVisible.length;a++) {
					if (arrayCH[a].isChecked()) {
						arrayRybyVisible[a] = true;
					} else {
						arrayRybyVisible[a] = false;
					}
				}
				dialog.dismiss();
				doFilter();
			}
		});
		
		CheckBox checkBoxSecko = (CheckBox) dialog.findViewById(R.id.checkBox);
		checkBoxSecko.setTypeface(typeface);
		// The select-all box writes the flags immediately and ticks or clears every fish box to
		// match.
		checkBoxSecko.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					for (int a=0; a<arrayRyby.length;a++) {
						arrayRybyVisible[a] = true;
						arrayCH[a].setChecked(true);
					}
				} else {
					for (int a=0; a<arrayRyby.length;a++) {
						arrayRybyVisible[a] = false;
						arrayCH[a].setChecked(false);
					}
				}
			}
		});

		dialog.show();

		// The width is set after show() so the dialog spans the screen instead of wrapping its
		// content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

	}
	
	/**
	 * Rebuilds all four adapters from the catches whose fish is still visible; each adapter then
	 * sorts its own copy by its sort type.
	 */
	public void doFilter() {
		
		ArrayList<ObjectUlovok> listUlovokTemp = new ArrayList<ObjectUlovok>();
		for (int a=0; a<listUlovok.size(); a++) {
			// getRybaID() must lie between 0 and arrayRyby.length - 1. For example, with flags
			// [true, false, true] and catches of fish 0, 1 and 2, only the catches of fish 0 and 2
			// are kept.
			if (arrayRybyVisible[listUlovok.get(a).getRybaID()] == true) {
				listUlovokTemp.add(listUlovok.get(a));
			}
		}
		
		((AdapterUlovky) listDatum.getAdapter()).updateAdapter(listUlovokTemp, 0);
		((AdapterUlovky) listVelkost.getAdapter()).updateAdapter(listUlovokTemp, 1);
		((AdapterUlovky) listVaha.getAdapter()).updateAdapter(listUlovokTemp, 2);
		((AdapterUlovky) listRyba.getAdapter()).updateAdapter(listUlovokTemp, 3);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revir);

		gson = new Gson();
		myPrefs = this.getSharedPreferences("mPerf", MODE_PRIVATE);
		prefsEditor = myPrefs.edit();
		helper = new Helper(this);

		Type collectionType = new TypeToken<ObjectUser>(){}.getType();
		// Both values are JSON strings read from preference keys; a missing catch list gives null,
		// so it is replaced by an empty list so the adapters never get null.
		loggedUser = gson.fromJson(myPrefs.getString("userLogged", null), collectionType);
		
		collectionType = new TypeToken<ArrayList<ObjectUlovok>>(){}.getType();
		listUlovok = gson.fromJson(myPrefs.getString("user_ulovky", null), collectionType);
		if (listUlovok == null) {
			listUlovok = new ArrayList<ObjectUlovok>();
		}

		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layoutUlovkyDatum = mInflater.inflate(R.layout.list, null);
		listDatum = (ListView) layoutUlovkyDatum.findViewById(R.id.list);
		// Sort types match the page order: 0 keeps the loaded order, 1 size, 2 weight, 3 fish
		// type.
		listDatum.setAdapter(new AdapterUlovky(listUlovok,0));
		
		layoutUlovkyVelkost = mInflater.inflate(R.layout.list, null);
		listVelkost = (ListView) layoutUlovkyVelkost.findViewById(R.id.list);
		listVelkost.setAdapter(new AdapterUlovky(listUlovok,1));
		
		layoutUlovkyVaha = mInflater.inflate(R.layout.list, null);
		listVaha = (ListView) layoutUlovkyVaha.findViewById(R.id.list);
		listVaha.setAdapter(new AdapterUlovky(listUlovok,2));
		
		layoutUlovkyRyba = mInflater.inflate(R.layout.list, null);
		listRyba = (ListView) layoutUlovkyRyba.findViewById(R.id.list);
		listRyba.setAdapter(new AdapterUlovky(listUlovok,3));
		
		headersForPager = new ArrayList<String>();
		headersForPager.add(getResources().getString(R.string.common_podla_datumu));
		headersForPager.add(getResources().getString(R.string.common_podla_velkosti));
		headersForPager.add(getResources().getString(R.string.common_podla_hmotnost));
		headersForPager.add(getResources().getString(R.string.common_podla_druhu));

		viewsForPager = new ArrayList<View>();
		viewsForPager.add(layoutUlovkyDatum);
		viewsForPager.add(layoutUlovkyVelkost);
		viewsForPager.add(layoutUlovkyVaha);
		viewsForPager.add(layoutUlovkyRyba);
		
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapterM(viewsForPager,headersForPager));
		// Keeps every list page alive while swiping rather than destroying and rebuilding it.
		mPager.setOffscreenPageLimit(4);

		mIndicator = (TitlePageIndicator)findViewById(R.id.indicator);

		mIndicator.setTypeface(typeface);
		mIndicator.setViewPager(mPager);

		arrayRyby = getResources().getStringArray(R.array.array_ryba);
		// All fish start visible, so the first doFilter shows every catch.
		arrayRybyVisible = new boolean[arrayRyby.length];
		for (int a=0; a<arrayRyby.length;a++) {
			arrayRybyVisible[a] = true;
		}
		
		
		// The task replaces listUlovok in the background; the lists are refreshed only in
		// onPostExecute.
		new DownloaderUlovky().execute();
		
	}
	
	/**
	 * Saves whatever listUlovok holds at that moment, downloaded or cached, using commit so the
	 * write is finished before onStop returns.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (listUlovok != null) {
			prefsEditor.putString("user_ulovky", gson.toJson(listUlovok));
			prefsEditor.commit();
		}
	}
	
	/**
	 * sort_type uses the same values 0 to 3 as the pages in onCreate; any other value leaves the
	 * order unchanged.
	 */
	public class AdapterUlovky extends BaseAdapter {
		
		private ArrayList<ObjectUlovok> list;
		private LayoutInflater mInflater;

		public AdapterUlovky(ArrayList<ObjectUlovok> list, int sort_type) {

			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Sorting a copy stops one adapter from reordering the shared listUlovok or the other
			// pages' rows.
			this.list = new ArrayList<ObjectUlovok>();
			this.list.addAll(list);
			
			if (sort_type == 1) {
				Collections.sort(this.list, new ComparatorUlovokVelkost());
			}
			if (sort_type == 2) {
				Collections.sort(this.list, new ComparatorUlovokVaha());
			}
			if (sort_type == 3) {
				Collections.sort(this.list, new ComparatorUlovokRyba());
			}
		}

		/**
		 * Same copy-and-sort steps as the constructor, followed by a notice that makes the
		 * ListView redraw.
		 */
		public void updateAdapter(ArrayList<ObjectUlovok> new_list, int sort_type) {
			this.list = new ArrayList<ObjectUlovok>();
			this.list.addAll(new_list);
			
			if (sort_type == 1) {
				Collections.sort(this.list, new ComparatorUlovokVelkost());
			}
			if (sort_type == 2) {
				Collections.sort(this.list, new ComparatorUlovokVaha());
			}
			if (sort_type == 3) {
				Collections.sort(this.list, new ComparatorUlovokRyba());
			}
			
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
		public ObjectUlovok getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are only positions, so they change whenever the list is filtered or sorted.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled rows reuse their holder, but each view is looked up again below before its
			// field is filled.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_row_ulovok, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The listener is set on each bind so a recycled row opens the catch now at this
			// position, passed to ActivityUlovok as JSON under "ulovok".
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityUserUlovky.this, ActivityUlovok.class);
					intent.putExtra("ulovok", gson.toJson(list.get(position)));
					startActivity(intent);
				}

			});
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_row_ulovok_image);
			// The fish and fisher IDs index straight into the icon arrays, so they must be within
			// those arrays' bounds.
			holder.imageView.setImageResource(Constants.RYBY_ICON_SMALL[list.get(position).getRybaID()]);
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_row_ulovok_rybacka);
			holder.imageView.setImageResource(Constants.RYBACKA_ICONS[list.get(position).getRybackaID()]);
			
			holder.textView = (TextView) convertView.findViewById(R.id.item_row_ulovok_nazov);
			holder.textView.setText(list.get(position).getNazov());
			holder.textView.setTypeface(typeface);
			
			holder.textView = (TextView) convertView.findViewById(R.id.item_row_ulovok_ryba_type);
			holder.textView.setText(helper.resolveRybaName(list.get(position).getRybaID()));
			holder.textView.setTypeface(typeface);

			holder.textView = (TextView) convertView.findViewById(R.id.item_row_ulovok_line2);
			// Second line reads as length and weight, e.g. "45 cm, 1200 g".
			holder.textView.setText(list.get(position).getDlza() + " cm, " + list.get(position).getVaha() + " g");
			holder.textView.setTypeface(typeface);
			
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_row_ulovok_line3);
			holder.textView.setText(helper.convertDate(list.get(position).getDate()));
			holder.textView.setTypeface(typeface);

			convertView.setTag(holder);
			return convertView;
		}

	}


	/**
	 * Downloads the user's catch list; the Boolean result is not read, because onPostExecute
	 * refilters whatever listUlovok holds.
	 */
	private class DownloaderUlovky extends AsyncTask<InputStream, Void, Boolean> {

		ByteArrayBuffer baf;
		boolean loaded = false;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(InputStream... urls) {

			// download compressed data (our json)
			try {

				// The request path ends with the logged-in user's ID, so loggedUser must have been
				// loaded in onCreate.
				URL url = new URL(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "get_ulovok_mklklnugyGbuyasBUy675bBUIbndsd/6__" + loggedUser.getId()));

				// counter used to try the
				// download two times
				int counter = 0;
				// aquire input stream from a
				// connection object
				InputStream is = null;
				// Only FileNotFoundException causes a retry, after a 30 ms pause, for two attempts
				// at most; any other error goes to the outer catch.
				while (!loaded && counter < 2) { // try two times
					try {
						is = url.openConnection().getInputStream();
						loaded = true;
					} catch (FileNotFoundException e) {
						Thread.sleep(30);
						counter++;
					}
				}

				// create a buffered input stream
				// for efficiency
				BufferedInputStream bis = new BufferedInputStream(is, 8096);
				baf = new ByteArrayBuffer(50);
				int current = 0;
				// Reads the whole response one byte at a time into a buffer that grows as needed.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();

				if (loaded == true) {

					Type collectionType = new TypeToken<ArrayList<ObjectUlovok>>() {
					}.getType();
					// The bytes are decompressed into JSON before parsing; listUlovok is only
					// replaced when every step above succeeded, so any exception keeps the cached
					// list.
					listUlovok = gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);

					return false;
				}

			} catch (Exception e) {

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {

			doFilter();
			
		}
	}	
	
}
