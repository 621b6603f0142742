/*
 * Shows the about screen by reusing the fish atlas detail layout: the logo view gets the launcher
 * icon, and the name view gets the about text formatted with the app name and the installed
 * version name, in the shared typeface.
 */
package si.renmeria.reviry.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import si.renmeria.reviry.R;
import si.renmeria.reviry.menu.MenuActivity;

/**
 * About the app: its name, version and what it does
 */
public class ActivityOthersAbout extends MenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atlas_ryb_detail);

		// Stays empty if the package lookup fails, so the about text is then formatted with an
		// empty version.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		((ImageView) findViewById(R.id.activity_atlas_ryb_logo)).setImageResource(R.drawable.ic_launcher);
		((TextView) findViewById(R.id.activity_atlas_ryb_nazov)).setText(getResources().getString(R.string.about_text, getResources().getString(R.string.app_name), version));
		((TextView) findViewById(R.id.activity_atlas_ryb_nazov)).setTypeface(typeface);
	}
}
