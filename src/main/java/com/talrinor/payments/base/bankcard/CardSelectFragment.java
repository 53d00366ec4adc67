package com.talrinor.payments.base.bankcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.util.AmountUtil;
import com.talrinor.util.SmsParser;
import com.talrinor.payments.PayInfo;
import com.talrinor.payments.R;
import com.talrinor.payments.bankcard.CardHolderInfo;
import com.talrinor.payments.base.BaseFragment;
import com.talrinor.payments.widget.button.WYPButton;

import java.util.Iterator;

public final class CardSelectFragment extends BaseFragment
{
	private View.OnClickListener addCardClickListener = new AddCardClickListener(this);

	private View.OnClickListener cardItemClickListener = new CardItemClickListener(this);

	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
	{
		PayData localPayData = (PayData) this.uiData;
		PayInfo localPayInfo = localPayData.payInfo;
		View localView = paramLayoutInflater.inflate(R.layout.wyp_nologin_cardselect_fragment, paramViewGroup, false);
		((TextView) localView.findViewById(R.id.wyp_txt_pay_content)).setText(localPayInfo.tradeName);
		((TextView) localView.findViewById(R.id.wyp_txt_amount)).setText(getString(R.string.wyp_unit_yuan, new Object[]{AmountUtil.formatAmount(localPayInfo.tradeAmount)}));
		LinearLayout localLinearLayout = (LinearLayout) localView.findViewById(R.id.wyp_layout_cards);
		Iterator localIterator = localPayData.cardList.iterator();
		while (true)
		{
			if (!localIterator.hasNext())
			{
				WYPButton localWYPButton = (WYPButton) paramLayoutInflater.inflate(R.layout.wyp_nologin_card_fragment, localLinearLayout, false);
				localWYPButton.setText(getString(R.string.wyp_unloggedin_card_pay));
				localWYPButton.setOnClickListener(this.addCardClickListener);
				localLinearLayout.addView(localWYPButton);
				return localView;
			}
			CardHolderInfo localCardHolderInfo = (CardHolderInfo) localIterator.next();
			WYPButton localWYPButton = (WYPButton) paramLayoutInflater.inflate(R.layout.wyp_nologin_card_fragment, localLinearLayout, false);
			localWYPButton.setText(getString(R.string.wyp_unloggedin_card_info, new Object[]{new StringBuilder(String.valueOf(localCardHolderInfo.bankName)).append(localCardHolderInfo.bankCardTypeDescription).toString(), SmsParser.maskCardNumber(localCardHolderInfo.bankCardNum)}));
			localWYPButton.setTag(localCardHolderInfo);
			localWYPButton.setOnClickListener(this.cardItemClickListener);
			localLinearLayout.addView(localWYPButton);
		}
	}
}
