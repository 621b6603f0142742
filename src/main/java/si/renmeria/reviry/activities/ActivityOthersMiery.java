/*
 * Lists each species with its minimum length. onCreate loads two parallel string arrays from
 * resources and hands them to an inner adapter, which pairs them by index and shows each row with
 * a small icon from Constants. The row count comes from the species array alone, so the lengths
 * array and the icon table need at least as many entries.
 */
package si.renmeria.reviry.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import si.renmeria.reviry.R;
import si.renmeria.reviry.menu.MenuActivity;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.ViewHolder;

/**
 * Minimum lengths (lovné miery) of the species
 */
public class ActivityOthersMiery extends MenuActivity {

	private String[] ryba;
	private String[] miery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reviry_list);

		((TextView) findViewById(R.id.activity_reviry_sumar)).setText(getResources().getString(R.string.miery_popis));
		((TextView) findViewById(R.id.activity_reviry_sumar)).setTypeface(typeface);

		// Both arrays must be loaded before the adapter is set, because getCount and getItem read
		// these fields.
		ryba = getResources().getStringArray(R.array.array_ryba);
		miery = getResources().getStringArray(R.array.array_miery);
		((ListView) findViewById(R.id.activity_reviry_list)).setAdapter(new AdapterMiery());
	}

	public class AdapterMiery extends BaseAdapter {

		private LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public int getCount() {
			return ryba.length;
		}

		public Object getItem(int i) {
			// Joins row i with an en dash; for example, ryba[i] "A" and miery[i] "40 cm" give "A –
			// 40 cm".
			return ryba[i] + " – " + miery[i];
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * A recycled row brings its holder back from the tag, but the child views are still looked
		 * up again on every call. The tag is set again each time so the next reuse finds the
		 * holder.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_row_atlas_ryb, null);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.imageView = (ImageView) convertView.findViewById(R.id.item_row_atlas_ryb_logo);
			holder.imageView.setImageResource(Constants.RYBY_ICON_SMALL[position]);

			holder.textView = (TextView) convertView.findViewById(R.id.item_row_atlas_ryb_nazov);
			holder.textView.setText((String) getItem(position));
			holder.textView.setTypeface(typeface);
			convertView.setTag(holder);
			return convertView;
		}
	}
}
