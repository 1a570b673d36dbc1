package com.ralvelor.nfc.tagwriter.activities;

import static com.ralvelor.nfc.tagwriter.activities.Screens.open;
import static com.ralvelor.nfc.tagwriter.activities.Screens.started;
import static com.ralvelor.nfc.tagwriter.activities.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.View;
import android.view.ViewGroup;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Act on a record the writer shows, or edit what was read. */
@RunWith(RobolectricTestRunner.class)
public class ReadContentTest {

    @Before
    public void phone() {
        NfcStandIn.enableNfc();
    }

    /** The phone's mail, dialer, messaging, maps and file viewer apps, as one app. */
    private static void phoneApps(Context context) {
        ComponentName apps = new ComponentName("org.example.apps", "org.example.apps.Open");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        IntentFilter file = new IntentFilter(Intent.ACTION_VIEW);
        IntentFilter mail = new IntentFilter(Intent.ACTION_SEND);
        for (String scheme : new String[] {"tel", "smsto", "geo"}) {
            view.addDataScheme(scheme);
        }
        file.addDataScheme("content");
        try {
            file.addDataType("*/*");
            mail.addDataType("message/rfc822");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(apps);
        for (IntentFilter filter : new IntentFilter[] {view, file, mail}) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(apps, filter);
        }
    }

    /**
     * A saved link's menu copies it to the clipboard; a record opens its app and is backed
     * up, as the share screen's RecordActions.execute calls NdefExecuter. Execute in the writer's and
     * ConfirmOldContent's menus hands NdefExecuter the whole message, whose Bluetooth check
     * (BluetoothTypes.findType) needs TagWriterConstants' hidden charset names and stops there.
     */
    @Test
    public void recordIsCopiedOrOpened() throws Exception {
        Activity writer = open(new Intent(RuntimeEnvironment.getApplication(), WriterActivity.class)
                .setAction("com.ralvelor.nfc.tagwriter.BACKUP")
                .putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", Screens.message("https://example.com/kept"))
                .putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", Screens.message("https://example.com/kept"))).get();
        View record = ((ViewGroup) writer.findViewById(R.id.backed_up_ndef_content)).getChildAt(0);
        record.performLongClick();
        Screens.idle();
        assertEquals(Arrays.asList("https://example.com/kept", "Save to My datasets", "Import as bookmark", "Copy to clipboard"),
                Screens.dialogTexts());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        ClipboardManager clipboard = (ClipboardManager) writer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/kept", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        phoneApps(writer);
        List<String> opened = new ArrayList<>();
        for (String link : new String[] {"mailto:info@example.com?subject=Hi", "tel:+3140123", "sms:+3140123?body=Hi",
                "geo:52.1,5.2", "file:///Documents/menu.txt"}) {
            RecordActions.execute(writer, new NdefMessage(NdefRecord.createUri(link)));
            Intent app = started(writer);
            String data = app.getData() == null ? "" : "content".equals(app.getData().getScheme())
                    ? app.getData().getAuthority() : app.getData().toString();
            opened.add(app.getAction().replace("android.intent.action.", "") + " " + data + " " + app.getType());
        }
        assertEquals(Arrays.asList("SEND  message/rfc822", "VIEW tel:+3140123 null", "VIEW smsto:%2B3140123 null",
                "VIEW geo:52.1,5.2 null", "VIEW com.ralvelor.nfc.tagwriter.fileprovider text/plain"), opened);
        assertEquals(writer.getString(R.string.writer_backed_up_toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Edit on the read screen opens the write options with what was read, and says so when
     * nothing was. The messages are kept where BaseActivity.resolveIntent keeps a read tag's; a tag
     * held to the writer stops before that, on the hidden log tag (see WriteTest).
     */
    @Test
    public void readContentIsEditedInTheWriteOptions() throws Exception {
        Intent inspect = new Intent(RuntimeEnvironment.getApplication(), WriterActivity.class).setAction("com.ralvelor.nfc.tagwriter.INSPECT");
        Activity writer = open(inspect).get();
        Screens.tap(writer, R.id.dual_first_button);
        assertEquals(writer.getString(R.string.writer_empty_ndef), ShadowToast.getTextOfLatestToast());

        AppStore.get().setLastSeenTagMessages(Screens.message("https://example.com/read"));
        writer = open(inspect).get();
        Screens.tap(writer, R.id.dual_first_button);
        assertTrue(writer.isFinishing());
        Activity options = Screens.follow(writer).get();
        assertTrue(texts(options).toString(), texts(options).contains("https://example.com/read"));
    }

    /** Import of a smart poster without a title saves its link as a bookmark and backs it up. */
    @Test
    public void posterWithoutTitleIsImported() {
        NdefRecord poster = NdefRecord.createUri("https://example.com/poster");
        poster = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, new byte[0], new NdefMessage(poster).toByteArray());
        RecordActions.importContent(RuntimeEnvironment.getApplication(), new NdefMessage(poster));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.writer_backed_up_toast), ShadowToast.getTextOfLatestToast());
    }
}
