/*
 * Robolectric tests of the payment flow in PayActivity against the gateway records in
 * server.backend.gateway. A payment starts with WYPay.pay from a host activity or from the example
 * app, and PayActivity is then built from the intent that was started. The fragment in
 * wyp_main_container is the current screen, and the helpers read and type into that fragment's
 * views. The flow runs card number, then card info, then SMS check, then a success or failure
 * screen, and a saved card first goes through card select. Whether a payment succeeds depends on
 * gatewayPays. result checks the code and message PayActivity finishes with.
 */
package com.talrinor.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollenor.yitongjin.BackendTest;
import com.talrinor.payments.base.bankcard.BankListDialog;
import com.talrinor.payments.base.bankcard.CardInfoFragment;
import com.talrinor.payments.base.bankcard.CardNumberFragment;
import com.talrinor.payments.base.bankcard.CardSelectFragment;
import com.talrinor.payments.base.bankcard.NoLoginSuccessFragment;
import com.talrinor.payments.base.bankcard.PayFailFragment;
import com.talrinor.payments.base.bankcard.SmsVerifyFragment;
import com.talrinor.payments.example.PayExampleActivity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.GatewayApi;

/** The payment jobs, through PayActivity and the gateway stand-in. */
public class PayTest extends BackendTest {

	/**
	 * A debit card number whose BIN the payment screens know and which passes the Luhn check.
	 */
	static final String CMB_DEBIT = "6225880000001231";

	/**
	 * Set by start or by a test directly. Every helper reads the current screen from it.
	 */
	PayActivity pay;

	/**
	 * A valid order; PayRulesTest changes one field of it at a time. Currency 156 is the only one
	 * accepted.
	 */
	static PayInfo order() {
		PayInfo order = new PayInfo();
		order.merchantNum = "M100";
		order.tradeNum = "T1";
		order.tradeName = "账户充值";
		order.tradeTime = new Date();
		order.tradeAmount = new BigDecimal("100.00");
		order.currency = 156;
		order.notifyUrl = "http://shop.example/notify";
		return order;
	}

	private void start(PayInfo order) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// pay returns null when it accepts an order and starts PayActivity.
		assertNull(WYPay.pay(order, host, 1));
		pay = Robolectric.buildActivity(PayActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
	}

	private Fragment screen() {
		return pay.getSupportFragmentManager().findFragmentById(R.id.wyp_main_container);
	}

	private void waitForScreen(Class<? extends Fragment> type) throws Exception {
		// The test waits until the screen is the given type and its view is created, because
		// fragment changes are applied later.
		waitFor(() -> type.isInstance(screen()) && screen().getView() != null);
	}

	private View view(int id) {
		return screen().getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	private static void click(View view) {
		// A disabled button fails the test instead of ignoring the click.
		assertTrue(view.isEnabled());
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String toast() {
		// The toast uses a custom view, and its text sits in txt_tip.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_tip)).getText().toString();
	}

	private GatewayApi.Order gatewayOrder() {
		// This takes the first order in the gateway's map.
		return server.backend.gateway.orders.values().iterator().next();
	}

	private void result(int code, String message) {
		assertTrue(pay.isFinishing());
		// The default of 9 makes a missing code fail the comparison.
		assertEquals(code, shadowOf(pay).getResultIntent().getIntExtra(WYPay.RESPONSE_CODE, 9));
		assertEquals(message, shadowOf(pay).getResultIntent().getStringExtra(WYPay.RESPONSE_MESSAGE));
	}

	/** From the card number screen with a debit card of a known BIN to the SMS screen. */
	private void toSmsScreen() throws Exception {
		waitForScreen(CardNumberFragment.class);
		type(R.id.wyp_edit_bankcard, CMB_DEBIT);
		click(view(R.id.wyp_btn_sure));
		waitForScreen(CardInfoFragment.class);
		type(R.id.wyp_edit_name, "张三");
		type(R.id.wyp_edit_idcard, "11010519491231002X");
		type(R.id.wyp_edit_mobile, "13800138000");
		click(view(R.id.wyp_btn_sure));
		waitForScreen(SmsVerifyFragment.class);
	}

	private void confirm(String code) throws Exception {
		type(R.id.edit_sms_checkcode, code);
		click(view(R.id.wyp_btn_submit));
		// The test waits until the submit button is enabled again, or gone because the screen
		// changed.
		waitFor(() -> view(R.id.wyp_btn_submit) == null || view(R.id.wyp_btn_submit).isEnabled());
	}

	@Test
	public void exampleAppPaysWithNewCardOfKnownBin() throws Exception {
		server.backend.gatewayPays = true;
		PayExampleActivity example = Robolectric.buildActivity(PayExampleActivity.class).setup().get();
		Intent intent = shadowOf(example).getNextStartedActivityForResult().intent;
		pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		waitForScreen(CardNumberFragment.class);
		assertEquals("100.00元", text(R.id.wyp_txt_amount));
		// the BIN is looked up from the first 10 digits, one digit shorter at a time
		type(R.id.wyp_edit_bankcard, "621700000");
		assertEquals(View.GONE, view(R.id.wyp_txt_tip_right).getVisibility());
		type(R.id.wyp_edit_bankcard, "6217000000");
		assertEquals("建设银行-储蓄卡", text(R.id.wyp_txt_tip_right));
		// A number that fails the Luhn check still shows its bank, but the confirm button stays
		// disabled.
		type(R.id.wyp_edit_bankcard, "6225880000001232");
		assertEquals("招商银行-储蓄卡", text(R.id.wyp_txt_tip_right));
		assertFalse(view(R.id.wyp_btn_sure).isEnabled()); // fails the Luhn check
		toSmsScreen();
		// The phone is masked to its first three and last four digits.
		assertEquals("验证码已发送至手机138****8000", text(R.id.txt_sms_tip));
		assertEquals(CMB_DEBIT, gatewayOrder().bankCardNum);
		confirm(gatewayOrder().smsCode);
		waitForScreen(NoLoginSuccessFragment.class);
		assertTrue(gatewayOrder().paid);
		click(view(R.id.wyp_btn_submit));
		result(WYPay.RESPONSE_SUCCESS, "支付成功");
		// The example app receives the result and shows its code and message.
		shadowOf(example).receiveResult(intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("0 支付成功", ((TextView) example.findViewById(android.R.id.text1)).getText().toString());
	}

	@Test
	public void newCardFromTheBankListWithCardChecksEndsUnpaid() throws Exception {
		start(order());
		waitForScreen(CardNumberFragment.class);
		type(R.id.wyp_edit_bankcard, "6228480000001237");
		// This number alone leaves the button disabled. Choosing a bank from the list enables it.
		assertFalse(view(R.id.wyp_btn_sure).isEnabled());
		click(view(R.id.wyp_btn_selectbank));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BankListDialog);
		ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.wyp_banklist);
		View icbc = banks.getAdapter().getView(0, null, banks);
		assertEquals("工商银行", ((TextView) icbc.findViewById(R.id.wyp_txt_bankname)).getText().toString());
		// its logo comes through loadImage
		waitFor(() -> ((ImageView) icbc.findViewById(R.id.wyp_img_banklogo)).getDrawable() != null);
		click(icbc.findViewById(R.id.wyp_bankname));
		click(icbc.findViewById(R.id.wyp_cardtype_cc));
		// Choosing the bank and then the credit-card type labels the button with both.
		assertEquals("工商银行-信用卡", ((TextView) view(R.id.wyp_btn_selectbank)).getText().toString());
		click(view(R.id.wyp_btn_sure));
		waitForScreen(CardInfoFragment.class);
		// The credit-card fields are shown only for a credit card.
		assertEquals(View.VISIBLE, view(R.id.wyp_credit_card).getVisibility());
		// The first row holds one bad value for each field and the second row the good values.
		// Each click shows the message for the first field that fails, and that field is then
		// fixed, so the checks run in the order name, ID, mobile, CVV2.
		String[][] fields = { { "Tom", "110105194912310021", "12800138000", "12" }, { "张三", "11010519491231002X", "13800138000", "123" } };
		int[] ids = { R.id.wyp_edit_name, R.id.wyp_edit_idcard, R.id.wyp_edit_mobile, R.id.wyp_edit_cvv2 };
		String[] checks = { "请输入正确的持卡人姓名", "请输入正确的身份证号", "请输入正确的手机号", "请输入卡背面的3位安全码" };
		for (int i = 0; i < ids.length; i++)
			type(ids[i], fields[0][i]);
		// a credit card can't go on without its valid date
		assertFalse(view(R.id.wyp_btn_sure).isEnabled());
		click(view(R.id.wyp_edit_valid));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		// Confirming the date dialog fills the field in the form two digits, a slash, two digits.
		assertTrue(text(R.id.wyp_edit_valid).matches("\\d\\d/\\d\\d"));
		// nor without the agreement, which starts ticked
		click(view(R.id.wyp_check_agree));
		assertFalse(view(R.id.wyp_btn_sure).isEnabled());
		click(view(R.id.wyp_check_agree));
		for (int i = 0; i < ids.length; i++) {
			click(view(R.id.wyp_btn_sure));
			assertEquals(checks[i], toast());
			type(ids[i], fields[1][i]);
		}
		click(view(R.id.wyp_btn_sure));
		waitForScreen(SmsVerifyFragment.class);
		confirm(gatewayOrder().smsCode);
		// gatewayPays is not set, so the correct code still ends on the failure screen and the
		// order stays unpaid.
		waitForScreen(PayFailFragment.class);
		assertFalse(gatewayOrder().paid);
		click(view(R.id.wyp_btn_back));
		result(WYPay.RESPONSE_ERROR, "支付失败");
	}

	@Test
	public void wrongSmsCodesKeepTheSmsScreenUntilResent() throws Exception {
		start(order());
		toSmsScreen();
		String code = gatewayOrder().smsCode;
		String[] answers = { "验证码错误", "验证码错误", "验证码错误次数过多，请重新获取" };
		for (String answer : answers) {
			// The chosen code always differs from the real one. The third wrong code brings the
			// too-many-tries message.
			confirm(code.equals("000000") ? "111111" : "000000");
			assertEquals(answer, toast());
		}
		// After too many tries, even the correct code is expired.
		confirm(code);
		assertEquals("验证码已失效，请重新获取", toast());
		assertTrue(screen() instanceof SmsVerifyFragment);
		// a new code after the 60 s countdown
		assertFalse(view(R.id.btn_sms_send).isEnabled());
		// Advancing the clock 60 seconds ends the countdown that disables resend.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertTrue(view(R.id.btn_sms_send).isEnabled());
		click(view(R.id.btn_sms_send));
		assertFalse(view(R.id.btn_sms_send).isEnabled());
		// The resent code is read from the gateway once it is there.
		waitFor(() -> gatewayOrder().smsCode != null);
		confirm(gatewayOrder().smsCode);
		waitForScreen(PayFailFragment.class);
	}

	@Test
	public void payWithCardTheOrderNames() throws Exception {
		PayInfo order = order();
		BankCard named = new BankCard();
		named.cardNum = "4392250000001239";
		named.cardHolderName = "李四";
		named.cardHolderIDNum = "11010519491231002X";
		named.cardHolderMobile = "13900139000";
		named.cardValidDate = "1230";
		BankCard unknown = new BankCard();
		unknown.cardNum = "6228480000001237";
		order.bankcards = Arrays.asList(named, unknown);
		start(order);
		waitForScreen(CardSelectFragment.class);
		ViewGroup cards = (ViewGroup) view(R.id.wyp_layout_cards);
		assertEquals(2, cards.getChildCount());
		// A saved card shows its bank and type, and its number masked to the first four and last
		// four digits.
		assertEquals("招商银行信用卡 4392 **** **** 1239", ((TextView) cards.getChildAt(0)).getText().toString());
		click(cards.getChildAt(0));
		waitForScreen(CardInfoFragment.class);
		// A named card's holder fields are disabled and shown masked.
		int[] locked = { R.id.wyp_edit_name, R.id.wyp_edit_idcard, R.id.wyp_edit_mobile, R.id.wyp_edit_valid };
		String[] shown = { "*四", "1101**********002X", "139 **** 9000", "**/**" };
		for (int i = 0; i < locked.length; i++) {
			assertFalse(view(locked[i]).isEnabled());
			assertEquals(shown[i], text(locked[i]));
		}
		// Back returns to card select. A card with only a number goes to the card-number screen.
		pay.onBackPressed();
		waitForScreen(CardSelectFragment.class);
		click(((ViewGroup) view(R.id.wyp_layout_cards)).getChildAt(1));
		waitForScreen(CardNumberFragment.class);
	}

	@Test
	public void backOnTheSmsScreenCancels() throws Exception {
		start(order());
		toSmsScreen();
		// Back on the SMS screen asks for confirmation, and confirming finishes with the cancel
		// result.
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
		result(WYPay.RESPONSE_CANCEL, "支付已取消");
	}

	@Test
	public void offlineAtTheStartIsAnError() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra(PayActivity.PAY_INFO, order());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, PayActivity finishes with an error as soon as it starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		result(WYPay.RESPONSE_ERROR, "网络未连接，请检查网络设置");
		// pay itself also refuses with the same message while offline.
		assertEquals("网络未连接，请检查网络设置", WYPay.pay(order(), pay, 1));
	}
}
