/*
 * Robolectric tests of the order checks in WYPay.pay and of StringUtil's card and holder checks.
 * refused starts from PayTest's valid order, changes one field, and expects pay to return the
 * error with its parameter-error prefix and start no activity. An order that passes makes pay
 * return null and start PayActivity for a result, with the order in its PAY_INFO extra. Optional
 * fields that fail their checks are set to null instead of refusing the order.
 */
package com.talrinor.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talrinor.util.StringUtil;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WYPay.pay's checks of the order, and the card and holder checks the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own host activity with no
	 * started intents.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private void refused(Consumer<PayInfo> change, String error) {
		PayInfo order = PayTest.order();
		change.accept(order);
		assertEquals("参数错误：" + error, WYPay.pay(order, host, 1));
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	private static BankCard card(String number) {
		BankCard card = new BankCard();
		card.cardNum = number;
		return card;
	}

	@Test
	public void payStartsOnlyAGoodOrder() {
		refused(o -> o.merchantNum = "", "商户编号不能为空");
		// 65 copies of one character is one more than the 64 allowed.
		refused(o -> o.tradeName = new String(new char[65]).replace('\0', '单'), "交易名称不能超过64位");
		refused(o -> o.tradeTime = null, "交易时间不能为空");
		// Three decimals are refused even though the amount is inside the allowed range.
		refused(o -> o.tradeAmount = new BigDecimal("1.001"), "交易金额须在0.01至9999999999.99元之间，最多两位小数");
		refused(o -> o.currency = 0, "币种无效，目前只支持人民币（156）");
		refused(o -> o.notifyUrl = "not a url", "异步通知地址格式不正确");
		// Eleven copies of a valid card exceed the limit of ten, and a single card failing the
		// Luhn check is refused.
		refused(o -> o.bankcards = Collections.nCopies(11, card("6225880000001231")), "银行卡不能超过10张");
		refused(o -> o.bankcards = Collections.singletonList(card("6225880000001232")), "银行卡号不正确");

		// optional fields that fail their check are dropped, not refused
		PayInfo order = PayTest.order();
		order.mobile = "12345";
		order.realName = "张三";
		// A null return means the order was accepted. The bad mobile is set to null, while the
		// valid real name goes on in the extra.
		assertNull(WYPay.pay(order, host, 1));
		assertNull(order.mobile);
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("张三", ((PayInfo) started.getSerializableExtra(PayActivity.PAY_INFO)).realName);
	}

	@Test
	public void cardAndHolderChecks() {
		assertTrue(StringUtil.isValidCardNumber("6225880000001231"));
		// Only the last digit differs from the valid number above, and that breaks the Luhn sum.
		assertFalse(StringUtil.isValidCardNumber("6225880000001232")); // Luhn
		assertFalse(StringUtil.isValidCardNumber("62258800001"));
		assertTrue(StringUtil.isValidIdCard("11010519491231002X"));
		assertFalse(StringUtil.isValidIdCard("110105194912310021")); // check digit
		assertTrue(StringUtil.isValidMobile("13800138000"));
		assertFalse(StringUtil.isValidMobile("12800138000"));
		assertTrue(StringUtil.isValidName("欧阳·娜娜"));
		assertFalse(StringUtil.isValidName("张"));
		assertTrue(StringUtil.isValidDate("1230"));
		// "1330" fails where "1230" passes.
		assertFalse(StringUtil.isValidDate("1330"));
	}
}
