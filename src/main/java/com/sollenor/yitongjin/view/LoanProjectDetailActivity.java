/*
 * Shows HTML passed in the "noimgContent" extra as styled text under a title bar whose back button
 * closes the screen. The views are injected before the title and the text are set.
 */
package com.sollenor.yitongjin.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.TitleView;

public class LoanProjectDetailActivity extends Activity {
	@ViewInject(R.id.title) private TitleView mTitle;
	@ViewInject(R.id.htmlContext) private TextView htmlContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loanproject_detail);
		ViewUtils.inject(this);
		initTitle();
		setContext();
	}
	private void initTitle() {
		mTitle.setLeftButton(R.id.back_btn, new TitleView.OnLeftButtonClickListener(){
            @Override
            public void onClick(View button) {
            	finish();
            }
        });
        mTitle.setTitle("项目详情");
    }
	private void setContext(){
		// A missing or empty extra leaves the text view with its layout content.
		String context = getIntent().getStringExtra("noimgContent");
		if(context != null && !"".equals(context)){
			htmlContext.setText(Html.fromHtml(context));
		}
	}
}
