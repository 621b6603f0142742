/*
 * Offers one button that clears cached data. Every shared preference except userLogged is removed
 * and the change is committed, then the stored reviry are deleted from the database, and a toast
 * confirms it.
 */
package si.renmeria.reviry.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import si.renmeria.reviry.R;
import si.renmeria.reviry.database.DatabaseHandler;
import si.renmeria.reviry.menu.MenuActivity;

/**
 * Settings: all the app keeps is its cache, which can be emptied here; the logged-in user stays
 */
public class ActivityOthersNastavenia extends MenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others_nastavenia);

		Button button = (Button) findViewById(R.id.activity_others_nastavenia_vymazat);
		button.setTypeface(typeface);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing keys inside this loop is fine because removals only queue on the editor
				// and take effect at commit.
				for (String key : myPrefs.getAll().keySet()) {
					if (!key.equals("userLogged")) prefsEditor.remove(key);
				}
				prefsEditor.commit();
				new DatabaseHandler(ActivityOthersNastavenia.this).deleteReviry();

				Toast.makeText(getApplicationContext(), getResources().getString(R.string.nastavenia_vymazane), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
