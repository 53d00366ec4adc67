/*
 * Handles the reply to the stored-card lookup. It keeps only the returned cards that have a bank
 * name and copies the holder details supplied by the merchant onto cards with matching numbers. It
 * then opens card selection when any card remains, or card number entry when none does. The result
 * is written into the PayData shared with PayActivity.
 */
package com.talrinor.payments;

import android.text.TextUtils;

import com.talrinor.payments.bankcard.CardHolderInfo;
import com.talrinor.payments.base.ResultCallback;
import com.talrinor.payments.base.bankcard.CardNumberFragment;
import com.talrinor.payments.base.bankcard.CardSelectFragment;
import com.talrinor.payments.base.bankcard.PayData;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取银行卡信息回调
 */
final class BankCardMergeCallback extends ResultCallback {

    final PayActivity activity;

    private final PayData uiData;

    private final PayInfo payInfo;

    BankCardMergeCallback(PayActivity activity, PayData uiData, PayInfo payInfo) {
        this.activity = activity;
        this.uiData = uiData;
        this.payInfo = payInfo;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void handleSuccess(Object obj) {
        List<CardHolderInfo> cardList = (List<CardHolderInfo>) obj;
        // A fresh list replaces any earlier one, so the filtered cards never pile onto a previous
        // result.
        uiData.cardList = new ArrayList<CardHolderInfo>();
        for (CardHolderInfo cardHolderInfo : cardList) {
            if (!TextUtils.isEmpty(cardHolderInfo.bankName)) {
                uiData.cardList.add(cardHolderInfo);
            }
        }
        // 将商户传递过来的卡信息赋给相应的卡
        for (BankCard bankCard : payInfo.bankcards) {
            for (CardHolderInfo cardHolder : uiData.cardList) {
                // Every matching card is overwritten, including with nulls that WYPay.verify set
                // for invalid fields; if two merchant cards share a number, the later one wins.
                if (cardHolder.bankCardNum.equals(bankCard.cardNum)) {
                    cardHolder.cardHolderIDNum = bankCard.cardHolderIDNum;
                    cardHolder.cardHolderMobile = bankCard.cardHolderMobile;
                    cardHolder.cardHolderName = bankCard.cardHolderName;
                    cardHolder.cardValidDate = bankCard.cardValidDate;
                }
            }
        }
        if (uiData.cardList.size() > 0) {
            activity.startFirstFragment(new CardSelectFragment());
        } else {
            activity.startFirstFragment(new CardNumberFragment());
        }
    }

    @Override
    protected final void handleFailure(int resultCode, String resultDescription) {
        // A failed lookup is not fatal: the user can still type a card number by hand.
        activity.startFirstFragment(new CardNumberFragment());
    }

    @Override
    protected final void handleFinish() {
        activity.dismissProgress();
    }
}
