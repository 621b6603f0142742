/*
 * Shows events on three pager pages (in progress, future and finished), each a ListView whose
 * AdapterEvents holds the sublist Helper builds from listEvents. onCreate first fills the lists
 * from the JSON cached under events_all in preferences, then starts DownloaderEvents, which
 * replaces listEvents when a fetch succeeds and re-splits it into the three adapters in
 * onPostExecute. onStop writes listEvents back to events_all, so the next start shows the last
 * list before its download finishes. Tapping a row opens ActivityEvent with that event as JSON.
 */
package si.renmeria.reviry.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

import si.renmeria.reviry.R;
import si.renmeria.reviry.adapters.PagerAdapterM;
import si.renmeria.reviry.menu.MenuActivity;
import si.renmeria.reviry.objects.ObjectEvent;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;
import si.renmeria.reviry.utils.ViewHolder;

public class ActivityEventsList extends MenuActivity {

	/**
	 * Never null after onCreate; replaced whole by the downloader and saved in onStop.
	 */
	private ArrayList<ObjectEvent> listEvents;

	private ViewPager mPager;
	private TitlePageIndicator mIndicator;

	private ArrayList<View> viewsForPager;
	private ArrayList<String> headersForPager;

	private ListView listPrebiehajuce;
	private ListView listBuduce;
	private ListView listUkoncene;

	/**
	 * Created in onCreate and used both for the page layouts and for every AdapterEvents row.
	 */
	private LayoutInflater mInflater;

	private Gson gson;
	private Helper helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revir);

		gson = new Gson();
		helper = new Helper(this);

		Type collectionType = new TypeToken<ArrayList<ObjectEvent>>() {
		}.getType();
		// myPrefs, prefsEditor, typeface and listUrls are not declared here and come from
		// MenuActivity. A missing key gives null JSON, which Gson parses to null, so the list
		// falls back to empty.
		listEvents = gson.fromJson(myPrefs.getString("events_all", null), collectionType);
		if (listEvents == null) listEvents = new ArrayList<ObjectEvent>();

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// All three pages inflate the same list layout; each ListView is found inside its own
		// inflated view, not in the activity's layout.
		View layoutPrebiehajuce = mInflater.inflate(R.layout.list, null);
		listPrebiehajuce = (ListView) layoutPrebiehajuce.findViewById(R.id.list);
		listPrebiehajuce.setAdapter(new AdapterEvents(helper.makeListEventInProgress(listEvents)));
		View layoutBuduce = mInflater.inflate(R.layout.list, null);
		listBuduce = (ListView) layoutBuduce.findViewById(R.id.list);
		listBuduce.setAdapter(new AdapterEvents(helper.makeListEventFuture(listEvents)));
		View layoutUkoncene = mInflater.inflate(R.layout.list, null);
		listUkoncene = (ListView) layoutUkoncene.findViewById(R.id.list);
		listUkoncene.setAdapter(new AdapterEvents(helper.makeListEventFinished(listEvents)));

		// Titles and views are added in the same order (in progress, future, finished) and both
		// lists go to PagerAdapterM.
		headersForPager = new ArrayList<String>();
		headersForPager.add(getResources().getString(R.string.events_prebiehajuce));
		headersForPager.add(getResources().getString(R.string.events_buduce));
		headersForPager.add(getResources().getString(R.string.events_ukoncene));

		viewsForPager = new ArrayList<View>();
		viewsForPager.add(layoutPrebiehajuce);
		viewsForPager.add(layoutBuduce);
		viewsForPager.add(layoutUkoncene);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapterM(viewsForPager, headersForPager));
		// With a limit of 3 on a three-page pager, each page's view is kept alive while paging.
		mPager.setOffscreenPageLimit(3);

		mIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		mIndicator.setTypeface(typeface);
		mIndicator.setViewPager(mPager);

		new DownloaderEvents().execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The list is saved here rather than after the download, so an unchanged cached list is
		// simply stored again.
		prefsEditor.putString("events_all", gson.toJson(listEvents));
		prefsEditor.commit();
	}

	/**
	 * Row adapter over one sublist; updateAdapter swaps the list reference and tells the ListView
	 * to redraw.
	 */
	public class AdapterEvents extends BaseAdapter {

		private ArrayList<ObjectEvent> list;

		public AdapterEvents(ArrayList<ObjectEvent> list) {
			this.list = list;
		}

		public void updateAdapter(ArrayList<ObjectEvent> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ObjectEvent getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled: a new row gets a fresh ViewHolder, a reused row takes the holder
			// from its tag, and every child view is looked up and refilled on each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_row_event, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A new listener is set on every bind so a reused row opens the event now at its
			// position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityEventsList.this, ActivityEvent.class);
					intent.putExtra("event", gson.toJson(list.get(position)));
					startActivity(intent);
				}
			});

			holder.imageView = (ImageView) convertView.findViewById(R.id.item_row_event_user_avatar);
			// getRybackaID holds the spinner position saved by ActivityEventPridaj and is used
			// directly as an index into Constants.RYBACKA_ICONS.
			holder.imageView.setImageResource(Constants.RYBACKA_ICONS[list.get(position).getRybackaID().intValue()]);

			holder.textView = (TextView) convertView.findViewById(R.id.item_row_event_name);
			holder.textView.setText(list.get(position).getName());
			holder.textView.setTypeface(typeface);

			// The holder's single textView slot is reused for each of the four texts; only the
			// last one found stays in it.
			holder.textView = (TextView) convertView.findViewById(R.id.item_row_event_kde);
			holder.textView.setText(getResources().getString(R.string.common_kde) + " : " + list.get(position).getRevirName());
			holder.textView.setTypeface(typeface);

			holder.textView = (TextView) convertView.findViewById(R.id.item_row_event_datum_zaciatok);
			holder.textView.setText(getResources().getString(R.string.common_od) + " : " + helper.convertDate(list.get(position).getDateStart()));
			holder.textView.setTypeface(typeface);

			holder.textView = (TextView) convertView.findViewById(R.id.item_row_event_datum_koniec);
			holder.textView.setText(getResources().getString(R.string.common_do) + " : " + helper.convertDate(list.get(position).getDateStop()));
			holder.textView.setTypeface(typeface);

			convertView.setTag(holder);
			return convertView;
		}
	}

	/**
	 * Fetches the full event list in the background; onPostExecute refreshes all three pages
	 * whether or not the fetch worked, falling back to whatever listEvents held.
	 */
	private class DownloaderEvents extends AsyncTask<InputStream, Void, Boolean> {

		boolean loaded = false;
		ByteArrayBuffer baf;

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				URL url = new URL(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "get_event_iosdnoasbyu6ui789hwbhwuUIuyBYdf/0__0"));

				InputStream is = null;
				int counter = 0;

				// up to two attempts while the server answers with not found
				while (!loaded && counter < 2) {
					try {
						is = url.openConnection().getInputStream();
						loaded = true;
					} catch (FileNotFoundException e) {
						// A not-found answer waits 30 ms and retries; after two misses loaded
						// stays false and is stays null.
						Thread.sleep(30);
						counter++;
					}
				}

				// The body is read byte by byte into a growable buffer that starts at 50 bytes.
				BufferedInputStream bis = new BufferedInputStream(is, 8096);
				baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();

				// Any exception in fetching, reading or parsing is caught and swallowed below,
				// leaving listEvents unchanged.
				if (loaded) {
					Type collectionType = new TypeToken<ArrayList<ObjectEvent>>() {
					}.getType();
					// The bytes pass through Helper.decompress, and its result is parsed as a JSON
					// event list that replaces listEvents.
					listEvents = gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);
				}
			} catch (Exception e) {
			}

			return false;
		}

		/**
		 * Runs on the UI thread and re-splits listEvents into the three pages, so a failed
		 * download simply shows the cached list again.
		 */
		@Override
		protected void onPostExecute(Boolean parsingError) {
			((AdapterEvents) listPrebiehajuce.getAdapter()).updateAdapter(helper.makeListEventInProgress(listEvents));
			((AdapterEvents) listBuduce.getAdapter()).updateAdapter(helper.makeListEventFuture(listEvents));
			((AdapterEvents) listUkoncene.getAdapter()).updateAdapter(helper.makeListEventFinished(listEvents));
		}
	}
}
