/*
 * Backs a ViewPager with a fixed list of prebuilt views and a parallel list of titles under the
 * same indexes. Pages are only added to and removed from the container, not created here, so each
 * view is reused whenever its page returns.
 */
package si.renmeria.reviry.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over ready-made views, with their titles for the TitlePageIndicator
 */
public class PagerAdapterM extends PagerAdapter {

	private ArrayList<View> views;
	private ArrayList<String> titles;

	public PagerAdapterM(ArrayList<View> views, ArrayList<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the very view it added.
		return view == object;
	}
}
