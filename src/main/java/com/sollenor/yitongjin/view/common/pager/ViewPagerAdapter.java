/*
 * Pages a fixed list of views: each page is added to the pager when needed and removed when
 * dropped, and the view itself is the page key.
 */
package com.sollenor.yitongjin.view.common.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页的适配器，页面固定
 */
public class ViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public ViewPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup viewpager, int position) {
		// The view can be added again only because destroyItem removed it; a view that still has a
		// parent cannot be added.
		viewpager.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup viewpager, int position, Object object) {
		viewpager.removeView((View) object);
	}
}
