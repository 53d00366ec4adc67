/*
 * Inflates a title bar into itself and exposes setters for the title, the left button, the right
 * button and the right-hand text. Each click setter wraps the caller's listener in a
 * View.OnClickListener that passes on the clicked view. Visibility is handled separately:
 * setLeftButton shows one left button and setRText and setRTextContent show the text. The right
 * button needs showRightButton.
 */
package com.sollenor.yitongjin.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sollenor.yitongjin.R;

/**
 * 通用标题栏：左边返回按钮，中间标题，右边图标按钮或文字
 */
public class TitleView extends FrameLayout {

	private View mTitleView;
	private View mBackBtn;
	private Button mLeftBtn;
	private TextView mTitleText;
	private View mRightBtn;
	private TextView mRightText;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is attached to this frame, so the bar's views are children of this view and
		// the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.title_view, this, true);
		mTitleView = findViewById(R.id.title_view);
		mBackBtn = findViewById(R.id.back_btn);
		mLeftBtn = (Button) findViewById(R.id.left_btn);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mRightBtn = findViewById(R.id.right_btn);
		mRightText = (TextView) findViewById(R.id.right_text);
	}

	public void setTitle(int resId) {
		mTitleText.setText(resId);
	}

	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	public void setTitleColor() {
		mTitleText.setTextColor(getResources().getColor(R.color.theme_orange));
	}

	// 设置标题栏高度
	public void setHeight(int height) {
		// Changes the inner title_view's height in pixels, not the height of this frame.
		ViewGroup.LayoutParams lp = mTitleView.getLayoutParams();
		lp.height = height;
		mTitleView.setLayoutParams(lp);
	}

	/**
	 * 左边按钮：resId 为 R.id.back_btn（图标）或 R.id.left_btn（文字），
	 * 也可以是字符串资源，此时以该文字显示在文字按钮上
	 */
	public void setLeftButton(int resId, final OnLeftButtonClickListener listener) {
		View button;
		// Any other id is used as a string resource for the text button's label.
		if (resId == R.id.back_btn || resId == R.id.left_btn) {
			button = findViewById(resId);
		} else {
			mLeftBtn.setText(resId);
			button = mLeftBtn;
		}
		// Both left buttons are hidden first, so only the chosen one ends up visible.
		hiddenLeftButton();
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	public void hiddenLeftButton() {
		mBackBtn.setVisibility(View.GONE);
		mLeftBtn.setVisibility(View.GONE);
	}

	public void setRightButton(final OnRightButtonClickListener listener) {
		// Only sets the click handler; the button keeps its current visibility.
		mRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	public void showRightButton() {
		mRightBtn.setVisibility(View.VISIBLE);
	}

	// 隐藏右边的按钮和文字（之后 setRTextContent/setRText 会重新显示文字）
	public void hideRightButton() {
		mRightBtn.setVisibility(View.GONE);
		mRightText.setVisibility(View.GONE);
	}

	public void hiddenRightButton() {
		hideRightButton();
	}

	// 右边文字
	public void setRTextContent(int resId) {
		mRightText.setText(resId);
		mRightText.setVisibility(View.VISIBLE);
	}

	public void setRTextColor(int color) {
		mRightText.setTextColor(color);
	}

	public void setRText(final OnRTextClickListener listener) {
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	public interface OnLeftButtonClickListener {
		void onClick(View button);
	}

	public interface OnRightButtonClickListener {
		void onClick(View button);
	}

	public interface OnRTextClickListener {
		void onClick(View text);
	}
}
