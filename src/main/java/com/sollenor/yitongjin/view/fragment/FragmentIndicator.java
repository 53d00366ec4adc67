/*
 * Bottom tab bar that builds one equal-width tab per entry in TEXTS, each an icon above a label,
 * and reports taps through OnIndicateListener with the tab index. Highlighting is separate:
 * setIndicator swaps icons and text colours. It is static so the hosting activity can call it
 * directly, and it acts on the views of the most recently constructed indicator.
 */
package com.sollenor.yitongjin.view.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollenor.yitongjin.R;

/**
 * 底部导航栏：首页、投资、个人中心、更多
 */
public class FragmentIndicator extends LinearLayout implements View.OnClickListener {

	/**
	 * ICONS_NORMAL, ICONS_FOCUSED and TEXTS are parallel arrays indexed by tab position; they must
	 * keep the same length, and TEXTS.length sets the tab count.
	 */
	private static final int[] ICONS_NORMAL = { R.drawable.ic_home_normal,
			R.drawable.ic_search_normal, R.drawable.ic_selfcenter_normal,
			R.drawable.ic_more_normal };

	private static final int[] ICONS_FOCUSED = { R.drawable.ic_home_focused,
			R.drawable.ic_search_focused, R.drawable.ic_selfcenter_focused,
			R.drawable.ic_more_focused };

	private static final int[] TEXTS = { R.string.bottom_fav_recommend,
			R.string.bottom_product_list, R.string.bottom_my_xiangyi,
			R.string.bottom_more };

	private static ImageView[] mIcons;

	private static TextView[] mTexts;

	private OnIndicateListener mOnIndicateListener;

	public FragmentIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mIcons = new ImageView[TEXTS.length];
		mTexts = new TextView[TEXTS.length];
		for (int i = 0; i < TEXTS.length; i++) {
			// A width of 0 with weight 1 splits the bar evenly among the tabs.
			addView(createIndicator(context, i), new LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1));
		}
		setIndicator(0);
	}

	private View createIndicator(Context context, int which) {
		LinearLayout tab = new LinearLayout(context);
		tab.setOrientation(VERTICAL);
		tab.setGravity(Gravity.CENTER);
		// The tab index stored as the tag is read back in onClick.
		tab.setTag(which);
		tab.setOnClickListener(this);

		mIcons[which] = new ImageView(context);
		tab.addView(mIcons[which]);

		mTexts[which] = new TextView(context);
		mTexts[which].setText(TEXTS[which]);
		tab.addView(mTexts[which]);
		return tab;
	}

	// 高亮第 which 个标签
	public static void setIndicator(int which) {
		// An indicator must have been constructed first, since mIcons is null until then; an index
		// outside the tab range leaves every tab unhighlighted.
		for (int i = 0; i < mIcons.length; i++) {
			boolean focused = i == which;
			mIcons[i].setImageResource(focused ? ICONS_FOCUSED[i] : ICONS_NORMAL[i]);
			mTexts[i].setTextColor(mTexts[i].getResources().getColor(
					focused ? R.color.menu_text_selected : R.color.menu_text_normal));
		}
	}

	public void setOnIndicateListener(OnIndicateListener listener) {
		mOnIndicateListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mOnIndicateListener != null) {
			mOnIndicateListener.onIndicate(v, (Integer) v.getTag());
		}
	}

	public interface OnIndicateListener {
		void onIndicate(View v, int which);
	}
}
