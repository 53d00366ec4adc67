/*
 * Gson type token capturing List<BankCardBinInfo>, used to parse the BIN-list resultData.
 */
package com.talrinor.payments.net;

import com.google.gson.reflect.TypeToken;
import com.talrinor.payments.bankcard.BankCardBinInfo;

import java.util.List;

final class BankCardBinListToken extends TypeToken<List<BankCardBinInfo>> {
}
