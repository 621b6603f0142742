/*
 * Shows the fishing rules by reading poriadok.html through Helper, rendering it with Html.fromHtml
 * into the name view of the atlas detail layout, and hiding that layout's logo.
 */
package si.renmeria.reviry.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import si.renmeria.reviry.R;
import si.renmeria.reviry.menu.MenuActivity;
import si.renmeria.reviry.utils.Helper;

/**
 * The fishing rules (rybársky poriadok), from assets
 */
public class ActivityOthersPoriadky extends MenuActivity {

	/**
	 * Silences the deprecation warning for the one-argument Html.fromHtml.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atlas_ryb_detail);

		findViewById(R.id.activity_atlas_ryb_logo).setVisibility(View.GONE);
		((TextView) findViewById(R.id.activity_atlas_ryb_nazov)).setText(Html.fromHtml(Helper.readFileAsString("poriadok.html")));
		((TextView) findViewById(R.id.activity_atlas_ryb_nazov)).setTypeface(typeface);
	}
}
