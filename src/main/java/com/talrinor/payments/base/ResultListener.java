/*
 * The three outcomes a payment request reports back to its caller.
 */
package com.talrinor.payments.base;

public interface ResultListener<DataType> {

    void onSuccess(DataType result, String message);

    void onFailure(int errorCode, String errorMessage);

    void onCancel();

}
