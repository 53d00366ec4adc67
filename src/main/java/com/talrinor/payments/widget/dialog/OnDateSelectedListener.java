/*
 * Callback that receives the chosen card expiry date as text.
 */
package com.talrinor.payments.widget.dialog;

/**
 * 卡有效期确定之后的事件处理，选择日期之后消息通知
 * 
 */
public interface OnDateSelectedListener {
    public void onDateSelected(String date);
}
