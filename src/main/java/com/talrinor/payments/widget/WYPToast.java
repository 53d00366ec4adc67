/*
 * Static helpers that build Toasts on the application context held by AppContextHolder.
 * createToast wraps any view with a gravity and a duration. createTextToast inflates the toast
 * layout, fills in its text and delegates to createToast with centred placement. Callers still
 * have to call show on the result.
 */
package com.talrinor.payments.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrinor.payments.R;
import com.talrinor.payments.app.AppContextHolder;

/**
 * 封装的Toast事件提醒，提供简单化的属性调用
 *
 */
public final class WYPToast extends Toast {
    /**
     * Passed straight to setDuration for every toast built by createTextToast.
     */
    private static int defaultDuration = 2000;

    /**
     * 根据提供的参数创建Toast<br>
     * 
     * @param view
     *            toast大弹出框
     * @param gravity
     *            弹出位置
     * @param duration
     *            弹出时间
     * @return toast对象
     */
    public static Toast createToast(View view, int gravity, int duration) {
        // Uses the shared application context, so callers pass no context, but
        // AppContextHolder.context has to be set beforehand.
        Toast theToast = new Toast(AppContextHolder.context);
        theToast.setView(view);
        // Zero x and y offsets keep the toast exactly at the given gravity position.
        theToast.setGravity(gravity, 0, 0);
        theToast.setDuration(duration);

        return theToast;
    }

    /**
     * 根据文字参数创建Toast<br>
     * 创建后的Toast弹框居中显示，显示时间为{@link #defaultDuration}
     * 
     * @param text
     *            Toast显示的文本
     * @return toast对象
     */
    public static Toast createTextToast(CharSequence text) {
        LayoutInflater inflater = (LayoutInflater) AppContextHolder.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.wyp_toast, null);
        TextView txt = (TextView) view.findViewById(R.id.txt_tip);
        // 设置文字信息
        txt.setText(text);

        return createToast(view, Gravity.CENTER, defaultDuration);
    }

    /**
     * 隐藏默认构造函数，只能够使用Toast提供的各种静态方法调用<br>
     */
    protected WYPToast() {
        super(null);
    }
}
