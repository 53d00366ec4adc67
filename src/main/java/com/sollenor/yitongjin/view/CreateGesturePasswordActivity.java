/*
 * Two-step pattern setup. The first pattern of at least four cells is kept in mChosenPattern and
 * the view is cleared. The next pattern must equal it, and then it is saved, the gesture-lock flag
 * is set, and the activity finishes. A short or mismatched pattern shows Wrong mode and schedules
 * a clear one second later. Starting a new pattern, clearing, or tapping reset cancels that
 * pending clear. Reset also drops the first pattern so setup begins again.
 */
package com.sollenor.yitongjin.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.LockPatternView;
import com.sollenor.yitongjin.lib.ui.LockPatternView.Cell;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码: 绘制图案, 再绘制一次确认, 一致则保存并打开手势锁
 */
public class CreateGesturePasswordActivity extends Activity {

	// 图案至少连接的点数
	private static final int MIN_PATTERN_CELLS = 4;
	// 错误图案保留显示的时间
	private static final long CLEAR_PATTERN_DELAY = 1000;

	private LockPatternView mLockPatternView;
	private TextView mHeaderText;
	// 第一次绘制的图案, 为 null 时表示还在第一次绘制
	private List<Cell> mChosenPattern;

	/**
	 * A single shared instance, so a pending run can be cancelled with removeCallbacks.
	 */
	private final Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gesturepassword_create);

		mHeaderText = (TextView) findViewById(R.id.gesturepwd_create_text);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		findViewById(R.id.gesturepwd_create_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新设置: 回到第一次绘制
				mChosenPattern = null;
				// Cancels any scheduled clear so it cannot fire after the user has started over.
				mLockPatternView.removeCallbacks(mClearPatternRunnable);
				mLockPatternView.clearPattern();
				mHeaderText.setText(R.string.lockpattern_recording_intro_header);
			}
		});
	}

	private void showWrong(int resId) {
		mHeaderText.setText(resId);
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		// The wrong pattern stays visible for CLEAR_PATTERN_DELAY ms, then the view clears it.
		mLockPatternView.postDelayed(mClearPatternRunnable, CLEAR_PATTERN_DELAY);
	}

	private void saveChosenPatternAndFinish() {
		// The pattern is saved before the flag is set, so if saving throws, the flag stays unset.
		WZDApplication.getInstance().getLockPatternUtils().saveLockPattern(mChosenPattern);
		getSharedPreferences(getString(R.string.shf_guestPW), MODE_PRIVATE).edit()
				.putBoolean("gpw_flag", true).commit(); // 手势锁总开关打开
		Toast.makeText(this, R.string.lockpattern_pattern_confirmed_header, Toast.LENGTH_SHORT).show();
		finish();
	}

	private final LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
			// A new drawing has begun, so the clear left from an earlier wrong attempt must not
			// erase it.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			mHeaderText.setText(R.string.lockpattern_recording_inprogress);
		}

		@Override
		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCellAdded(List<Cell> pattern) {
		}

		@Override
		public void onPatternDetected(List<Cell> pattern) {
			if (mChosenPattern == null) {
				// Fewer than four cells, e.g. three, is rejected here and mChosenPattern stays
				// null.
				if (pattern.size() < MIN_PATTERN_CELLS) {
					showWrong(R.string.lockpattern_recording_incorrect_too_short);
					return;
				}
				// Copied so that later changes to the list passed in cannot alter the kept
				// pattern.
				mChosenPattern = new ArrayList<Cell>(pattern);
				mLockPatternView.clearPattern();
				mHeaderText.setText(R.string.lockpattern_need_to_confirm);
			} else if (mChosenPattern.equals(pattern)) {
				saveChosenPatternAndFinish();
			} else {
				// A mismatch keeps the first pattern, so only the confirmation is retried; only
				// reset starts over.
				showWrong(R.string.lockpattern_need_to_unlock_wrong);
			}
		}
	};
}
