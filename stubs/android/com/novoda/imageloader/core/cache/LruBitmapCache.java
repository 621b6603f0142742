/* Stand-in for Novoda ImageLoader's LruBitmapCache: a small memory cache of decoded pictures by URL. */
package com.novoda.imageloader.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class LruBitmapCache extends LruCache<String, Bitmap> {

	public LruBitmapCache(Context context) {
		super(4 * 1024 * 1024);
	}

	@Override
	protected int sizeOf(String url, Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}
