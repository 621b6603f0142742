/* Stand-in for Novoda ImageLoader's LoaderSettings: here only the memory cache. */
package com.novoda.imageloader.core;

import android.content.Context;

import com.novoda.imageloader.core.cache.LruBitmapCache;

public class LoaderSettings {

	private LruBitmapCache cache;

	LruBitmapCache getCache() {
		return cache;
	}

	public static class SettingsBuilder {

		private LruBitmapCache cache;

		public SettingsBuilder withCacheManager(LruBitmapCache cache) {
			this.cache = cache;
			return this;
		}

		public LoaderSettings build(Context context) {
			LoaderSettings settings = new LoaderSettings();
			settings.cache = cache != null ? cache : new LruBitmapCache(context);
			return settings;
		}
	}
}
