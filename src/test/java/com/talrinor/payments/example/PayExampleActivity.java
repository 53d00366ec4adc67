/*
 * Builds a sample order and hands it to WYPay.pay with a request code. Whatever string pay returns
 * is shown at once, and the code and message in the result Intent are shown later in
 * onActivityResult.
 */
package com.talrinor.payments.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.talrinor.payments.PayInfo;
import com.talrinor.payments.WYPay;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The README's example: pays an order with WYPay.pay and shows the result it gets back.
 */
public class PayExampleActivity extends Activity {

	/**
	 * Passed to pay and matched again in onActivityResult, so results for other requests are
	 * ignored.
	 */
	static final int REQUEST_PAY = 1;

	private TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultText = new TextView(this);
		resultText.setId(android.R.id.text1);
		setContentView(resultText);

		PayInfo payInfo = new PayInfo();
		payInfo.merchantNum = "M100";
		payInfo.tradeNum = "T20150601001";
		payInfo.tradeName = "账户充值";
		payInfo.tradeTime = new Date();
		payInfo.tradeAmount = new BigDecimal("100.00");
		payInfo.currency = 156; // 人民币
		payInfo.notifyUrl = "http://shop.example/pay/notify";
		// When pay returns null, the text view stays empty until a result Intent arrives.
		String error = WYPay.pay(payInfo, this, REQUEST_PAY);
		if (error != null)
			resultText.setText(error);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no Intent nothing is shown. A missing code extra reads as WYPay.RESPONSE_ERROR.
		if (requestCode == REQUEST_PAY && data != null)
			resultText.setText(data.getIntExtra(WYPay.RESPONSE_CODE, WYPay.RESPONSE_ERROR) + " "
					+ data.getStringExtra(WYPay.RESPONSE_MESSAGE));
	}
}
