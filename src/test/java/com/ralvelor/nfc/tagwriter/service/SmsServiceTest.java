/*
 * Checks SmsService and NdefExecuter under Robolectric. The send helper turns on SMS support,
 * gives the default SmsManager subscription 1 and runs one SmsService intent, and the test reads
 * the shadow SmsManager's last short or multipart send. The second test registers a fake messaging
 * app and runs the same sms: dataset twice, first with direct sending off and then after switching
 * it on in the real settings screen, checking whether an activity or a service is started.
 */
package com.ralvelor.nfc.tagwriter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.telephony.SmsManager;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.TagWriterPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A tag record's SMS is sent directly through SmsService. */
@RunWith(RobolectricTestRunner.class)
public class SmsServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void send(String body) {
        // a phone that can send SMS, on subscription 1 (Robolectric has no SMS service to ask for the default)
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        // handleIntent runs the service's work right away on the test thread, so the assertions
        // after send() see its result with no waiting.
        Robolectric.buildIntentService(SmsService.class, SmsService.getSmsIntent(context, "+31401234567", body))
                .create().handleIntent();
    }

    @Test
    public void sendsShortAndLongMessagesAndTellsTheUser() {
        send("Meet at the door");
        assertEquals("+31401234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Meet at the door", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(context.getString(R.string.sms_sent), ShadowToast.getTextOfLatestToast());

        // 200 characters is more than one standard SMS holds, so the service must take the
        // multipart path.
        String longBody = new String(new char[200]).replace('\0', 'x');
        send(longBody);
        // Joining the parts in order must give back the whole body.
        assertEquals(String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()), longBody);
    }

    /** Execute of an sms: dataset sends it through SmsService when "Send SMS directly" is on, else opens the SMS app. */
    @Test
    public void executeSendsDirectlyWhenTheSettingIsOn() {
        // A fake activity that handles VIEW of smsto: data gives the non-direct launch something
        // to resolve to.
        IntentFilter smsApp = new IntentFilter(Intent.ACTION_VIEW);
        smsApp.addDataScheme("smsto");
        smsApp.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName messaging = new ComponentName("org.example.sms", "org.example.sms.Compose");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(messaging);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(messaging, smsApp);
        ParsedNdefRecord dataset = NdefMessageParser.parse(new NdefMessage(
                NdefRecord.createUri("sms:+15551230000?body=Door%20code%201234"))).getRecords().get(0);

        NdefExecuter.doLaunch(context, dataset);
        // With the setting off, an smsto: view of the number is started, its + encoded as %2B and
        // the body absent, and no service is started.
        assertEquals("smsto:%2B15551230000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        PreferenceActivity settings = Robolectric.buildActivity(TagWriterPreferences.class).setup().get();
        ((CheckBoxPreference) settings.findPreference("direct_sms")).setChecked(true);
        NdefExecuter.doLaunch(context, dataset);
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service intent carries the number without a scheme and the body decoded from the
        // URI's query.
        assertEquals("send-sms", sms.getAction());
        assertEquals("+15551230000", sms.getStringExtra("address"));
        assertEquals("Door code 1234", sms.getStringExtra("body"));
        // Sending directly starts the service only and opens no SMS app.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
