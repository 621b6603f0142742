/*
 * Shows one picture full size with its comment. The ObjectImage arrives as JSON in the image
 * extra; its comment fills the text view and its ID names the .jpg file the image loader fetches
 * from entry 1 of listUrls.
 */
package si.renmeria.reviry.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.LoaderSettings;
import com.novoda.imageloader.core.cache.LruBitmapCache;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.util.ArrayList;

import si.renmeria.reviry.R;
import si.renmeria.reviry.objects.ObjectImage;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;

/**
 * A photo opened from a grid: the full picture and its comment
 */
public class ActivityImage extends SherlockActivity {

	public ArrayList<String> listUrls;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Every item is reported as handled; only Home has an effect.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		Helper helper = new Helper(getApplicationContext());
		listUrls = Helper.readServerUrls();

		ObjectImage image = new Gson().fromJson(getIntent().getExtras().getString("image"), ObjectImage.class);

		((TextView) findViewById(R.id.activity_image_comment)).setText(image.getComment());
		((TextView) findViewById(R.id.activity_image_comment)).setTypeface(typeface);

		ImageTagFactory imageTagFactory = ImageTagFactory.newInstance();
		// trans is shown while the picture loads and the kapor icon if the load fails.
		imageTagFactory.setDefaultImageResId(R.drawable.trans);
		imageTagFactory.setErrorImageId(R.drawable.icon_kapor_rybnicny);
		// Each opening of this screen builds its own ImageManager with an LRU bitmap cache.
		ImageManager imageManager = new ImageManager(this, new LoaderSettings.SettingsBuilder().withCacheManager(new LruBitmapCache(this)).build(this));

		ImageView imageView = (ImageView) findViewById(R.id.activity_image_image);
		// For image ID 42 the file asked for is 42.jpg. The loader reads the URL from the view's
		// tag, so setTag must come before load.
		imageView.setTag(imageTagFactory.build(helper.prepareUrl(Constants.SERVERURL, listUrls.get(1), image.getId() + ".jpg"), this));
		imageManager.getLoader().load(imageView);
	}
}
