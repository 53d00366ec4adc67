/*
 * Turns listener calls, which may arrive on any thread, into messages on a CallbackHandler so that
 * subclasses handle them on one thread.
 */
package com.talrinor.payments.base;

import android.os.Handler;

/**
 * 回调result到调用者时的handler
 */
public abstract class ResultCallback<DataType> implements ResultListener<DataType> {
    protected Handler handler;

    public ResultCallback() {
        // The handler binds to the looper of the constructing thread. A callback must therefore be
        // created on a thread with a Looper, such as the main thread, and its handle methods then
        // run there.
        this.handler = new CallbackHandler(this);
    }

    @Override
    public final void onCancel() {
        handler.sendMessage(handler.obtainMessage(2));
    }

    @Override
    public final void onFailure(int errorCode, String errorMessage) {
        Object[] errParams = new Object[2];
        errParams[0] = errorCode;
        errParams[1] = errorMessage;
        handler.sendMessage(handler.obtainMessage(1, errParams));
    }

    @Override
    public final void onSuccess(DataType result, String message) {
        Object[] params = new Object[2];
        params[0] = result;
        params[1] = message;
        handler.sendMessage(handler.obtainMessage(0, params));
    }

    protected abstract void handleFinish();

    protected void handleFailure(int errorCode, String errorMessage) {

    }

    protected void handleSuccess(DataType result) {

    }
}
