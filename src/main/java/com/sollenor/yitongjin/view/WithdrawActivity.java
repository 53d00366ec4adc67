/*
 * Withdrawal screen. It shows the available balance and a masked bank card from intent extras,
 * then checks the typed amount. On a valid amount it opens HtmlPostActivity with the custodian
 * page URL and a "param" string holding the user id and amount, then closes itself.
 */
package com.sollenor.yitongjin.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.util.StringHelper;
import com.sollenor.yitongjin.view.common.pager.MyDialog;
import com.sollenor.yitongjin.view.selfcenter.WithDrawListActivity;

/**
 * 提现：输入金额后打开托管方的提现页面
 */
public class WithdrawActivity extends BaseActivity {
	@ViewInject(R.id.title) private TitleView mTitle;
	@ViewInject(R.id.wd_yue_value) private TextView balanceView;
	@ViewInject(R.id.withdraw_money_txt) private EditText moneyText;

	// 可提现金额
	private double avaiMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_withdraw);
		ViewUtils.inject(this);
		initTitle();

		// A missing extra gives 0, and then every positive amount is rejected as too large.
		avaiMoney = getIntent().getDoubleExtra("avaiMoney", 0);
		String bankNo = getIntent().getStringExtra("bankNo");
		balanceView.setText(String.format("%.2f", avaiMoney) + "元");
		// Only the first and last four digits stay visible: 6222021234567890 becomes
		// 6222********7890.
		moneyText.setHint("提现到银行卡 " + StringHelper.strReplace(bankNo, 4, bankNo.length() - 4));
	}

	private void initTitle() {
		mTitle.setTitle(R.string.withdraw_title);
		mTitle.setTitleColor();
		mTitle.setLeftButton(R.id.back_btn, new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mTitle.hideRightButton();
		mTitle.setRTextContent(R.string.withdraw_record);
		mTitle.setRTextColor(getResources().getColor(R.color.theme_orange));
		mTitle.setRText(new TitleView.OnRTextClickListener() {
			@Override
			public void onClick(View text) {
				startActivity(new Intent(WithdrawActivity.this, WithDrawListActivity.class));
			}
		});
	}

	@OnClick(R.id.withdraw_btn)
	public void clickBtn(View view) {
		String money = moneyText.getText().toString().trim();
		double amount;
		try {
			// Empty or unparseable input counts as 0 and gets the enter-an-amount message.
			amount = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			MyDialog.showAlertDialog(this, "请输入提现金额");
			return;
		}
		// Compared as doubles, so with 100.00 available, a typed 100.001 is rejected.
		if (amount > avaiMoney) {
			MyDialog.showAlertDialog(this, "提现金额不能大于可提现金额");
			return;
		}

		Intent intent = new Intent(this, HtmlPostActivity.class);
		intent.putExtra("title", getString(R.string.withdraw_title));
		// The trimmed typed string is sent rather than the parsed number, so "50.50" goes exactly
		// as entered.
		intent.putExtra("param", "userId=" + getApplicationContext().getSession().get("tokenid") + "&money=" + money);
		// Action 22 in the global config supplies the page URL.
		intent.putExtra("url", getApplicationContext().getAction(22).getUrl());
		startActivity(intent);
		// Finishing here means Back from the web page returns to the screen before this form.
		finish();
	}
}
