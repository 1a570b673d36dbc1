package com.ralvelor.nfc.tagwriter.activities;

import static com.ralvelor.nfc.tagwriter.activities.Screens.open;
import static com.ralvelor.nfc.tagwriter.activities.Screens.tap;
import static com.ralvelor.nfc.tagwriter.activities.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.ListView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A QR code scanned into a dataset, shown without writing, the choice of what to do. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Before
    public void phone() {
        NfcStandIn.enableNfc();
    }

    /**
     * Copy QR code starts ZXing's scanner; its result becomes an NDEF message for the QR
     * screen (which then dies on TagWriterUtils' hidden strings, see ScreensTest).
     */
    @Test
    public void scannedQrCodeBecomesADataset() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity source = open(new Intent(RuntimeEnvironment.getApplication(), DatasetSourceActivity.class)).get();
        Screens.tapRow((ListView) source.findViewById(R.id.dashboard_list), "Copy QR code");
        Intent scan = Screens.started(source);
        shadowOf(source).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.com/qr"));
        Intent qr = Screens.started(source);
        assertEquals("com.ralvelor.nfc.tagwriter.SCAN_NDEF", qr.getAction());
        NdefMessage message = (NdefMessage) qr.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)[0];
        assertEquals("https://example.com/qr", message.getRecords()[0].toUri().toString());
    }

    /** The writer in view mode shows the content without asking for a tag. */
    @Test
    public void qrContentIsShownWithoutWriting() throws Exception {
        Activity writer = open(new Intent(RuntimeEnvironment.getApplication(), WriterActivity.class)
                .setAction("com.ralvelor.nfc.tagwriter.VIEW_QR")
                .putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", Screens.message("https://example.com/qr"))
                .putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", Screens.message("https://example.com/qr"))).get();
        assertTrue(texts(writer).toString(), texts(writer).containsAll(Arrays.asList(
                writer.getString(R.string.view_qr_content_header), "https://example.com/qr")));
    }

    /** The chosen action is returned and, when asked, kept as the default. */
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

    /** Content that could not be read (no bytes come back) opens nothing and does not crash. */
    @Test
    public void unreadableContentOpensNothing() {
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).get();
        scan.onActivityResult(0, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }
}
