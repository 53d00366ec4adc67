package com.talrinor.payments.base.bankcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.util.SmsParser;
import com.talrinor.util.StringUtil;
import com.talrinor.payments.PayInfo;
import com.talrinor.payments.R;
import com.talrinor.payments.bankcard.BankCardFullInfo;
import com.talrinor.payments.base.BaseFragment;
import com.talrinor.payments.widget.WYPToast;
import com.talrinor.payments.widget.button.WYPButton;
import com.talrinor.payments.widget.input.WYPIdcardInput;
import com.talrinor.payments.widget.input.WYPInput;
import com.talrinor.payments.widget.input.WYPNameInput;
import com.talrinor.payments.widget.input.WYPPhoneInput;
import com.talrinor.payments.widget.input.WYPValidDateInput;

public final class CardInfoFragment extends BaseFragment
{
	WYPNameInput nameInput = null;

	WYPIdcardInput idCardInput = null;

	WYPPhoneInput phoneInput = null;

	WYPValidDateInput validDateInput = null;

	WYPInput cvvInput = null;

	CheckBox agreeCheckBox = null;

	WYPButton submitButton = null;

	private View.OnClickListener submitClickListener = new CardInfoSubmitListener(this);

	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
	{
		View view = paramLayoutInflater.inflate(R.layout.wyp_nologin_cardinfo_fragment, paramViewGroup, false);
		PayData local = (PayData) this.uiData;
		if (local.cardInfo == null)
			local.cardInfo = new BankCardFullInfo();
		BankCardFullInfo localBankCardFullInfo = local.cardInfo;
		PayInfo localPayInfo = local.payInfo;
		TextView localTextView1 = (TextView) view.findViewById(R.id.wyp_txt_bank_name);
		localTextView1.setText(localBankCardFullInfo.bankName);
		localTextView1.setFreezesText(true);
		TextView localTextView2 = (TextView) view.findViewById(R.id.wyp_txt_card_type);
		if (localBankCardFullInfo.bankCardType.equals("DC"))
			localTextView2.setText(getString(R.string.wyp_unloggedin_dc));
		else
			localTextView2.setText(getString(R.string.wyp_unloggedin_cc));
		TextView localTextView3 = (TextView) view.findViewById(R.id.wyp_txt_card_number);
		localTextView3.setFreezesText(true);
		if (paramBundle == null)
			localTextView3.setText(SmsParser.formatCardNumber(localBankCardFullInfo.bankCardNum));
		this.nameInput = ((WYPNameInput) view.findViewById(R.id.wyp_edit_name));
		this.nameInput.setFreezesText(true);
		if (paramBundle == null)
		{
			if (!TextUtils.isEmpty(localBankCardFullInfo.bankCardHolder))
			{
				this.nameInput.setText(localBankCardFullInfo.bankCardHolder);
				this.nameInput.setEnabled(false);
				this.nameInput.refreshState();
			}
			else if (!TextUtils.isEmpty(localPayInfo.realName))
			{
				this.nameInput.setText(localPayInfo.realName);
				this.nameInput.refreshState();
			}
		}
		this.idCardInput = ((WYPIdcardInput) view.findViewById(R.id.wyp_edit_idcard));
		this.idCardInput.setText(localBankCardFullInfo.idCardNum);
		if (paramBundle == null)
		{
			if (!TextUtils.isEmpty(localBankCardFullInfo.idCardNum))
			{
				this.idCardInput.setText(localBankCardFullInfo.idCardNum);
				this.idCardInput.setEnabled(false);
				this.idCardInput.refreshState();
			}
			else if (!TextUtils.isEmpty(localPayInfo.idNum))
			{
				this.idCardInput.setText(localPayInfo.idNum);
				this.idCardInput.refreshState();
			}
		}
		this.phoneInput = ((WYPPhoneInput) view.findViewById(R.id.wyp_edit_mobile));
		this.phoneInput.setText(localBankCardFullInfo.mobile);
		if (paramBundle == null)
		{
			if (!TextUtils.isEmpty(localBankCardFullInfo.mobile))
			{
				this.phoneInput.setText(localBankCardFullInfo.mobile);
				this.phoneInput.setEnabled(false);
				this.phoneInput.refreshState();
			}
			else if (!TextUtils.isEmpty(localPayInfo.mobile))
			{
				this.phoneInput.setText(localPayInfo.mobile);
				this.phoneInput.refreshState();
			}
		}
		if ("CC".equals(localBankCardFullInfo.bankCardType))
		{
			((LinearLayout) view.findViewById(R.id.wyp_credit_card)).setVisibility(0);
			if ("CC".equals(localBankCardFullInfo.bankCardType))
			{
				this.validDateInput = ((WYPValidDateInput) view.findViewById(R.id.wyp_edit_valid));
				if ((paramBundle == null) && (StringUtil.isValidDate(localBankCardFullInfo.validDate)))
				{
					this.validDateInput.setText(new StringBuilder(localBankCardFullInfo.validDate).insert(2, "/"));
					this.validDateInput.setEnabled(false);
					this.validDateInput.refreshState();
				}
			}
			this.cvvInput = ((WYPInput) view.findViewById(R.id.wyp_edit_cvv2));
		}
		this.agreeCheckBox = ((CheckBox) view.findViewById(R.id.wyp_check_agree));
		this.submitButton = ((WYPButton) view.findViewById(R.id.wyp_btn_sure));
		this.submitButton.watch(this.nameInput);
		this.submitButton.watch(this.idCardInput);
		this.submitButton.watch(this.phoneInput);
		this.submitButton.watch(this.agreeCheckBox);
		if ("CC".equals(localBankCardFullInfo.bankCardType))
		{
			this.submitButton.watch(this.validDateInput);
			this.submitButton.watch(this.cvvInput);
		}
		this.submitButton.setOnClickListener(this.submitClickListener);
		View localView = paramLayoutInflater.inflate(R.layout.wyp_nologin_toast, paramViewGroup, false);
		localView.setMinimumWidth(this.activity.getResources().getDisplayMetrics().widthPixels);
		WYPToast.createToast(localView, 80, 1).show();
		return view;
	}
}
