/*
 * Shows the logged-in user's pictures on two pager pages: one grid of revir pictures and one of
 * catch (ulovky) pictures. The user comes from the userLogged JSON in preferences; without it a
 * login toast appears and both grids stay empty. Otherwise DownloaderImages fetches that user's
 * image lists, and onPostExecute hands each list to its grid's GridImagesAdapter. Thumbnails load
 * through one shared ImageManager and a tag factory sized 333 by 250, and a tap opens
 * ActivityImage for the full picture.
 */
package si.renmeria.reviry.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.LoaderSettings;
import com.novoda.imageloader.core.cache.LruBitmapCache;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

import si.renmeria.reviry.R;
import si.renmeria.reviry.adapters.PagerAdapterM;
import si.renmeria.reviry.menu.MenuActivity;
import si.renmeria.reviry.objects.ObjectImage;
import si.renmeria.reviry.objects.ObjectUser;
import si.renmeria.reviry.objects.ObjectUserImages;
import si.renmeria.reviry.utils.Constants;
import si.renmeria.reviry.utils.Helper;
import si.renmeria.reviry.utils.ViewHolder;

/**
 * The logged-in user's pictures: of revíry and of catches
 */
public class ActivityUserPictures extends MenuActivity {

	/**
	 * Thumbnail size given to the tag factory: 333 wide by 250 high, about a 4:3 frame.
	 */
	private static final int IMAGE_SIZE_DEF_H = 250;
	private static final int IMAGE_SIZE_DEF_W = 333;

	private GridView gridReviry;
	private GridView gridUlovky;

	private LayoutInflater mInflater;
	private Gson gson;
	private Helper helper;
	private ObjectUser loggedUser;

	/**
	 * Shared by every cell on both pages, so they use one LRU bitmap cache.
	 */
	protected ImageManager imageManagerDef;
	protected ImageTagFactory imageTagFactoryDef;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the revir pager layout, which supplies the pager and indicator views found below.
		setContentView(R.layout.activity_revir);

		gson = new Gson();
		helper = new Helper(this);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Null when no user is stored; this decides below whether anything is downloaded.
		loggedUser = gson.fromJson(myPrefs.getString("userLogged", null), ObjectUser.class);

		imageManagerDef = new ImageManager(this, new LoaderSettings.SettingsBuilder().withCacheManager(new LruBitmapCache(this)).build(this));
		imageTagFactoryDef = ImageTagFactory.newInstance();
		imageTagFactoryDef.setHeight(IMAGE_SIZE_DEF_H);
		imageTagFactoryDef.setWidth(IMAGE_SIZE_DEF_W);
		imageTagFactoryDef.setDefaultImageResId(R.drawable.trans);
		imageTagFactoryDef.setErrorImageId(R.drawable.icon_kapor_rybnicny);

		View layoutReviry = mInflater.inflate(R.layout.gridview, null);
		gridReviry = (GridView) layoutReviry.findViewById(R.id.grid);
		// Both grids start with empty lists so getCount works before the download finishes.
		gridReviry.setAdapter(new GridImagesAdapter(new ArrayList<ObjectImage>()));
		View layoutUlovky = mInflater.inflate(R.layout.gridview, null);
		gridUlovky = (GridView) layoutUlovky.findViewById(R.id.grid);
		gridUlovky.setAdapter(new GridImagesAdapter(new ArrayList<ObjectImage>()));

		ArrayList<String> headersForPager = new ArrayList<String>();
		headersForPager.add(getResources().getString(R.string.menu_reviry));
		headersForPager.add(getResources().getString(R.string.revir_ulovky));

		ArrayList<View> viewsForPager = new ArrayList<View>();
		viewsForPager.add(layoutReviry);
		viewsForPager.add(layoutUlovky);

		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapterM(viewsForPager, headersForPager));

		TitlePageIndicator mIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		mIndicator.setTypeface(typeface);
		mIndicator.setViewPager(mPager);

		if (loggedUser != null)
			new DownloaderImages().execute();
		else
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();
	}

	public class GridImagesAdapter extends BaseAdapter {

		private ArrayList<ObjectImage> list;

		public GridImagesAdapter(ArrayList<ObjectImage> list) {
			this.list = list;
		}

		public void updateAdapter(ArrayList<ObjectImage> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_grid_image, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityUserPictures.this, ActivityImage.class);
					intent.putExtra("image", gson.toJson(list.get(position)));
					startActivity(intent);
				}
			});

			holder.imageView = (ImageView) convertView.findViewById(R.id.item_grid_image_image);
			// Cells ask for thumb/42.jpg under entry 1 of listUrls for image ID 42, while
			// ActivityImage fetches the full 42.jpg.
			holder.imageView.setTag(imageTagFactoryDef.build(helper.prepareUrl(Constants.SERVERURL, listUrls.get(1), "thumb/" + list.get(position).getId() + ".jpg"), ActivityUserPictures.this));
			imageManagerDef.getLoader().load(holder.imageView);

			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	private class DownloaderImages extends AsyncTask<InputStream, Void, Boolean> {

		boolean loaded = false;
		ByteArrayBuffer baf;
		ObjectUserImages userImages;

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				// The logged user's ID is appended to the request path; loggedUser is non-null
				// here because onCreate starts this task only when it is set.
				URL url = new URL(helper.prepareUrl(Constants.SERVERURL, listUrls.get(0), "get_user_images_API_KEY_PLACEHOLDER/6__" + loggedUser.getId()));

				InputStream is = null;
				int counter = 0;

				// up to two attempts while the server answers with not found
				while (!loaded && counter < 2) {
					try {
						is = url.openConnection().getInputStream();
						loaded = true;
					} catch (FileNotFoundException e) {
						// A not-found answer waits 30 ms and retries; after two misses loaded
						// stays false and userImages stays null.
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
					// The decompressed JSON is one ObjectUserImages that holds both image lists.
					userImages = gson.fromJson(Helper.decompress(baf.toByteArray()), ObjectUserImages.class);
				}
			} catch (Exception e) {
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {
			// userImages stays null after any failure, leaving both grids empty.
			if (userImages != null) {
				((GridImagesAdapter) gridReviry.getAdapter()).updateAdapter(userImages.getListImagesReviry());
				((GridImagesAdapter) gridUlovky.getAdapter()).updateAdapter(userImages.getListImagesUlovky());
			}
		}
	}
}
