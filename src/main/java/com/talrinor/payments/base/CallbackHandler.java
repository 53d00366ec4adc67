/*
 * Delivers the outcome posted by ResultCallback on the handler's looper thread: message 0 carries
 * the result, 1 the error code and text, and 2 a cancel.
 */
package com.talrinor.payments.base;

import android.os.Handler;
import android.os.Message;

final class CallbackHandler extends Handler {
    final ResultCallback callback;

    CallbackHandler(ResultCallback callback) {
        this.callback = callback;
    }

    // 消息类型：0 成功，1 失败，2 取消
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                this.callback.handleFinish();
                return;
            case 0:
                Object[] result = (Object[]) msg.obj;
                // Only result[0] is passed on and the message in result[1] is dropped;
                // handleFinish always runs after the success or failure handler.
                this.callback.handleSuccess(result[0]);
                this.callback.handleFinish();
                return;
            case 1:
                Object[] errors = (Object[]) msg.obj;
                this.callback.handleFailure(((Integer) errors[0]).intValue(), (String) errors[1]);
                this.callback.handleFinish();
                return;
            default:
                return;
        }
    }
}
