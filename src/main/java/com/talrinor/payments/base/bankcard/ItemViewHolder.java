/*
 * Caches the views of one bank list row, so BankListAdapter.getView can rebind a recycled row
 * without searching the layout again.
 */
package com.talrinor.payments.base.bankcard;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrinor.payments.widget.image.WYPImageView;

final class ItemViewHolder {
    final BankListAdapter adapter;
    Button ccButton = null;
    Button dcButton = null;
    WYPImageView logoView = null;
    TextView nameView = null;
    /**
     * Made visible when the row is expanded.
     */
    LinearLayout cardTypeLayout = null;
    RelativeLayout nameLayout = null;

    ItemViewHolder(BankListAdapter adapter) {
        this.adapter = adapter;
    }
}
