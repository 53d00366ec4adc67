/*
 * Gson type token capturing List<BankCardBrief> for the quick-payment supported bank list.
 */
package com.talrinor.payments.net;

import com.google.gson.reflect.TypeToken;
import com.talrinor.payments.bankcard.BankCardBrief;

import java.util.List;

final class QuickSupportBankListToken extends TypeToken<List<BankCardBrief>> {
}
