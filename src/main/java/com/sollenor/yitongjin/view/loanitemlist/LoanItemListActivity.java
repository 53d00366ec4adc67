/*
 * Builds the invest list screen. It sets up a custom title bar, picks the font sizes from the
 * stored screen width, and fills a radio group with one sort tab per sort type from the global
 * config. Checking a tab hands that tab's tagged value and the body text size to the list view,
 * which swaps in a new adapter and reloads. Checking the first tab at the end of setup triggers
 * the first load, so the list view's flags must be set before initSortTab runs.
 */
package com.sollenor.yitongjin.view.loanitemlist;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.domain.SortType;
import com.sollenor.yitongjin.view.BaseActivity;

import java.util.List;

public class LoanItemListActivity extends BaseActivity {
	private LoanItemListView vLoanItemList;

	// font size
	private float headSize=20f;
	private float textSize=16f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 使用自定义标题栏，放在setContentView之前
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_loan_item_list);

		// Called after setContentView so title_bar replaces the default title, which makes
		// title_text and back_btn findable below.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar);
		// The width is stored as a string in the session; Integer.parseInt throws
		// NumberFormatException if it is absent or not numeric.
		Integer screenWidth = Integer.parseInt(getApplicationContext().getSession().get("screenWidth"));
		
		
	   // 屏幕宽度不大于500时使用较小的字号
       if(screenWidth<=500){
    	   ((TextView) findViewById(R.id.title_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
       	// For example, a width of 480 gives 18sp tabs and 14sp list text, while 720 keeps 20 and
       	// 16.
       	headSize = 18f;
       	textSize = 14f;
       }
       ((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.i_want_invest));
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		vLoanItemList = (LoanItemListView)findViewById(R.id.item_list);
		// Must come before initSortTab, because checking the first tab starts a load that reads
		// this flag.
		vLoanItemList.setOnlyInvesting(true);
		initSortTab();
	}
	
	private void initSortTab(){
		RadioGroup sort_tabs = (RadioGroup)findViewById(R.id.sort_tabs);
		// Drops any children from the layout so the group holds only config tabs and child 0 is
		// the first config entry.
		sort_tabs.removeAllViews();
		//初始化按钮排序类型
		List<SortType> sortType = (List<SortType>)getApplicationContext().getGlobalConfigManager()
			.getObject(29);
		for(int i = 0; i < sortType.size(); ++i){
			RadioButton button = new RadioButton(this);
			button.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
			button.setGravity(Gravity.CENTER_VERTICAL);
			button.setTextColor(getResources()
				.getColorStateList(R.drawable.sort_tab_color));
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, headSize);
			// A transparent button drawable hides the radio circle, so only the background and the
			// label show.
			button.setButtonDrawable(android.R.color.transparent);
			button.setBackgroundResource(R.drawable.sort_tab_bg);
			button.setText(sortType.get(i).getName());
			// The tag is read back in the listener and cast to Integer, so getValue must yield an
			// Integer or the cast throws ClassCastException.
			button.setTag(sortType.get(i).getValue());
			button.setPadding(
				getResources().getDimensionPixelSize(R.dimen.hspace_shorter),   
				getResources().getDimensionPixelSize(R.dimen.vspace_shorter),
				getResources().getDimensionPixelSize(R.dimen.hspace_shorter),
				getResources().getDimensionPixelSize(R.dimen.vspace_shorter));
			sort_tabs.addView(button);
		}
		
		sort_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {			
				// Looks up the checked button by id and passes its tag and the list text size;
				// setSortType then rebuilds the adapter and reloads from page 1.
				vLoanItemList.setSortType((Integer)(group.findViewById(
					checkedId).getTag()), textSize);				
			}
        });
		
		((RadioButton)((RadioGroup)findViewById(R.id.sort_tabs))
			.getChildAt(0)).setChecked(true);
	}
}
