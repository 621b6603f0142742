/*
 * Lists fish names from the array_ryba string resource, each with a small icon, in the shared list
 * layout, and opens the detail screen when a row is tapped. The inner adapter pairs names and
 * icons by position. Each click sends that position and the name to ActivityOthersAtlasRybDetails,
 * which uses the position to pick its own resources.
 */
package si.renmeria.reviry.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import si.renmeria.reviry.R;
import si.renmeria.reviry.menu.MenuActivity;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.ViewHolder;

public class ActivityOthersAtlasRyb extends MenuActivity {

	private ListView listView;
	private String[] ryba;
	/**
	 * Indexed in step with ryba, so entry i is the icon for name i; it needs at least as many
	 * entries as the string array, because getCount uses the names' length.
	 */
	private int[] icon = Constants.ATLAS_RYB_ICON_SMALL;
	
	/**
	 * Passes the item to MenuActivity and reports it as handled whatever the superclass returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reviry_list);

		((TextView) findViewById(R.id.activity_reviry_sumar)).setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.activity_reviry_list);
		ryba = getResources().getStringArray(R.array.array_ryba);
		AdapterAtlas adapter = new AdapterAtlas(ryba, icon);
		listView.setAdapter(adapter);
	}
	
	public class AdapterAtlas extends BaseAdapter {

		private String[] ryba;
		private LayoutInflater mInflater;
		private int[] icon;

		public AdapterAtlas(String[] ryba, int[] icon) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.ryba = ryba;
			this.icon = icon;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public int getCount() {
			return ryba.length;
		}

		public Object getItem(int i) {
			// No item objects are exposed; rows read ryba and icon directly by position.
			return null;
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row gets a fresh holder, while a recycled row reuses the holder stored in its
			// tag, which is set below on every bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_row_atlas_ryb, null);
			} else
				holder = (ViewHolder) convertView.getTag();

			convertView.setClickable(true);
			// The listener is set again on every bind so it captures this call's position; a
			// recycled view would otherwise open the fish from the row it last showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent i = new Intent(ActivityOthersAtlasRyb.this, ActivityOthersAtlasRybDetails.class);
					// Tapping the third row sends position 2 and ryba[2] as the title.
					i.putExtra("position", position);
					i.putExtra("nazov", ryba[position]);
					startActivity(i);
				}
			});

			holder.imageView = (ImageView) convertView.findViewById(R.id.item_row_atlas_ryb_logo);
			holder.imageView.setImageResource(icon[position]);

			holder.textView = (TextView) convertView.findViewById(R.id.item_row_atlas_ryb_nazov);
			holder.textView.setText(ryba[position]);
			holder.textView.setTypeface(typeface);
			convertView.setTag(holder);
			return convertView;

		}
	}
}
