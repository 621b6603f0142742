/*
 * Lists revirs with a count above the list. It loads them first from the JSON cached under reviry,
 * then from a download that also refreshes that cache and a local database. The search action
 * opens a small text dialog; doSearch asks DatabaseHandler for matching revir_id rows and maps
 * each back to an object in listReviry, so results only hold revirs the current list has. An empty
 * term restores the full list, and tapping a row opens ActivityRevir with the revir as JSON.
 */
package si.renmeria.reviry.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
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
import si.renmeria.reviry.database.DatabaseHandler;
import si.renmeria.reviry.menu.MenuActivity;
import si.renmeria.reviry.objects.ObjectRevir;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;
import si.renmeria.reviry.utils.ViewHolder;

public class ActivityReviryList extends MenuActivity {

	private ArrayList<ObjectRevir> listReviry;

	private ListView listView;
	private TextView textSumar;

	private Gson gson;
	private Helper helper;
	private DatabaseHandler db;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// MenuActivity handles its own items first; the search item is then matched by title
		// because it is added without an item ID.
		super.onOptionsItemSelected(item);
		if (getResources().getString(R.string.common_hladat).equals(item.getTitle())) {
			showSearchDialog();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(getResources().getString(R.string.common_hladat)).setIcon(R.drawable.ic_action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	public void showSearchDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The comment-entry dialog layout is reused; only its button text changes to the search
		// label.
		dialog.setContentView(R.layout.dialog_komentar_add);

		final EditText editText = (EditText) dialog.findViewById(R.id.dialog_komentar_add_edittext);
		editText.setTypeface(typeface);

		Button button = (Button) dialog.findViewById(R.id.dialog_komentar_add_button);
		button.setTypeface(typeface);
		button.setText(getResources().getString(R.string.common_hladat));
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes first, and the term is then read from the EditText the
				// listener still holds.
				dialog.dismiss();
				doSearch(editText.getText().toString());
			}
		});
		dialog.show();
	}

	public void doSearch(String term) {
		// An empty term shows the full list again without querying the database.
		if (term.length() == 0) {
			((AdapterReviry) listView.getAdapter()).updateAdapter(listReviry);
			return;
		}

		ArrayList<ObjectRevir> listTemp = new ArrayList<ObjectRevir>();
		Cursor cursor = db.getReviryCursor(term);
		while (cursor.moveToNext()) {
			// Database rows give only IDs; each is looked up in listReviry and skipped when not
			// found, so the shown results always come from the in-memory list.
			ObjectRevir revir = helper.findRevirByID(listReviry, cursor.getInt(cursor.getColumnIndex("revir_id")));
			if (revir != null) listTemp.add(revir);
		}
		cursor.close();

		((AdapterReviry) listView.getAdapter()).updateAdapter(listTemp);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reviry_list);

		gson = new Gson();
		helper = new Helper(this);
		db = new DatabaseHandler(this);

		Type collectionType = new TypeToken<ArrayList<ObjectRevir>>() {
		}.getType();
		listReviry = gson.fromJson(myPrefs.getString("reviry", null), collectionType);
		// A missing reviry key parses to null, so the list starts empty until the download
		// arrives.
		if (listReviry == null) listReviry = new ArrayList<ObjectRevir>();

		textSumar = (TextView) findViewById(R.id.activity_reviry_sumar);
		textSumar.setTypeface(typeface);

		listView = (ListView) findViewById(R.id.activity_reviry_list);
		// textSumar must be found before this line because the AdapterReviry constructor writes
		// the count into it.
		listView.setAdapter(new AdapterReviry(listReviry));

		new DownloaderReviry().execute();
	}

	public class AdapterReviry extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<ObjectRevir> list;

		public AdapterReviry(ArrayList<ObjectRevir> list) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
			// The count text follows the list being shown, so after a search it shows the number
			// of matches.
			textSumar.setText(getResources().getString(R.string.reviry_pocet, list.size()));
		}

		public void updateAdapter(ArrayList<ObjectRevir> list) {
			this.list = list;
			textSumar.setText(getResources().getString(R.string.reviry_pocet, list.size()));
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ObjectRevir getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_row_revir, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Set again on every bind so a recycled row opens the revir now at its position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityReviryList.this, ActivityRevir.class);
					intent.putExtra("revir", gson.toJson(list.get(position)));
					startActivity(intent);
				}
			});

			holder.imageView = (ImageView) convertView.findViewById(R.id.item_row_revir_image);
			// The icon comes from helper.resolveRevirDrawable using the revir's charakter ID.
			holder.imageView.setImageResource(helper.resolveRevirDrawable(list.get(position).getCharakterID()));

			holder.textView = (TextView) convertView.findViewById(R.id.item_row_revir_nazov);
			holder.textView.setText(list.get(position).getNazov());
			holder.textView.setTypeface(typeface);

			holder.textView = (TextView) convertView.findViewById(R.id.item_row_revir_cislo);
			holder.textView.setText(list.get(position).getCislo());
			holder.textView.setTypeface(typeface);

			holder.textView = (TextView) convertView.findViewById(R.id.item_row_revir_okres);
			holder.textView.setText(list.get(position).getOkres());
			holder.textView.setTypeface(typeface);

			convertView.setTag(holder);
			return convertView;
		}
	}

	/**
	 * Downloads all revirs, runs them through helper.resolveFields, then stores the result in
	 * preferences and rebuilds the database rows that doSearch queries.
	 */
	private class DownloaderReviry extends AsyncTask<InputStream, Void, Boolean> {

		boolean loaded = false;
		ByteArrayBuffer baf;

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				URL url = new URL(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "get_reviry_API_KEY_PLACEHOLDER/0__0"));

				InputStream is = null;
				int counter = 0;

				// up to two attempts while the server answers with not found
				while (!loaded && counter < 2) {
					try {
						is = url.openConnection().getInputStream();
						loaded = true;
					} catch (FileNotFoundException e) {
						// A not-found answer waits 30 ms and retries; after two misses loaded
						// stays false and nothing below the read replaces listReviry.
						Thread.sleep(30);
						counter++;
					}
				}

				BufferedInputStream bis = new BufferedInputStream(is, 8096);
				baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();

				if (loaded) {
					Type collectionType = new TypeToken<ArrayList<ObjectRevir>>() {
					}.getType();
					ArrayList<ObjectRevir> list = gson.fromJson(Helper.decompress(baf.toByteArray()), collectionType);
					// resolveFields runs before anything is stored, so cache, database and screen
					// all get the same resolved objects.
					listReviry = helper.resolveFields(list);

					prefsEditor.putString("reviry", gson.toJson(listReviry));
					prefsEditor.commit();

					// Old rows are removed before the new list goes in, so search IDs match
					// listReviry.
					db.deleteReviry();
					db.addReviry(listReviry);
				}
			} catch (Exception e) {
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {
			((AdapterReviry) listView.getAdapter()).updateAdapter(listReviry);
		}
	}
}
