/*
 * Broadcast receiver that decodes the PDUs of an incoming SMS broadcast, joins their bodies in
 * order and passes the sender and full text to the SmsListener given at construction.
 */
package com.talrinor.payments.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public final class SmsReceiver extends BroadcastReceiver {

    private SmsListener listener = null;

    public SmsReceiver(SmsListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // Each element is one raw PDU byte array; an absent or empty array makes the broadcast a
        // no-op.
        Object[] pdus = (Object[]) bundle.get("pdus");

        if (pdus != null && pdus.length > 0) {

            SmsMessage[] msgs = new SmsMessage[pdus.length];

            for (int i = 0; i < pdus.length; i++) {
                byte[] pdu = (byte[]) pdus[i];
                msgs[i] = SmsMessage.createFromPdu(pdu);
            }

            // 一条长短信分成多段，在同一广播里到达，拼成整条再交给监听者
            StringBuilder msgBody = new StringBuilder();
            for (SmsMessage sms : msgs) {
                msgBody.append(sms.getMessageBody());
            }
            // The sender is taken from the first part only.
            String address = msgs[0].getOriginatingAddress();

            // With no listener the message is decoded but dropped.
            if (listener != null) {
                listener.onSmsReceived(address, msgBody.toString());
            }
        }
    }

}
