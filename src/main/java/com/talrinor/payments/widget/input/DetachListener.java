package com.talrinor.payments.widget.input;

/**
 * WYPPasswordInput离开窗口时的监听（WYPPasswordInput只保存它，从不回调）。
 */
public interface DetachListener {
}
