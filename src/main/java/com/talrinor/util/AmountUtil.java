/*
 * Rounds half up: 12.345 yuan formats as "12.35", and toFen shifts the point two places to 1234.5,
 * then rounds to "1235".
 */
package com.talrinor.util;

import java.math.BigDecimal;

/**
 * 金额格式：元（两位小数）和分。
 */
public final class AmountUtil {

	public static String formatAmount(BigDecimal amount) {
		return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String toYuan(BigDecimal amount) {
		return formatAmount(amount);
	}

	public static String toFen(BigDecimal amount) {
		return amount.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
