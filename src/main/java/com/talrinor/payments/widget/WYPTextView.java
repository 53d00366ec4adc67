/*
 * A TextView that fades in over 300 ms when made visible. When made gone, it hides at once and
 * cancels any running animation.
 */
package com.talrinor.payments.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * 显示时淡入、隐藏时取消动画的TextView
 *
 */
public class WYPTextView extends TextView {
	public WYPTextView(Context context) {
		super(context);
	}

	public WYPTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public WYPTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
	public void setVisibility(int visibility) {
		// Only a change from not visible to visible animates; execution then falls through to
		// super.setVisibility below.
		if (visibility == View.VISIBLE && getVisibility() != View.VISIBLE) {
            // 加动画
			AlphaAnimation ani = new AlphaAnimation(0, 1);
			ani.setDuration(300);
			this.startAnimation(ani);
		} else if (View.GONE == visibility && getVisibility() != View.GONE) {
            // The view is hidden before the animation is cancelled, and the early return skips the
            // second super call.
            super.setVisibility(visibility);

            // 取消动画
			Animation ani = getAnimation();
			if (ani != null)
				ani.cancel();
			return;
		}

		// 其他情况动效不会执行
		super.setVisibility(visibility);
	}
}
