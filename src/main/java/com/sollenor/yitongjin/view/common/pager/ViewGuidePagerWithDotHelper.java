/*
 * Extends the guide pager with a row of indicator dots and a page change listener that records the
 * selected page. Each constructor stores the listener in the inherited field after the superclass
 * constructor runs, so the base init attaches it. initDots fills the container through dot_builder
 * and marks page 0 as selected, and setCurrentDot then tracks the selected index.
 */
package com.sollenor.yitongjin.view.common.pager;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewGuidePagerWithDotHelper extends ViewGuidePagerHelper{

	protected LinearLayout dot_layout;// 装载小圆点的容器
	protected ImageView[] dots; // 小圆点的数组

	/**
	 * Index of the selected page, from 0 to page_count - 1.
	 */
	protected int current_index;
	
	protected DotBuilder dot_builder;
	
	public ViewGuidePagerWithDotHelper(ViewPager pager, int page_count, final PageBuilder page_builder, LinearLayout dot_layout) {
		super(pager, page_count, page_builder);
		this.dot_layout = dot_layout;
		
		this.page_change_listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				setCurrentDot(position);
			}
		};
		
	}
	
	public ViewGuidePagerWithDotHelper(ViewPager pager, int page_count, final PageBuilder page_builder, LinearLayout dot_layout, DotBuilder dot_builder) {
		super(pager, page_count, page_builder);
		this.dot_layout = dot_layout;
		// dot_builder is assigned only in this constructor, and initDots calls it.
		this.dot_builder = dot_builder;
		
		this.page_change_listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				setCurrentDot(position);
			}
		};
		
	}
	
	@Override
	public void init() {
		super.init();
	}
	
	protected void initDots() {
		dots = new ImageView[this.page_count];

		// 循环取得小点图片
		for (int i = 0; i < this.page_count; i++) {
			dots[i] = this.dot_builder.getDot(i);
			dot_layout.addView(dots[i]);
			// 得到一个LinearLayout下面的每一个子元素，相当于是单个小点
			dots[i] = (ImageView) dot_layout.getChildAt(i);
			dots[i].setEnabled(true);// 都设为未选中状态
		}
		this.current_index = 0;
		dots[this.current_index].setEnabled(false);// 设置为选中状态
	}
	
	//当滑动ViewPager时，记录当前所在的位置
	protected void setCurrentDot(int position) {
		// Ignores positions outside 0 to page_count - 1 and repeats of the current page; with 3
		// pages, position 3 is dropped.
		if (position < 0 || position > this.page_count - 1 || this.current_index == position) {
			return;
		}

		this.current_index = position;
	}
}
