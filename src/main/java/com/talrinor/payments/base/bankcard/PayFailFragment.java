/*
 * Screen shown when payment fails. Its one wired control is a back button that closes the flow
 * through PayFailBackListener.
 */
package com.talrinor.payments.base.bankcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talrinor.payments.R;
import com.talrinor.payments.base.BaseFragment;

public class PayFailFragment extends BaseFragment
{
	private View.OnClickListener backClickListener = new PayFailBackListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no parent passed, the root element's layout parameters are not applied.
		View view = inflater.inflate(R.layout.wyp_nologin_fail_fragment, null);
		((Button) view.findViewById(R.id.wyp_btn_back)).setOnClickListener(this.backClickListener);
		return view;
	}
}
