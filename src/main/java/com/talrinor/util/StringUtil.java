/*
 * Null-safe format checks for mobile numbers, Chinese names, ID numbers, card numbers and MMYY
 * dates. The ID and card checks also verify a check digit, and the isValid* methods are aliases.
 */
package com.talrinor.util;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号、姓名、身份证号、银行卡号、有效期。
 */
public final class StringUtil {

	/**
	 * Eleven digits, starting with 1 and then 3 to 9; matches() requires the whole string to fit.
	 */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
	private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5·]{2,18}");
	/**
	 * Only an uppercase X passes as the last character.
	 */
	private static final Pattern ID_NUM = Pattern.compile("\\d{17}[\\dX]");
	private static final Pattern CARD_NUMBER = Pattern.compile("\\d{12,19}");
	// MMYY
	private static final Pattern VALID_DATE = Pattern.compile("(0[1-9]|1[0-2])\\d{2}");

	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isValidMobile(String mobile) {
		return isMobile(mobile);
	}

	/** 中文姓名，2到18个字 */
	public static boolean isName(String name) {
		return name != null && NAME.matcher(name).matches();
	}

	public static boolean isValidName(String name) {
		return isName(name);
	}

	/** 18位身份证号，末位为校验码 */
	public static boolean isIdNum(String idNum) {
		if (idNum == null || !ID_NUM.matcher(idNum).matches())
			return false;
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (idNum.charAt(i) - '0') * weights[i];
		// sum % 11 indexes the check table: a sum of 30 gives 8, which requires '4' as the final
		// character.
		return "10X98765432".charAt(sum % 11) == idNum.charAt(17);
	}

	public static boolean isValidIdCard(String idNum) {
		return isIdNum(idNum);
	}

	/** 12到19位数字，通过Luhn校验 */
	public static boolean isCardNumber(String cardNumber) {
		if (cardNumber == null || !CARD_NUMBER.matcher(cardNumber).matches())
			return false;
		int sum = 0;
		for (int i = 0; i < cardNumber.length(); i++) {
			int digit = cardNumber.charAt(cardNumber.length() - 1 - i) - '0';
			// Every second digit from the right is doubled, with 9 subtracted when the result
			// exceeds 9: 7 becomes 14 - 9 = 5.
			if (i % 2 == 1)
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			sum += digit;
		}
		return sum % 10 == 0;
	}

	public static boolean isValidCardNumber(String cardNumber) {
		return isCardNumber(cardNumber);
	}

	/** 信用卡有效期，MMYY */
	public static boolean isValidDate(String date) {
		return date != null && VALID_DATE.matcher(date).matches();
	}
}
