/*
 * Feeds the bank list dialog: each row shows a bank's logo and name, and tapping the name expands
 * credit and debit buttons enabled by the bank's card type. Expansion state is kept as a single
 * bank name in selectedBankName, which getView reads and BankItemClickListener writes. The two
 * shared button listeners report the chosen bank and card type to the BankSelectListener and
 * dismiss the dialog. Row views are recycled through ItemViewHolder tags.
 */
package com.talrinor.payments.base.bankcard;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrinor.payments.R;
import com.talrinor.payments.bankcard.BankCardBrief;
import com.talrinor.payments.pay.PaymentSubmitter;
import com.talrinor.payments.widget.image.WYPImageView;

import java.util.List;

public final class BankListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<BankCardBrief> bankCards = null;
    /**
     * Dismissed by the credit and debit listeners after a choice; may be null.
     */
    Dialog dialog = null;
    BankSelectListener listener = null;
    /**
     * Name of the expanded bank, or empty for none. Rows are matched by name, so two entries with
     * the same bankName expand together.
     */
    String selectedBankName = "";
    PaymentSubmitter payManager = null;
    /**
     * One listener instance serves every row; the clicked bank is read from the button's tag.
     */
    private View.OnClickListener debitClickListener = new DebitClickListener(this);
    private View.OnClickListener creditClickListener = new CreditClickListener(this);

    public BankListAdapter(Context context, List<BankCardBrief> bankCards, Dialog dialog, BankSelectListener listener) {
        this.bankCards = bankCards;
        this.inflater = LayoutInflater.from(context);
        this.dialog = dialog;
        this.listener = listener;
        this.payManager = new PaymentSubmitter();
    }

    @Override
    public final int getCount() {
        // A null list shows as empty.
        return this.bankCards == null ? 0 : this.bankCards.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.bankCards == null ? null : this.bankCards.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder(this);
            convertView = this.inflater.inflate(R.layout.wyp_dialog_banklist_item, null);
            convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.ccButton = (Button) convertView.findViewById(R.id.wyp_cardtype_cc);
            holder.dcButton = (Button) convertView.findViewById(R.id.wyp_cardtype_dc);
            holder.logoView = (WYPImageView) convertView.findViewById(R.id.wyp_img_banklogo);
            holder.nameView = (TextView) convertView.findViewById(R.id.wyp_txt_bankname);
            holder.cardTypeLayout = (LinearLayout) convertView.findViewById(R.id.wyp_cardtype);
            holder.nameLayout = (RelativeLayout) convertView.findViewById(R.id.wyp_bankname);
            // The holder is stored as the tag so a recycled view skips the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        if (this.bankCards != null) {
            BankCardBrief bankCard = this.bankCards.get(position);
            // State is reset on every bind, because a recycled view may still carry another row's
            // expansion.
            if (!this.selectedBankName.equals(bankCard.bankName)) {
                holder.cardTypeLayout.setVisibility(View.GONE);
                holder.nameLayout.setSelected(false);
            } else {
                holder.cardTypeLayout.setVisibility(View.VISIBLE);
                holder.nameLayout.setSelected(true);
            }
            // Example: type CC enables only the credit button, DC only the debit button, and BOTH
            // enables both; each enabled button gets this bank as its tag.
            if ("CC".equals(bankCard.bankCardType)) {
                holder.dcButton.setEnabled(false);
                holder.ccButton.setEnabled(true);
                holder.ccButton.setTag(bankCard);
                holder.ccButton.setOnClickListener(this.creditClickListener);
            } else if ("DC".equals(bankCard.bankCardType)) {
                holder.ccButton.setEnabled(false);
                holder.dcButton.setEnabled(true);
                holder.dcButton.setTag(bankCard);
                holder.dcButton.setOnClickListener(this.debitClickListener);
            } else if ("BOTH".equals(bankCard.bankCardType)) {
                holder.dcButton.setEnabled(true);
                holder.dcButton.setTag(bankCard);
                holder.dcButton.setOnClickListener(this.debitClickListener);
                holder.ccButton.setEnabled(true);
                holder.ccButton.setTag(bankCard);
                holder.ccButton.setOnClickListener(this.creditClickListener);
            }
            holder.logoView.setImageUrl(bankCard.bankLogo, R.drawable.wyp_bank_default);
            holder.nameView.setText(bankCard.bankName);
            holder.nameLayout.setTag(convertView);
            // A new listener on each bind captures this position and bank; parent is passed both
            // as the list and as the container whose children it resets.
            holder.nameLayout.setOnClickListener(new BankItemClickListener(this, holder, parent, position, bankCard,
                    parent));
        }
        return convertView;
    }
}
