package com.talrinor.payments.base.bankcard;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.talrinor.payments.R;
import com.talrinor.payments.base.BaseActivity2;
import com.talrinor.payments.widget.dialog.BaseDialog;

public final class QuitDialog extends BaseDialog
{
	BaseActivity2 payHost = null;

	public QuitDialog(BaseActivity2 paramBaseActivity2)
	{
		super(paramBaseActivity2);
		this.payHost = paramBaseActivity2;
		View localView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.wyp_dialog_quit, null);
		((Button)localView.findViewById(R.id.btn_sure)).setOnClickListener(new QuitConfirmListener(this));
		((Button)localView.findViewById(R.id.btn_cancel)).setOnClickListener(new QuitCancelListener(this));
		setContentView(localView);
	}
}
