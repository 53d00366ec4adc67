/*
 * Switches the gesture lock on or off and saves the choice as "gpw_flag" in the preferences file
 * named by R.string.shf_guestPW. onCreate loads the preferences, wires the title and the switch
 * listener, and then setContext shows the stored state on the switch and on the set-gesture row.
 */
package com.sollenor.yitongjin.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.SwitchButton;

public class ManageGestureActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TitleView mTitle;
	
	@ViewInject(R.id.btn_switch)
	private SwitchButton btnSwitch; 
	
	@ViewInject(R.id.rl_set_gesture)
	private RelativeLayout rlSetGesture;
	
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gesture_manage);
		ViewUtils.inject(this);
		sp = getSharedPreferences(getString(R.string.shf_guestPW) , MODE_PRIVATE);
		
		initTitle();
		setListener();
		setContext();
	}
	
	private void initTitle(){
		mTitle.setTitle(R.string.gesture_manage);
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.id.left_btn, new TitleView.OnLeftButtonClickListener(){

			@Override
			public void onClick(View button) {
					
			    finish();	
			}
			
		});
	   
	}
	
	private  void setListener(){
		btnSwitch.setOnChangeListener(new  SwitchButton.OnChangeListener(){

			@Override
			public void onChange(SwitchButton switchButton, boolean state) {
				// Turning the switch on with no saved pattern opens the pattern creation screen
				// and writes no flag here; with a saved pattern it writes true. In both cases the
				// set-gesture row appears.
				if (state == true) {
					if (!WZDApplication.getInstance().getLockPatternUtils()
							.savedPatternExists()) {
						Intent intent = new Intent(ManageGestureActivity.this,
								CreateGesturePasswordActivity.class);
						startActivity(intent);
					}else{
						sp.edit().putBoolean("gpw_flag", true).commit();//手势锁总开关打开
					}
					
					rlSetGesture.setVisibility(View.VISIBLE);
				} else {
					// Turning it off only clears the flag and hides the row; any saved pattern is
					// kept.
					sp.edit().putBoolean("gpw_flag", false).commit();
					rlSetGesture.setVisibility(View.GONE);
				}

			}
			
		});
		rlSetGesture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ManageGestureActivity.this,
						CreateGesturePasswordActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void setContext(){
		// A missing key reads as false, so a fresh install shows the lock as off.
		if(sp.getBoolean("gpw_flag", false)){
			btnSwitch.setInitSwitch(true);
			rlSetGesture.setVisibility(View.VISIBLE);
		}else{
			btnSwitch.setInitSwitch(false);
			rlSetGesture.setVisibility(View.GONE);
		}
	}
	
}
