/*
 * Sends an SMS in the background. getSmsIntent packs a phone number and a text into a send intent,
 * and onHandleIntent, which IntentService runs on a worker thread one intent at a time, sends it.
 * Text that divideMessage splits into several parts goes out as a multipart message. A single part
 * is sent with a PendingIntent that restarts this service with the result action.
 */
package com.ralvelor.nfc.tagwriter.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.ralvelor.nfc.tagwriter.R;

import java.util.ArrayList;

public class SmsService extends IntentService {

    private final static String EXTRA_BODY = "body";
    private final static String EXTRA_ADDRESS = "address";
    private final static String ACTION_SEND_SMS = "send-sms";
    private final static String ACTION_HANDLE_RESULT = "handle-result";

    public SmsService() {
        super("SmsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The action must be set, as getSmsIntent does, or this call throws.
        if (intent.getAction().equals(ACTION_SEND_SMS)) {
            String phoneNumber = intent.getStringExtra(EXTRA_ADDRESS);
            String smsBody = intent.getStringExtra(EXTRA_BODY);
            // Create the PendingIntent to be used by the SmsManager
            SmsManager sms = SmsManager.getDefault();
            Intent resultIntent = new Intent(this, SmsService.class);
            resultIntent.setAction(ACTION_HANDLE_RESULT);
            // Request code 0 and no flags, so every send reuses the same PendingIntent.
            PendingIntent pendingResult = PendingIntent.getService(this, 0, resultIntent, 0);
            ArrayList<String> messages = sms.divideMessage(smsBody);
            if (messages.size() > 1) {
                sms.sendMultipartTextMessage(phoneNumber, null, messages, null, null);
            } else {
                sms.sendTextMessage(phoneNumber, null, smsBody, pendingResult, null);
            }
            // The toast is shown once the send call returns, before any result arrives, so it does
            // not confirm delivery.
            Toast.makeText(this, R.string.sms_sent, Toast.LENGTH_LONG).show();

        } else if (intent.getAction().equals(ACTION_HANDLE_RESULT)) {

        }
    }

    /**
     * Builds the send intent that the caller passes to startService.
     */
    public static Intent getSmsIntent(Context context, String phoneNumber, String smsText) {
        Intent intent = new Intent(context, SmsService.class);
        intent.setAction(ACTION_SEND_SMS);
        intent.putExtra(EXTRA_ADDRESS, phoneNumber);
        intent.putExtra(EXTRA_BODY, smsText);
        return intent;
    }

}
