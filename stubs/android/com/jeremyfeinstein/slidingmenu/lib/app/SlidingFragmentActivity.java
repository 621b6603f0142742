/*
 * Stand-in for SlidingMenu's SlidingFragmentActivity (no registry serves it), on ActionBarSherlock.
 * The view given to setBehindContentView lives in the window's decor, hidden, beside whatever
 * layout the subclass sets; toggle() shows or hides it.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.removeAllViews();
		slidingMenu.addView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
		((ViewGroup) getWindow().getDecorView()).addView(slidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
