/* Stand-in for Novoda ImageLoader's ImageTagFactory: builds the tags that ImageManager loads. */
package com.novoda.imageloader.core.model;

import android.content.Context;

public class ImageTagFactory {

	private int width;
	private int height;
	private int defaultImageResId;
	private int errorImageId;
	private int animation;

	public static ImageTagFactory newInstance() {
		return new ImageTagFactory();
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDefaultImageResId(int defaultImageResId) {
		this.defaultImageResId = defaultImageResId;
	}

	public void setErrorImageId(int errorImageId) {
		this.errorImageId = errorImageId;
	}

	public void setAnimation(int animation) {
		this.animation = animation;
	}

	/**
	 * Unlike Novoda's factory, whose tags carry a width and height, this build drops width, height
	 * and animation.
	 */
	public ImageTag build(String url, Context context) {
		return new ImageTag(url, defaultImageResId, errorImageId);
	}
}
