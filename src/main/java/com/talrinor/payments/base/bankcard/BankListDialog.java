/*
 * Dialog listing banks for selection. It builds its content and a BankListAdapter when created,
 * and sizes itself to most of the screen.
 */
package com.talrinor.payments.base.bankcard;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.talrinor.payments.R;
import com.talrinor.payments.bankcard.BankCardBrief;
import com.talrinor.payments.widget.dialog.BaseDialog;

import java.util.List;

public final class BankListDialog extends BaseDialog {
    public List<BankCardBrief> bankCards = null;
    public BankSelectListener listener = null;

    public BankListDialog(Context context, List<BankCardBrief> bankCards) {
        super(context);
        this.bankCards = bankCards;
    }

    /**
     * Must be called before the dialog is first shown, because onCreate hands the listener to the
     * adapter at that point and a later change does not reach it.
     */
    public final void setListener(BankSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.wyp_dialog_banklist, null);
        contentView.findViewById(R.id.wyp_dialog_cancel).setOnClickListener(new DismissClickListener(this));
        ListView listView = (ListView) contentView.findViewById(R.id.wyp_banklist);
        // A zero cache colour hint keeps the list from painting an opaque background while
        // scrolling.
        listView.setCacheColorHint(0);
        listView.setAdapter(new BankListAdapter(this.context, this.bankCards, this, this.listener));
        setContentView(contentView);
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Width and height are 90% of the display, truncated: a 1080 by 1920 display gives 972 by
        // 1728.
        getWindow().getAttributes().width = (int) (((double) display.getWidth()) * 0.9d);
        getWindow().getAttributes().height = (int) (((double) display.getHeight()) * 0.9d);
        getWindow().setGravity(Gravity.CENTER);
    }
}
