/*
 * Screen for payers with saved cards. It shows the trade name and amount, then one button per
 * CardHolderInfo in PayData.cardList, labelled with the bank name, card type description and
 * masked number. A final button for paying with another card follows. Card buttons carry their
 * CardHolderInfo as a tag and share CardItemClickListener, while the last button uses
 * AddCardClickListener.
 */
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
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		PayData payData = (PayData) this.uiData;
		PayInfo payInfo = payData.payInfo;
		View view = inflater.inflate(R.layout.wyp_nologin_cardselect_fragment, container, false);
		((TextView) view.findViewById(R.id.wyp_txt_pay_content)).setText(payInfo.tradeName);
		((TextView) view.findViewById(R.id.wyp_txt_amount)).setText(getString(R.string.wyp_unit_yuan, new Object[]{AmountUtil.formatAmount(payInfo.tradeAmount)}));
		LinearLayout cardsLayout = (LinearLayout) view.findViewById(R.id.wyp_layout_cards);
		// An empty list still produces the add-card button.
		Iterator iterator = payData.cardList.iterator();
		while (true)
		{
			// The loop ends only when the list is exhausted; the add-card button is then appended
			// last and the view returned.
			if (!iterator.hasNext())
			{
				WYPButton addCardButton = (WYPButton) inflater.inflate(R.layout.wyp_nologin_card_fragment, cardsLayout, false);
				addCardButton.setText(getString(R.string.wyp_unloggedin_card_pay));
				addCardButton.setOnClickListener(this.addCardClickListener);
				cardsLayout.addView(addCardButton);
				return view;
			}
			CardHolderInfo cardHolderInfo = (CardHolderInfo) iterator.next();
			WYPButton cardButton = (WYPButton) inflater.inflate(R.layout.wyp_nologin_card_fragment, cardsLayout, false);
			cardButton.setText(getString(R.string.wyp_unloggedin_card_info, new Object[]{new StringBuilder(String.valueOf(cardHolderInfo.bankName)).append(cardHolderInfo.bankCardTypeDescription).toString(), SmsParser.maskCardNumber(cardHolderInfo.bankCardNum)}));
			// CardItemClickListener reads this tag to know which card was tapped.
			cardButton.setTag(cardHolderInfo);
			cardButton.setOnClickListener(this.cardItemClickListener);
			cardsLayout.addView(cardButton);
		}
	}
}
