/*
 * First-run guide. A ViewPager with dot indicators pages through three images, and each page is
 * built on request through the PageBuilder callback getPage. Only the last page uses the layout
 * with a start button. Tapping that button records that the guide was seen and opens the main
 * screen.
 */
package com.sollenor.yitongjin.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.view.common.pager.PageBuilder;
import com.sollenor.yitongjin.view.common.pager.ViewGuidePagerWithDotHelper;
import com.sollenor.yitongjin.view.main.MainActivity;

/**
 * 第一次启动时的引导页，最后一页的按钮进入主界面
 */
public class GuideActivity extends Activity implements PageBuilder {

	/**
	 * The page count comes from this array, so adding a drawable adds a page and moves the start
	 * button onto it.
	 */
	private static final int[] GUIDE_IMAGES = { R.drawable.guide_01,
			R.drawable.guide_02, R.drawable.guide_03 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		new ViewGuidePagerWithDotHelper((ViewPager) findViewById(R.id.viewpager),
				GUIDE_IMAGES.length, this, (LinearLayout) findViewById(R.id.ll)).init();
	}

	@Override
	public View getPage(int position) {
		// The last index (2 for three images) selects the layout that has the button.
		boolean last = position == GUIDE_IMAGES.length - 1;
		View page = getLayoutInflater().inflate(
				last ? R.layout.what_new_last : R.layout.what_new_normal, null);
		((ImageView) page.findViewById(R.id.guide_img)).setImageResource(GUIDE_IMAGES[position]);
		if (last) {
			page.findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goHome();
				}
			});
		}
		return page;
	}

	private void goHome() {
		// 引导只显示一次，SplashActivity 读这个值
		SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
		// The flag is committed before leaving, so it is already on disk when the main screen
		// opens.
		preferences.edit().putBoolean("isFirstIn", false).commit();

		startActivity(new Intent(GuideActivity.this, MainActivity.class));
		// Finishing removes the guide from the back stack, so Back on the main screen does not
		// return here.
		finish();
	}
}
