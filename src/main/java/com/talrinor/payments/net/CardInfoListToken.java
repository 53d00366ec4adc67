/*
 * Gson type token capturing List<CardHolderInfo> for the bank-card info response.
 */
package com.talrinor.payments.net;

import com.google.gson.reflect.TypeToken;
import com.talrinor.payments.bankcard.CardHolderInfo;

import java.util.List;

final class CardInfoListToken extends TypeToken<List<CardHolderInfo>> {
}
