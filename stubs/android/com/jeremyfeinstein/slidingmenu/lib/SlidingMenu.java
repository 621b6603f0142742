/*
 * Stand-in for jfeinstein10's SlidingMenu library (no registry serves it).
 * A plain container for the menu behind the content: hidden until toggled, drawn over the activity.
 * The setters only keep their values; nothing slides.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private int shadowDrawable;
	private int behindOffsetRes;
	private int shadowWidthRes;
	private int touchmodeMarginThreshold;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void toggle() {
		setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffsetRes = resId;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidthRes = resId;
	}

	public void setTouchmodeMarginThreshold(int touchmodeMarginThreshold) {
		this.touchmodeMarginThreshold = touchmodeMarginThreshold;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}
}
