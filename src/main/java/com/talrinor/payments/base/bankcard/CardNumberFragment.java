/*
 * First step for a new card. It shows the trade name and amount, takes the card number, and
 * identifies the bank either from the number's BIN in PayData's bank map or from a bank the user
 * picks in a dialog. CardNumberWatcher reruns the lookup on every edit, and
 * SelectBankClickListener and BankSelectedCallback handle the manual choice.
 * CardNumberNextListener then copies the result into the card record and moves on, and the static
 * helpers are shared by these listeners.
 */
package com.talrinor.payments.base.bankcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrinor.util.AmountUtil;
import com.talrinor.util.StringUtil;
import com.talrinor.payments.PayInfo;
import com.talrinor.payments.R;
import com.talrinor.payments.bankcard.BankCardBinInfo;
import com.talrinor.payments.bankcard.BankCardFullInfo;
import com.talrinor.payments.base.BaseFragment;
import com.talrinor.payments.widget.WYPTextView;
import com.talrinor.payments.widget.button.WYPButton;
import com.talrinor.payments.widget.input.WYPBankCardInput;

import java.util.Map;

public final class CardNumberFragment extends BaseFragment
{
	Button nextButton = null;

	WYPTextView bankTipText = null;

	WYPButton selectBankButton = null;

	WYPBankCardInput cardNumberInput = null;

	/**
	 * Created on the first select-bank click, then reused.
	 */
	BankListDialog bankListDialog = null;
	private TextWatcher cardNumberWatcher = new CardNumberWatcher(this);
	public View.OnClickListener selectBankClickListener = new SelectBankClickListener(this);

	BankSelectListener bankSelectCallback = new BankSelectedCallback(this);

	private View.OnClickListener nextClickListener = new CardNumberNextListener(this);

	// Looks up the card BIN, dropping the last digit until a match is found or fewer than three digits remain
	static BankCardBinInfo findBinInfo(String cardPrefix, Map bankMap)
	{
		BankCardBinInfo bankInfo;
		// For example, the prefix "1234567890" is tried as is, then as "123456789", and so on down
		// to "123" before null is returned. An empty prefix or a null map returns null at once.
		for (; !TextUtils.isEmpty(cardPrefix) && cardPrefix.length() >= 3 && bankMap != null; cardPrefix = cardPrefix.substring(0, cardPrefix.length() - 1))
		{
			bankInfo = (BankCardBinInfo) bankMap.get(cardPrefix);
			if (bankInfo != null)
				return bankInfo;
		}
		return null;
	}

	/**
	 * Builds "bank name-card type label". A null bank name becomes the text "null" via
	 * String.valueOf, and any type other than "DC" gets the credit card label.
	 */
	static String buildBankLabel(CardNumberFragment cardNumberFragment, String bankName, String cardType)
	{
		return new StringBuilder(String.valueOf(bankName)).append("-")
				.append("DC".equals(cardType) ? cardNumberFragment.getString(R.string.wyp_unloggedin_dc)
				: cardNumberFragment.getString(R.string.wyp_unloggedin_cc)).toString();
	}

	/**
	 * Next is enabled only when StringUtil.isValidCardNumber accepts the number and a bank is
	 * known, either from the BIN lookup or from the dialog.
	 */
	static void updateNextButton(CardNumberFragment cardNumberFragment)
	{
		PayData payData = (PayData) cardNumberFragment.uiData;
		if (StringUtil.isValidCardNumber(cardNumberFragment.cardNumberInput.getTextValue()) && (payData.bankInfo != null || payData.selectedBank != null))
			cardNumberFragment.nextButton.setEnabled(true);
		else
			cardNumberFragment.nextButton.setEnabled(false);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		PayData payData = (PayData) this.uiData;
		PayInfo payInfo = payData.payInfo;
		// The card record is replaced each time the view is created, so details from an earlier
		// card are dropped.
		payData.cardInfo = new BankCardFullInfo();
		View view = inflater.inflate(R.layout.wyp_nologin_cardinput_fragment, container, false);
		((TextView) view.findViewById(R.id.wyp_txt_pay_content)).setText(payInfo.tradeName);
		((TextView) view.findViewById(R.id.wyp_txt_amount)).setText(getString(R.string.wyp_unit_yuan, new Object[]{AmountUtil.formatAmount(payInfo.tradeAmount)}));
		this.cardNumberInput = ((WYPBankCardInput) view.findViewById(R.id.wyp_edit_bankcard));
		this.cardNumberInput.addTextChangedListener(this.cardNumberWatcher);
		this.bankTipText = ((WYPTextView) view.findViewById(R.id.wyp_txt_tip_right));
		this.selectBankButton = ((WYPButton) view.findViewById(R.id.wyp_btn_selectbank));
		this.selectBankButton.setOnClickListener(this.selectBankClickListener);
		this.nextButton = ((Button) view.findViewById(R.id.wyp_btn_sure));
		this.nextButton.setOnClickListener(this.nextClickListener);
		return view;
	}
}
