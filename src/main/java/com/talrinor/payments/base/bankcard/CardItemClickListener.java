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
	public final void onClick(View paramView)
	{
		PayData localPayData = (PayData)this.cardSelectFragment.uiData;
		CardHolderInfo localCardHolderInfo = (CardHolderInfo)paramView.getTag();
		localPayData.cardInfo = new BankCardFullInfo();
		localPayData.cardInfo.bankCardNum = localCardHolderInfo.bankCardNum;
		localPayData.cardInfo.bankName = localCardHolderInfo.bankName;
		localPayData.cardInfo.bankCodeEn = localCardHolderInfo.bankCodeEn;
		localPayData.cardInfo.bankCardHolder = localCardHolderInfo.cardHolderName;
		localPayData.cardInfo.mobile = localCardHolderInfo.cardHolderMobile;
		localPayData.cardInfo.idCardNum = localCardHolderInfo.cardHolderIDNum;
		localPayData.cardInfo.validDate = localCardHolderInfo.cardValidDate;
		localPayData.cardInfo.bankCardType = localCardHolderInfo.bankCardType;
		localPayData.cardInfo.bankCardTypeDescrption = localCardHolderInfo.bankCardTypeDescription;
		localPayData.cardInfo.bankLogo = localCardHolderInfo.bankLogo;
		this.cardSelectFragment.activity.startFragment(new CardInfoFragment());
	}
}
