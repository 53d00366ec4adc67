/*
 * Handles a tap on a saved card. The CardHolderInfo attached as the button's tag is copied into a
 * new card record in PayData, replacing any earlier one. The card details screen then opens, where
 * these stored values prefill and lock the matching inputs.
 */
package com.talrinor.payments.base.bankcard;

import android.view.View;

import com.talrinor.payments.bankcard.BankCardFullInfo;
import com.talrinor.payments.bankcard.CardHolderInfo;

final class CardItemClickListener
	implements View.OnClickListener
{
	final CardSelectFragment cardSelectFragment;

	CardItemClickListener(CardSelectFragment cardSelectFragment)
	{
		this.cardSelectFragment = cardSelectFragment;
	}

	@Override
	public final void onClick(View v)
	{
		PayData payData = (PayData)this.cardSelectFragment.uiData;
		// This relies on CardSelectFragment having set a CardHolderInfo as the tag of each card
		// button.
		CardHolderInfo cardHolderInfo = (CardHolderInfo)v.getTag();
		payData.cardInfo = new BankCardFullInfo();
		payData.cardInfo.bankCardNum = cardHolderInfo.bankCardNum;
		payData.cardInfo.bankName = cardHolderInfo.bankName;
		payData.cardInfo.bankCodeEn = cardHolderInfo.bankCodeEn;
		payData.cardInfo.bankCardHolder = cardHolderInfo.cardHolderName;
		payData.cardInfo.mobile = cardHolderInfo.cardHolderMobile;
		payData.cardInfo.idCardNum = cardHolderInfo.cardHolderIDNum;
		payData.cardInfo.validDate = cardHolderInfo.cardValidDate;
		payData.cardInfo.bankCardType = cardHolderInfo.bankCardType;
		payData.cardInfo.bankCardTypeDescrption = cardHolderInfo.bankCardTypeDescription;
		payData.cardInfo.bankLogo = cardHolderInfo.bankLogo;
		this.cardSelectFragment.activity.startFragment(new CardInfoFragment());
	}
}
