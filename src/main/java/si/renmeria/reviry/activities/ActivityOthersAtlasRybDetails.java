/*
 * Shows one fish chosen in the atlas list. It reads the "position" and "nazov" extras, uses the
 * name as the action bar title, and uses the position to pick a large icon and a description file
 * name from Constants. The file under desc/ is rendered as HTML in the bundled font.
 */
package si.renmeria.reviry.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import si.renmeria.reviry.R;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;

public class ActivityOthersAtlasRybDetails extends SherlockActivity {
	
	/**
	 * Typeface
	 */
	private Typeface typeface;
	
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow closes this screen and returns to the list; every item is reported as
		// handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atlas_ryb_detail);
		
		this.typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		getSupportActionBar().setTitle(getIntent().getExtras().getString("nazov"));
		// The same index is used for ATLAS_RYB_ICON_BIG and ATLAS_RYB_DESCRIPTION, so both arrays
		// must follow the list's order.
		int position = getIntent().getExtras().getInt("position");
		
		((ImageView)findViewById(R.id.activity_atlas_ryb_logo)).setImageResource(Constants.ATLAS_RYB_ICON_BIG[position]);
		
		Helper helper = new Helper(getApplicationContext());
		String fileName = Constants.ATLAS_RYB_DESCRIPTION[position];
		// For example, position 2 reads "desc/" plus ATLAS_RYB_DESCRIPTION[2], and the text is
		// parsed as HTML.
		String fileContent = helper.readFileAsString("desc/" + fileName);
		
		((TextView)findViewById(R.id.activity_atlas_ryb_nazov)).setText(Html.fromHtml(fileContent));
		((TextView)findViewById(R.id.activity_atlas_ryb_nazov)).setTypeface(this.typeface);
		
	}
}
