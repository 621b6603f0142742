/* Stand-in for Novoda ImageLoader's ImageTag: what an ImageView's tag asks the loader for. */
package com.novoda.imageloader.core.model;

public class ImageTag {

	private final String url;
	private final int defaultResourceId;
	private final int errorResourceId;

	ImageTag(String url, int defaultResourceId, int errorResourceId) {
		this.url = url;
		this.defaultResourceId = defaultResourceId;
		this.errorResourceId = errorResourceId;
	}

	public String getUrl() {
		return url;
	}

	public int getDefaultResourceId() {
		return defaultResourceId;
	}

	public int getErrorResourceId() {
		return errorResourceId;
	}
}
