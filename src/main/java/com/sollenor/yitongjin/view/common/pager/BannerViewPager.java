/*
 * ViewPager subclass that adds only the attribute-set constructor, so it can be inflated from
 * layout XML under its own class name.
 */
package com.sollenor.yitongjin.view.common.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页Banner的ViewPager，循环由BannerPagerAdapter实现，自动翻页由HomeFragment定时调用BannerHelper
 */
public class BannerViewPager extends ViewPager {

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
