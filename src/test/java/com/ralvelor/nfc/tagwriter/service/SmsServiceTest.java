package com.ralvelor.nfc.tagwriter.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;

import com.ralvelor.nfc.tagwriter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 62: a tag record's SMS is sent directly through SmsService. */
@RunWith(RobolectricTestRunner.class)
public class SmsServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void send(String body) {
        // a phone that can send SMS, on subscription 1 (Robolectric has no SMS service to ask for the default)
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        Robolectric.buildIntentService(SmsService.class, SmsService.getSmsIntent(context, "+31401234567", body))
                .create().handleIntent();
    }

    @Test
    public void sendsShortAndLongMessagesAndTellsTheUser() {
        send("Meet at the door");
        assertEquals("+31401234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Meet at the door", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(context.getString(R.string.sms_sent), ShadowToast.getTextOfLatestToast());

        String longBody = new String(new char[200]).replace('\0', 'x');
        send(longBody);
        assertEquals(String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()), longBody);
    }
}
