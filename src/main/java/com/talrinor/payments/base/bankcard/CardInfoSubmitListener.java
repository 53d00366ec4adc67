package com.talrinor.payments.base.bankcard;

import android.text.TextUtils;
import android.view.View;

import com.talrinor.util.SmsParser;
import com.talrinor.util.StringUtil;
import com.talrinor.payments.R;
import com.talrinor.payments.bankcard.BankCardFullInfo;
import com.talrinor.payments.widget.WYPToast;

import java.util.regex.Pattern;

final class CardInfoSubmitListener
	implements View.OnClickListener
{
	final CardInfoFragment cardInfoFragment;

	CardInfoSubmitListener(CardInfoFragment cardInfoFragment)
	{
		this.cardInfoFragment = cardInfoFragment;
	}

	@Override
	public final void onClick(View paramView)
	{
		PayData localPayData = (PayData)this.cardInfoFragment.uiData;
		BankCardFullInfo localBankCardFullInfo = localPayData.cardInfo;
		localBankCardFullInfo.bankCardType = localPayData.cardInfo.bankCardType;
		localBankCardFullInfo.bankCardNum = localPayData.cardInfo.bankCardNum;
		localBankCardFullInfo.bankCardHolder = this.cardInfoFragment.nameInput.getTextValue();
		if (!StringUtil.isValidName(this.cardInfoFragment.nameInput.getTextValue()))
		{
			WYPToast.createTextToast(this.cardInfoFragment.getString(R.string.wyp_check_name)).show();
			this.cardInfoFragment.nameInput.requestFocus();
			this.cardInfoFragment.submitButton.setEnabled(true);
		}
		else
		{
			String str1 = this.cardInfoFragment.idCardInput.getTextValue();
			if (!StringUtil.isValidIdCard(str1))
			{
				WYPToast.createTextToast(this.cardInfoFragment.getString(R.string.wyp_check_idcard)).show();
				this.cardInfoFragment.idCardInput.requestFocus();
				this.cardInfoFragment.submitButton.setEnabled(true);
			}
			else
			{
				localBankCardFullInfo.idCardNum = str1;
				String str2 = this.cardInfoFragment.phoneInput.getTextValue();
				if (!StringUtil.isValidMobile(str2))
				{
					WYPToast.createTextToast(this.cardInfoFragment.getString(R.string.wyp_check_mobile)).show();
					this.cardInfoFragment.phoneInput.requestFocus();
					this.cardInfoFragment.submitButton.setEnabled(true);
				}
				else
				{
					localBankCardFullInfo.mobile = str2;
					if ("CC".equals(localBankCardFullInfo.bankCardType))
					{
						String str3 = this.cardInfoFragment.validDateInput.getTextValue();
						if (!StringUtil.isValidDate(str3))
						{
							WYPToast.createTextToast(this.cardInfoFragment.getString(R.string.wyp_check_validdata)).show();
							this.cardInfoFragment.validDateInput.requestFocus();
							this.cardInfoFragment.submitButton.setEnabled(true);
							return;
						}
						localBankCardFullInfo.validDate = SmsParser.parseValidDate(str3);
						String str4 = this.cardInfoFragment.cvvInput.getTextValue();
						// CVV2 must be exactly three digits
						boolean validCvv = (!TextUtils.isEmpty(str4)) && (Pattern.compile("[0-9]*").matcher(str4).matches()) && (str4.length() == 3);
						if (!validCvv)
						{
							WYPToast.createTextToast(this.cardInfoFragment.getString(R.string.wyp_check_cvv)).show();
							this.cardInfoFragment.cvvInput.requestFocus();
							this.cardInfoFragment.submitButton.setEnabled(true);
							return;
						}
						localBankCardFullInfo.cvv2 = str4;
					}
					if (!this.cardInfoFragment.showNetProgress())
						this.cardInfoFragment.submitButton.setEnabled(true);
					else
						this.cardInfoFragment.payManager.submit(localPayData.payInfo, localBankCardFullInfo, new SmsCodeRequestCallback(this, localPayData, str2));
				}
			}
		}
	}
}
