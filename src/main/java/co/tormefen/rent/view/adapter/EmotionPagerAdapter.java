/*
 * Serves a fixed list of prebuilt page views to a ViewPager. A page is added to the pager when it
 * is needed and removed when it scrolls away, but the list keeps it, so pages are reused and never
 * rebuilt.
 */
package co.tormefen.rent.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情面板的分页：每页是一个已经建好的表情网格
 */
public class EmotionPagerAdapter extends PagerAdapter {

	List<View> pages;

	public EmotionPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages != null ? pages.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
