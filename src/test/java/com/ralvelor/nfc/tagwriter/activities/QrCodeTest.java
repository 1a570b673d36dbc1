package com.ralvelor.nfc.tagwriter.activities;

import static com.ralvelor.nfc.tagwriter.activities.Screens.open;
import static com.ralvelor.nfc.tagwriter.activities.Screens.tap;
import static com.ralvelor.nfc.tagwriter.activities.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 51 and 52: QR code content shown without writing, and the choice of what to do with it.
 * Scanning itself (job 50) stops at ZXing's IntentIntegrator, which needs androidx.fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Before
    public void phone() {
        NfcStandIn.enableNfc();
    }

    /** Job 51: the writer in view mode shows the content without asking for a tag. */
    @Test
    public void qrContentIsShownWithoutWriting() throws Exception {
        Activity writer = open(new Intent(RuntimeEnvironment.getApplication(), WriterActivity.class)
                .setAction("com.ralvelor.nfc.tagwriter.VIEW_QR")
                .putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", Screens.message("https://example.com/qr"))
                .putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", Screens.message("https://example.com/qr"))).get();
        assertTrue(texts(writer).toString(), texts(writer).containsAll(Arrays.asList(
                writer.getString(R.string.view_qr_content_header), "https://example.com/qr")));
    }

    /** Job 52: the chosen action is returned and, when asked, kept as the default. */
    @Test
    public void chosenQrActionIsReturnedAndKept() throws Exception {
        Activity ask = open(new Intent(RuntimeEnvironment.getApplication(), QrCodeAskOptionsActivity.class)
                .putExtra("com.ralvelor.nfc.tagwriter.ndef_message", new NdefMessage(NdefRecord.createUri("https://example.com/qr")))).get();
        tap(ask, R.id.radioWrite);
        tap(ask, R.id.save_as_default_checkbox);
        tap(ask, R.id.first_button);
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        assertEquals("WRITE", shadowOf(ask).getResultIntent().getStringExtra("com.ralvelor.nfc.tagwriter.qr_code_action"));
        assertEquals(TagWriterPreferences.QrCodeActionOptions.WRITE, TagWriterPreferences.getQRCodeAction(ask));
    }
}
