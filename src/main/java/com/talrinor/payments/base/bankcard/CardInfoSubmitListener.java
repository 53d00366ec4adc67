/*
 * Validates the card form one field at a time in a fixed order: name, ID number, mobile, then
 * expiry date and CVV2 for credit cards. Each accepted value is written into the shared card
 * record. The first invalid field stops the check with a toast, moves focus to that field and
 * re-enables the submit button. When every field passes, it shows progress and submits the pay
 * info and card record, and SmsCodeRequestCallback handles the reply.
 */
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
	public final void onClick(View v)
	{
		PayData payData = (PayData)this.cardInfoFragment.uiData;
		BankCardFullInfo cardInfo = payData.cardInfo;
		cardInfo.bankCardType = payData.cardInfo.bankCardType;
		cardInfo.bankCardNum = payData.cardInfo.bankCardNum;
		// The holder name is stored before it is validated, so a rejected name still remains in
		// the card record.
		cardInfo.bankCardHolder = this.cardInfoFragment.nameInput.getTextValue();
		if (!StringUtil.isValidName(this.cardInfoFragment.nameInput.getTextValue()))
		{
			WYPToast.createTextToast(this.cardInfoFragment.getString(R.string.wyp_check_name)).show();
			this.cardInfoFragment.nameInput.requestFocus();
			// Re-enabling the button lets the user retry after fixing the field.
			this.cardInfoFragment.submitButton.setEnabled(true);
		}
		else
		{
			String idCardNum = this.cardInfoFragment.idCardInput.getTextValue();
			if (!StringUtil.isValidIdCard(idCardNum))
			{
				WYPToast.createTextToast(this.cardInfoFragment.getString(R.string.wyp_check_idcard)).show();
				this.cardInfoFragment.idCardInput.requestFocus();
				this.cardInfoFragment.submitButton.setEnabled(true);
			}
			else
			{
				cardInfo.idCardNum = idCardNum;
				String mobile = this.cardInfoFragment.phoneInput.getTextValue();
				if (!StringUtil.isValidMobile(mobile))
				{
					WYPToast.createTextToast(this.cardInfoFragment.getString(R.string.wyp_check_mobile)).show();
					this.cardInfoFragment.phoneInput.requestFocus();
					this.cardInfoFragment.submitButton.setEnabled(true);
				}
				else
				{
					cardInfo.mobile = mobile;
					if ("CC".equals(cardInfo.bankCardType))
					{
						String validDate = this.cardInfoFragment.validDateInput.getTextValue();
						if (!StringUtil.isValidDate(validDate))
						{
							WYPToast.createTextToast(this.cardInfoFragment.getString(R.string.wyp_check_validdata)).show();
							this.cardInfoFragment.validDateInput.requestFocus();
							this.cardInfoFragment.submitButton.setEnabled(true);
							return;
						}
						// The typed date is converted by SmsParser.parseValidDate before it is
						// stored.
						cardInfo.validDate = SmsParser.parseValidDate(validDate);
						String cvv2 = this.cardInfoFragment.cvvInput.getTextValue();
						// CVV2 must be exactly three digits
						boolean validCvv = (!TextUtils.isEmpty(cvv2)) && (Pattern.compile("[0-9]*").matcher(cvv2).matches()) && (cvv2.length() == 3);
						if (!validCvv)
						{
							WYPToast.createTextToast(this.cardInfoFragment.getString(R.string.wyp_check_cvv)).show();
							this.cardInfoFragment.cvvInput.requestFocus();
							this.cardInfoFragment.submitButton.setEnabled(true);
							return;
						}
						cardInfo.cvv2 = cvv2;
					}
					// If progress cannot be shown, nothing is sent and the button is re-enabled.
					// Otherwise the mobile number goes along to the callback for the SMS prompt.
					if (!this.cardInfoFragment.showNetProgress())
						this.cardInfoFragment.submitButton.setEnabled(true);
					else
						this.cardInfoFragment.payManager.submit(payData.payInfo, cardInfo, new SmsCodeRequestCallback(this, payData, mobile));
				}
			}
		}
	}
}
