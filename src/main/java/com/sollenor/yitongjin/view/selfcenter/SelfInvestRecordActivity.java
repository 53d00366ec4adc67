/*
 * Shows two SelfInvestRecordFragment pages, created with 1 and 2, in a ViewPager and keeps them in
 * step with a two-button SegmentedGroup. Swiping to a page checks the matching segment. Checking a
 * segment moves the pager and shows one pair of header texts while hiding the other pair. The
 * segment listener reads mViewPager and the header fields only when it fires, so initSegmented can
 * run before initFragment and before the header lookups.
 */
package com.sollenor.yitongjin.view.selfcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.lib.ui.fragmentpager.MyFragmentPagerAdapter;
import com.sollenor.yitongjin.util.SegmentedGroup;
import com.sollenor.yitongjin.view.WZDApplication;

import java.util.ArrayList;

public class SelfInvestRecordActivity extends FragmentActivity {
	
	private TitleView mTitle;
	private ViewPager mViewPager;
	private SegmentedGroup segmentedGroup;
	private ArrayList<Fragment> fragmentsList;
	private PagerAdapter mPagerAdapter;
	private TextView second;
	private TextView second2;
	private TextView third;
	private TextView third2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selfinvestrecord_list);
		findViews();
	}
	
	private void findViews() {
		initTitle();
		initSegmented();
		// initFragment sets page 0 before attaching the page listener, so that first selection
		// checks no segment.
		initFragment();
		second=(TextView)findViewById(R.id.second_header);
		second2=(TextView)findViewById(R.id.second_header2);
		third=(TextView)findViewById(R.id.third_header);
		third2=(TextView)findViewById(R.id.third_header2);
	}

	private void initFragment() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager1);
		
		fragmentsList = new ArrayList<Fragment>();
		Fragment xfragment = SelfInvestRecordFragment.newInstance(1);
		Fragment tFragment = SelfInvestRecordFragment.newInstance(2);		
		fragmentsList.add(xfragment);
		fragmentsList.add(tFragment);
		
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		mViewPager.setCurrentItem(0);
		
		//This listener is used to change Tab while the same time page is indicated
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Only onPageSelected acts, and only positions 0 and 1 do anything, matching the two fragments
	 * in the pager.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {	
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		
		@Override
		public void onPageSelected(int position) {

			switch (position) {
			case 0:
				// When the checked segment changes, onCheckedChanged fires and updates the header
				// visibility for the swiped page.
				segmentedGroup.check(R.id.segmented1);
				break;
			case 1:
				segmentedGroup.check(R.id.segmented2);
				break;
		}
	  }
	}
			
	private void initSegmented() {
		//segmented group
		segmentedGroup = (SegmentedGroup) findViewById(R.id.segmented);
		segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// segmented1 selects page 0 with second2 and third2 visible. Any other checked id
				// selects page 1 with second and third visible instead.
				if(checkedId == R.id.segmented1){
					mViewPager.setCurrentItem(0);
					second.setVisibility(View.GONE);
					third.setVisibility(View.GONE);
					second2.setVisibility(View.VISIBLE);
					third2.setVisibility(View.VISIBLE);
				}else{
					mViewPager.setCurrentItem(1);
					second.setVisibility(View.VISIBLE);
					third.setVisibility(View.VISIBLE);
					second2.setVisibility(View.GONE);
					third2.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void initTitle() {
		mTitle = (TitleView)findViewById(R.id.title);
		mTitle.setTitle(R.string.selfir_title);
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.string.back, new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		// Throws if the session lacks a numeric screenWidth. Widths of 500 or less shrink the
		// title to 20sp.
		if (Integer
				.parseInt(((WZDApplication) getApplicationContext())
						.getSession().get("screenWidth")) <= 500) {
			TextView title = (TextView) findViewById(R.id.title_text);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
	}
	
}
