/*
 * Callback for a received SMS: sender number and full message text.
 */
package com.talrinor.payments.pay;

public interface SmsListener {

    void onSmsReceived(String smsNumber, String smsContent);

}
