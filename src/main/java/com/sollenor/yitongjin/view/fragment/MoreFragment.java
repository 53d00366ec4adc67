/*
 * More tab: inflates its layout, injects views and click handlers with xUtils, and sets up a title
 * bar with no side buttons. Each tapped row opens its own help-type activity.
 */
package com.sollenor.yitongjin.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.view.help.HelpActivity;
import com.sollenor.yitongjin.view.help.ProductIntroActivity;
import com.sollenor.yitongjin.view.help.SafeBZActivity;

/**
 * 更多：产品介绍、安全保障、帮助中心
 */
public class MoreFragment extends Fragment {

	@ViewInject(R.id.title)
	private TitleView mTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		// Injection must come before the mTitle calls below; it also binds clickBtn to the three
		// rows listed in @OnClick.
		ViewUtils.inject(this, view);
		mTitle.setTitle(R.string.title_more);
		mTitle.setTitleColor();
		mTitle.hiddenLeftButton();
		mTitle.hideRightButton();
		return view;
	}

	@OnClick({ R.id.more_product_intro, R.id.more_about_us, R.id.more_help_center })
	public void clickBtn(View view) {
		Intent intent = null;
		// The view id picks the target activity; only the three ids bound in @OnClick reach this
		// method.
		switch (view.getId()) {
		case R.id.more_product_intro: // 产品介绍
			intent = new Intent(getActivity(), ProductIntroActivity.class);
			break;
		case R.id.more_about_us: // 安全保障
			intent = new Intent(getActivity(), SafeBZActivity.class);
			break;
		case R.id.more_help_center: // 帮助中心
			intent = new Intent(getActivity(), HelpActivity.class);
			break;
		}
		startActivity(intent);
	}
}
