/*
 * Sets up a ViewPager over a fixed number of pages, building each page once through a PageBuilder
 * and wrapping the pages in a ViewPagerAdapter. During init it attaches a page change listener,
 * which can be passed at construction or assigned by a subclass before init runs. setPagerHeight
 * sizes the pager's container from the screen width.
 */
package com.sollenor.yitongjin.view.common.pager;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.sollenor.yitongjin.R;

import java.util.ArrayList;

public class ViewGuidePagerHelper {
	protected ViewPager pager;
	
	protected int page_count;
	
	protected PageBuilder page_builder;
	
	protected ViewPager.OnPageChangeListener page_change_listener;
	
	
	public ViewGuidePagerHelper(ViewPager pager, int page_count, PageBuilder page_builder) {
		this(pager, page_count, page_builder, null);
	}
	
	public ViewGuidePagerHelper(ViewPager pager, int page_count, PageBuilder page_builder, ViewPager.OnPageChangeListener page_change_listener) {
		this.pager = pager;
		this.page_count = page_count;
		this.page_builder = page_builder;
		this.page_change_listener = page_change_listener;
	}
	
	public void init() {
		ArrayList<View> views = new ArrayList<View>(page_count);
		
		// 获取界面
		for (int i = 0; i < page_count; i++) {
			views.add(this.page_builder.getPage(i));
		}
		pager.setAdapter(new ViewPagerAdapter(views));

		// With no listener set, any listener already on the pager stays in place.
		if(this.page_change_listener != null) {
			pager.setOnPageChangeListener(this.page_change_listener);
		}
		
	}
	
	//按屏幕宽度和比例动态设置ViewPager的高度
	public void setPagerHeight(double scale) {
		DisplayMetrics dm = new DisplayMetrics();
		Activity act = (Activity)this.pager.getContext();
	    act.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    ViewPager vp = (ViewPager)act.findViewById(R.id.viewpager);
	    View v = (View)vp.getParent();
	    ViewGroup.LayoutParams params = v.getLayoutParams();
	    // Scale 1.5 on a 720-pixel-wide screen sets the parent height to 480. The pager is looked
	    // up by the viewpager id in the activity rather than taken from the field.
	    params.height = (int) (dm.widthPixels / scale);
	    v.setLayoutParams(params);
	}
	
	
}
