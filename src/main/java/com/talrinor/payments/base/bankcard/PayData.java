/*
 * Serializable state shared by the bank card payment screens, which BaseActivity saves and
 * restores in its bundle. It holds trade info, card lists, the chosen bank and card, and an error
 * message for display.
 */
package com.talrinor.payments.base.bankcard;

import com.talrinor.payments.PayInfo;
import com.talrinor.payments.bankcard.BankCardBinInfo;
import com.talrinor.payments.bankcard.BankCardBrief;
import com.talrinor.payments.bankcard.BankCardFullInfo;
import com.talrinor.payments.bankcard.CardHolderInfo;
import com.talrinor.payments.base.UIData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PayData implements UIData {
    private static final long serialVersionUID = 1;
    /**
     * 支付信息
     */
    public PayInfo payInfo = null;
    /**
     * 卡号列表
     */
    public List<CardHolderInfo> cardList = null;
    /**
     * 卡BIN列表
     */
    public List<BankCardBinInfo> bankList = null;
    /**
     * 卡BIN信息表
     */
    Map<String, BankCardBinInfo> bankMap = null;
    /**
     * 完整的卡BIN信息
     */
    BankCardBinInfo bankInfo = null;
    /**
     * 银行卡列表
     */
    public List<BankCardBrief> bankCardList = null;
    /**
     * 完整的卡信息
     */
    BankCardFullInfo cardInfo = null;
    String orderToken = null;
    /**
     * 想用户展示的消息（错误消息）
     */
    String errorMessage = null;
    /**
     * 显示用的银行卡信息
     */
    BankCardBrief selectedBank;

    /**
     * Indexes the given list by bankCardBin; a later entry with the same bin replaces an earlier
     * one. A null list leaves bankMap as it was.
     */
    public final void buildBankMap(List<BankCardBinInfo> banks) {
        if (banks != null) {
            int bankCount = banks.size();
            this.bankMap = new HashMap<>(bankCount);
            for (int i = 0; i < bankCount; i++) {
                BankCardBinInfo bank = banks.get(i);
                this.bankMap.put(bank.bankCardBin, bank);
            }
        }
    }
}
