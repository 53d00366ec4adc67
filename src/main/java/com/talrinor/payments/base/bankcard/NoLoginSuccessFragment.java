/*
 * Success screen of the payment flow. It shows the trade amount from the shared PayData in yuan
 * and ends the activity with a success result when its button is tapped.
 */
package com.talrinor.payments.base.bankcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrinor.util.AmountUtil;
import com.talrinor.payments.R;
import com.talrinor.payments.base.BaseFragment;

public class NoLoginSuccessFragment extends BaseFragment {
    private View.OnClickListener finishClickListener = new FinishClickListener(this);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Expects the host's UIData to be a PayData with payInfo set.
        PayData payData = (PayData) this.uiData;
        View contentView = inflater.inflate(R.layout.wyp_nologin_success_fragment, container, false);
        TextView amountView = (TextView) contentView.findViewById(R.id.wyp_txt_amount);
        // The amount passes through AmountUtil.toYuan and is formatted into the wyp_unit_yuan
        // string.
        amountView.setText(getString(R.string.wyp_unit_yuan, new Object[]{AmountUtil.toYuan(payData.payInfo.tradeAmount)}));
        ((Button) contentView.findViewById(R.id.wyp_btn_submit)).setOnClickListener(this.finishClickListener);
        return contentView;
    }
}
