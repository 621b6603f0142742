/*
 * Stand-in for Novoda's ImageLoader (no registry serves it). load() shows the tag's default image,
 * fetches the tag's URL in the background, decodes it and sets it, or sets the error image on failure.
 * Decoded pictures stay in the settings' memory cache.
 */
package com.novoda.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.novoda.imageloader.core.model.ImageTag;

import java.io.InputStream;
import java.net.URL;

public class ImageManager {

	private LoaderSettings settings;

	public ImageManager(Context context, LoaderSettings settings) {
		this.settings = settings;
	}

	/**
	 * Returns itself, where the library's getLoader() returns a separate Loader.
	 */
	public ImageManager getLoader() {
		return this;
	}

	public void load(final ImageView imageView) {
		final ImageTag tag = (ImageTag) imageView.getTag();
		Bitmap cached = settings.getCache().get(tag.getUrl());
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(tag.getDefaultResourceId());
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream is = new URL(tag.getUrl()).openConnection().getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					return bitmap;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (imageView.getTag() != tag) return;
				if (bitmap == null) {
					imageView.setImageResource(tag.getErrorResourceId());
				} else {
					settings.getCache().put(tag.getUrl(), bitmap);
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
