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
import com.talrinor.payments.bankcard.BankCardBrief;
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

	BankListDialog bankListDialog = null;
	private TextWatcher cardNumberWatcher = new CardNumberWatcher(this);
	public View.OnClickListener selectBankClickListener = new SelectBankClickListener(this);

	BankSelectListener bankSelectCallback = new BankSelectedCallback(this);

	private View.OnClickListener nextClickListener = new CardNumberNextListener(this);

	// Looks up the card BIN, dropping the last digit until a match is found or fewer than three digits remain
	static BankCardBinInfo findBinInfo(String paramString, Map paramMap)
	{
		BankCardBinInfo localBankCardBinInfo;
		for (; !TextUtils.isEmpty(paramString) && paramString.length() >= 3 && paramMap != null; paramString = paramString.substring(0, paramString.length() - 1))
		{
			localBankCardBinInfo = (BankCardBinInfo) paramMap.get(paramString);
			if (localBankCardBinInfo != null)
				return localBankCardBinInfo;
		}
		return null;
	}

	static String buildBankLabel(CardNumberFragment paramCardNumberFragment, String paramBankName, String paramCardType)
	{
		return new StringBuilder(String.valueOf(paramBankName)).append("-")
				.append("DC".equals(paramCardType) ? paramCardNumberFragment.getString(R.string.wyp_unloggedin_dc)
				: paramCardNumberFragment.getString(R.string.wyp_unloggedin_cc)).toString();
	}

	static void updateNextButton(CardNumberFragment paramCardNumberFragment)
	{
		PayData localPayData = (PayData) paramCardNumberFragment.uiData;
		BankCardBinInfo localBankCardBinInfo = localPayData.bankInfo;
		BankCardBrief localBankCardBrief = localPayData.selectedBank;
		if (StringUtil.isValidCardNumber(paramCardNumberFragment.cardNumberInput.getTextValue()) && (localBankCardBinInfo != null || localBankCardBrief != null))
			paramCardNumberFragment.nextButton.setEnabled(true);
		else
			paramCardNumberFragment.nextButton.setEnabled(false);
	}

	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
	{
		PayData localPayData = (PayData) this.uiData;
		PayInfo localPayInfo = localPayData.payInfo;
		localPayData.cardInfo = new BankCardFullInfo();
		View localView = paramLayoutInflater.inflate(R.layout.wyp_nologin_cardinput_fragment, paramViewGroup, false);
		((TextView) localView.findViewById(R.id.wyp_txt_pay_content)).setText(localPayInfo.tradeName);
		((TextView) localView.findViewById(R.id.wyp_txt_amount)).setText(getString(R.string.wyp_unit_yuan, new Object[]{AmountUtil.formatAmount(localPayInfo.tradeAmount)}));
		this.cardNumberInput = ((WYPBankCardInput) localView.findViewById(R.id.wyp_edit_bankcard));
		this.cardNumberInput.addTextChangedListener(this.cardNumberWatcher);
		this.bankTipText = ((WYPTextView) localView.findViewById(R.id.wyp_txt_tip_right));
		this.selectBankButton = ((WYPButton) localView.findViewById(R.id.wyp_btn_selectbank));
		this.selectBankButton.setOnClickListener(this.selectBankClickListener);
		this.nextButton = ((Button) localView.findViewById(R.id.wyp_btn_sure));
		this.nextButton.setOnClickListener(this.nextClickListener);
		return localView;
	}
}
