/*
 * Hosts the four main tabs. Each fragment sits in its own container, all four are added in one
 * transaction, and switching tabs only shows one and hides the rest, so each keeps its state. Taps
 * on FragmentIndicator drive showFragment, which also records the current tab so onResume can
 * restore the highlight.
 */
package com.sollenor.yitongjin.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.view.LoginActivity;
import com.sollenor.yitongjin.view.WZDApplication;
import com.sollenor.yitongjin.view.fragment.FragmentIndicator;
import com.sollenor.yitongjin.view.fragment.HomeFragment;
import com.sollenor.yitongjin.view.fragment.InvestFragment;
import com.sollenor.yitongjin.view.fragment.MoreFragment;
import com.sollenor.yitongjin.view.fragment.SelfCenterFragment;

/**
 * 主界面：底部四个标签切换 首页/投资/个人中心/更多
 */
public class MainActivity extends FragmentActivity {

	private Fragment[] mFragments;

	// 当前显示的标签
	private int mCurrent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android requires window features to be
		// requested before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_main);

		FragmentIndicator indicator = (FragmentIndicator) findViewById(R.id.indicator);
		indicator.setOnIndicateListener(new FragmentIndicator.OnIndicateListener() {
			@Override
			public void onIndicate(View v, int which) {
				showFragment(which);
			}
		});
		initFragments();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 退出登录后以 CLEAR_TOP|SINGLE_TOP 回到这里，重建各页以刷新登录状态
		initFragments();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// HomeFragment.onStart 会把标签切回首页，这里改回当前页
		FragmentIndicator.setIndicator(mCurrent);
	}

	private void initFragments() {
		mFragments = new Fragment[] { HomeFragment.newInstance(0),
				InvestFragment.newInstance(1), SelfCenterFragment.newInstance(2),
				new MoreFragment() };
		// commitAllowingStateLoss avoids an exception when this runs after the state has been
		// saved, as can happen when onNewIntent rebuilds the fragments.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_home, mFragments[0])
				.replace(R.id.fragment_invest, mFragments[1])
				.replace(R.id.fragment_selfcenter, mFragments[2])
				.replace(R.id.fragment_more, mFragments[3])
				.commitAllowingStateLoss();
		// The replacement and the show/hide transactions are committed in that order, so home is
		// the visible tab after every rebuild.
		showFragment(0);
	}

	private void showFragment(int which) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			if (i == which) {
				ft.show(mFragments[i]);
			} else {
				ft.hide(mFragments[i]);
			}
		}
		ft.commitAllowingStateLoss();
		FragmentIndicator.setIndicator(which);
		mCurrent = which;
	}

	public boolean hasLogin() {
		// Calling equals on the literal gives false, rather than throwing, when isLogin is
		// missing.
		return "1".equals(((WZDApplication) getApplicationContext()).getSession().get("isLogin"));
	}

	public void goLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}
}
