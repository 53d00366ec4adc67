/*
 * Base for the package's dialogs. It applies the wyp_dialog theme, blocks dismissal by touching
 * outside, and in onCreate sizes the window to 90% of the display width and centres it. The
 * context is kept for subclasses, which reuse it in their own onCreate.
 */
package com.talrinor.payments.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.talrinor.payments.R;

/**
 * 封装一些封装的Dialog对话框
 * 
 */
public class BaseDialog extends Dialog {
    protected Context context = null;

    public BaseDialog(Context context) {
        super(context, R.style.wyp_dialog);

        this.context = context;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 根据屏幕大小调整对话框大小
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // On a 1080 px wide display this gives 972 px.
        params.width = (int) (display.getWidth() * 0.9);
        this.getWindow().setGravity(Gravity.CENTER);
    }
}
