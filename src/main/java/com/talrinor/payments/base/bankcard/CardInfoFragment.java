/*
 * Second step of the new-card payment flow. It shows the bank, card type and formatted card number
 * from the shared card record, and collects the holder name, ID number and mobile, plus expiry
 * date and CVV2 for credit cards. Fields are prefilled from the card record first and locked when
 * filled that way; otherwise they fall back to the pay request's own data and stay editable. The
 * submit button watches the inputs, and its click goes to CardInfoSubmitListener, which validates
 * and sends the data.
 */
package com.talrinor.payments.base.bankcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
	/**
	 * The inputs are kept in fields so that CardInfoSubmitListener can read them, focus them and
	 * re-enable the button.
	 */
	WYPNameInput nameInput = null;

	WYPIdcardInput idCardInput = null;

	WYPPhoneInput phoneInput = null;

	/**
	 * validDateInput and cvvInput are looked up only for card type "CC" and stay null for any
	 * other type.
	 */
	WYPValidDateInput validDateInput = null;

	WYPInput cvvInput = null;

	CheckBox agreeCheckBox = null;

	WYPButton submitButton = null;

	private View.OnClickListener submitClickListener = new CardInfoSubmitListener(this);

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.wyp_nologin_cardinfo_fragment, container, false);
		PayData payData = (PayData) this.uiData;
		// A card record is created if none exists, so the reads below never see a null record.
		if (payData.cardInfo == null)
			payData.cardInfo = new BankCardFullInfo();
		BankCardFullInfo cardInfo = payData.cardInfo;
		PayInfo payInfo = payData.payInfo;
		TextView bankNameView = (TextView) view.findViewById(R.id.wyp_txt_bank_name);
		bankNameView.setText(cardInfo.bankName);
		bankNameView.setFreezesText(true);
		TextView cardTypeView = (TextView) view.findViewById(R.id.wyp_txt_card_type);
		// Any type other than "DC" gets the credit card label.
		if (cardInfo.bankCardType.equals("DC"))
			cardTypeView.setText(getString(R.string.wyp_unloggedin_dc));
		else
			cardTypeView.setText(getString(R.string.wyp_unloggedin_cc));
		TextView cardNumberView = (TextView) view.findViewById(R.id.wyp_txt_card_number);
		cardNumberView.setFreezesText(true);
		// Text is set only on first creation. On recreation, setFreezesText lets the view restore
		// its own saved text.
		if (savedInstanceState == null)
			cardNumberView.setText(SmsParser.formatCardNumber(cardInfo.bankCardNum));
		this.nameInput = ((WYPNameInput) view.findViewById(R.id.wyp_edit_name));
		this.nameInput.setFreezesText(true);
		// A holder name from the card record takes priority and is locked. Otherwise the payer's
		// real name from the pay request is offered but left editable.
		if (savedInstanceState == null)
		{
			if (!TextUtils.isEmpty(cardInfo.bankCardHolder))
			{
				this.nameInput.setText(cardInfo.bankCardHolder);
				this.nameInput.setEnabled(false);
				this.nameInput.refreshState();
			}
			else if (!TextUtils.isEmpty(payInfo.realName))
			{
				this.nameInput.setText(payInfo.realName);
				this.nameInput.refreshState();
			}
		}
		this.idCardInput = ((WYPIdcardInput) view.findViewById(R.id.wyp_edit_idcard));
		// The ID is set from the card record even when restoring state. On first creation, the
		// same prefill-and-lock rule as for the name applies.
		this.idCardInput.setText(cardInfo.idCardNum);
		if (savedInstanceState == null)
		{
			if (!TextUtils.isEmpty(cardInfo.idCardNum))
			{
				this.idCardInput.setText(cardInfo.idCardNum);
				this.idCardInput.setEnabled(false);
				this.idCardInput.refreshState();
			}
			else if (!TextUtils.isEmpty(payInfo.idNum))
			{
				this.idCardInput.setText(payInfo.idNum);
				this.idCardInput.refreshState();
			}
		}
		this.phoneInput = ((WYPPhoneInput) view.findViewById(R.id.wyp_edit_mobile));
		// The mobile follows the same pattern, falling back to the pay request's mobile number.
		this.phoneInput.setText(cardInfo.mobile);
		if (savedInstanceState == null)
		{
			if (!TextUtils.isEmpty(cardInfo.mobile))
			{
				this.phoneInput.setText(cardInfo.mobile);
				this.phoneInput.setEnabled(false);
				this.phoneInput.refreshState();
			}
			else if (!TextUtils.isEmpty(payInfo.mobile))
			{
				this.phoneInput.setText(payInfo.mobile);
				this.phoneInput.refreshState();
			}
		}
		// The credit card section is made visible, and its inputs bound, only for type "CC".
		if ("CC".equals(cardInfo.bankCardType))
		{
			((LinearLayout) view.findViewById(R.id.wyp_credit_card)).setVisibility(View.VISIBLE);
			if ("CC".equals(cardInfo.bankCardType))
			{
				this.validDateInput = ((WYPValidDateInput) view.findViewById(R.id.wyp_edit_valid));
				if ((savedInstanceState == null) && (StringUtil.isValidDate(cardInfo.validDate)))
				{
					// The stored date has no separator, so a slash is inserted after the first two
					// characters; for example "1225" becomes "12/25".
					this.validDateInput.setText(new StringBuilder(cardInfo.validDate).insert(2, "/"));
					this.validDateInput.setEnabled(false);
					this.validDateInput.refreshState();
				}
			}
			this.cvvInput = ((WYPInput) view.findViewById(R.id.wyp_edit_cvv2));
		}
		this.agreeCheckBox = ((CheckBox) view.findViewById(R.id.wyp_check_agree));
		this.submitButton = ((WYPButton) view.findViewById(R.id.wyp_btn_sure));
		// Registers each required input and the agreement box with the submit button. The credit
		// card inputs are added only when they were bound above.
		this.submitButton.watch(this.nameInput);
		this.submitButton.watch(this.idCardInput);
		this.submitButton.watch(this.phoneInput);
		this.submitButton.watch(this.agreeCheckBox);
		if ("CC".equals(cardInfo.bankCardType))
		{
			this.submitButton.watch(this.validDateInput);
			this.submitButton.watch(this.cvvInput);
		}
		this.submitButton.setOnClickListener(this.submitClickListener);
		// A bottom toast, widened to the full screen width, is shown each time the view is
		// created.
		View toastView = inflater.inflate(R.layout.wyp_nologin_toast, container, false);
		toastView.setMinimumWidth(this.activity.getResources().getDisplayMetrics().widthPixels);
		WYPToast.createToast(toastView, Gravity.BOTTOM, Toast.LENGTH_LONG).show();
		return view;
	}
}
