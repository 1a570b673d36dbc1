package com.ralvelor.nfc.tagwriter.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.ListView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.data.QrToNdefRecord;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Other apps hand content to the app; the rules for scanned QR codes. The system picks ExternalInvocationActivity from
 * the manifest's filters; its onCreate then dies on the hidden string of TagWriterUtils' static
 * initialiser (see ScreensTest), so the write, store and launch choices are never shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalTest {

    private static String screenFor(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null ? "nothing for " + intent : info.activityInfo.name;
    }

    /** Shared text, links, vCards and CSV files, and the write API, reach the app. */
    @Test
    public void sharedContentAndTheWriteApiReachTheApp() {
        List<String> screens = new ArrayList<>();
        for (String type : new String[] {"text/plain", "text/vcard", "text/comma-separated-values"}) {
            screens.add(screenFor(new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_TEXT, "https://example.com")));
        }
        screens.add(screenFor(new Intent(ExternalInvocationActivity.ACTION_WRITE_NDEF).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[] {new NdefMessage(NdefRecord.createUri("https://example.com"))})));
        String external = ExternalInvocationActivity.class.getName();
        assertEquals(Arrays.asList(external, external, external, external), screens);
    }

    /** The link that My datasets mails, and a dataset's content URI, open the app. */
    @Test
    public void mailedDatasetLinkOpensTheApp() throws Exception {
        NfcStandIn.enableNfc();
        Screens.open(new Intent(RuntimeEnvironment.getApplication(), WriterActivity.class)
                .setAction("com.ralvelor.nfc.tagwriter.BACKUP")
                .putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", Screens.message("https://example.com/kept"))
                .putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", Screens.message("https://example.com/kept")));
        Activity datasets = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DatasetHistoryActivity.class)).get();
        ListView list = (ListView) datasets.findViewById(R.id.tag_history_list);
        Screens.awaitRows(list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (datasets.getString(R.string.tag_history_menu_export_to_mail).equals(menu.getListView().getAdapter().getItem(i))) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        String text = Screens.started(datasets).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.indexOf("http://")).split("\\s")[0];
        assertEquals(ExternalInvocationActivity.class.getName(), screenFor(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
        assertEquals(ExternalInvocationActivity.class.getName(), screenFor(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://com.ralvelor.nfc.tagwriter.providers.TagHistoryProvider/ndef_history_msgs/1"),
                        "vnd.android.cursor.item/ndef_msg")));
    }

    /**
     * The scanner's shorthand QR codes become links: SMSTO keeps the number's digits and
     * marks, URLTO gets http://. Bookmarks with a title (MEBKM), cards and plain text die on the
     * hidden charset names of TagWriterConstants.
     */
    @Test
    public void shorthandQrCodesBecomeLinks() {
        List<String> links = new ArrayList<>();
        for (String scanned : new String[] {"SMSTO:+1 (555) 123:see you", "URLTO:example.org/x"}) {
            links.add(QrToNdefRecord.getApplicableRecord(scanned).parse(scanned).toUri().toString());
        }
        assertEquals(Arrays.asList("sms:+1(555)123?body=see%20you", "http://example.org/x"), links);
    }

    /** An SMSTO code with only a number, and a bookmark with its URL field only, become links. */
    @Test
    public void shorthandQrCodesWithoutMessageOrTitleBecomeLinks() {
        List<String> links = new ArrayList<>();
        for (String scanned : new String[] {"SMSTO:+1 (555) 123", "MEBKM:URL:https://example.org/x;;"}) {
            links.add(QrToNdefRecord.getApplicableRecord(scanned).parse(scanned).toUri().toString());
        }
        assertEquals(Arrays.asList("sms:+1(555)123", "https://example.org/x"), links);
    }
}
