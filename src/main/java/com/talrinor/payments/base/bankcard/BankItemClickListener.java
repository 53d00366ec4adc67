/*
 * Toggles a bank row between collapsed and showing its card type buttons. At most one visible row
 * stays expanded, and the choice is recorded in the adapter's selectedBankName so that getView
 * redraws recycled rows the same way.
 */
package com.talrinor.payments.base.bankcard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrinor.payments.R;
import com.talrinor.payments.bankcard.BankCardBrief;

final class BankItemClickListener implements View.OnClickListener {
    final BankListAdapter adapter;
    private final ItemViewHolder holder;
    private final ViewGroup listView;
    private final int position;
    private final BankCardBrief bankCard;
    private final ViewGroup container;

    BankItemClickListener(BankListAdapter adapter, ItemViewHolder holder, ViewGroup listView, int position,
            BankCardBrief bankCard, ViewGroup container) {
        this.adapter = adapter;
        this.holder = holder;
        this.listView = listView;
        this.position = position;
        this.bankCard = bankCard;
        this.container = container;
    }

    @Override
    public final void onClick(View v) {
        // Tapping the already expanded row collapses it and clears the selection.
        if (this.holder.cardTypeLayout.getVisibility() == View.VISIBLE) {
            this.adapter.selectedBankName = "";
            this.holder.cardTypeLayout.setVisibility(View.GONE);
            this.holder.nameLayout.setSelected(false);
            return;
        }
        ListView listView = (ListView) this.listView;
        // When the tapped row is the last visible one, it is scrolled to the top so its expanded
        // buttons are not cut off.
        if (listView.getLastVisiblePosition() == this.position) {
            listView.setSelection(this.position);
        }
        this.adapter.selectedBankName = this.bankCard.bankName;
        // Only rows currently attached to the list are reset here; off-screen rows take their
        // state from selectedBankName when they are rebound.
        int count = this.container.getChildCount();
        for (int i = 0; i < count; i++) {
            this.container.getChildAt(i).findViewById(R.id.wyp_cardtype).setVisibility(View.GONE);
            ((RelativeLayout) this.container.getChildAt(i).findViewById(R.id.wyp_bankname)).setSelected(false);
        }
        this.holder.cardTypeLayout.setVisibility(View.VISIBLE);
        this.holder.nameLayout.setSelected(true);
    }
}
