/*
 * Exercises the My datasets screen, DatasetHistoryActivity, on one saved dataset. Before each test
 * the writer runs in BACKUP mode, which stores one row in the history provider. The tests reach
 * the list through the Write dashboard or by opening it with a share-mode flag. They check the
 * outcome through the result intent, the provider's row count or the intent the screen starts.
 */
package com.ralvelor.nfc.tagwriter.activities;

import static com.ralvelor.nfc.tagwriter.activities.Screens.follow;
import static com.ralvelor.nfc.tagwriter.activities.Screens.open;
import static com.ralvelor.nfc.tagwriter.activities.Screens.started;
import static com.ralvelor.nfc.tagwriter.activities.Screens.tapRow;
import static com.ralvelor.nfc.tagwriter.activities.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.nfc.NdefMessage;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.providers.TagHistoryContract;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import support.HistoryUrlCodec;

/** My datasets lists what was saved, writes, returns, deletes and mails it. */
@RunWith(RobolectricTestRunner.class)
public class DatasetsTest {

    /** A dataset saved as the editors' Save does it: the writer in backup mode. */
    @Before
    public void savedDataset() throws Exception {
        NfcStandIn.enableNfc();
        // Both extras carry the same message, and the delete tests count on this leaving exactly
        // one row.
        open(new Intent(RuntimeEnvironment.getApplication(), WriterActivity.class)
                .setAction("com.ralvelor.nfc.tagwriter.BACKUP")
                .putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", Screens.message("https://example.com/kept"))
                .putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", Screens.message("https://example.com/kept")));
    }

    private static Activity datasets(boolean shareMode) throws Exception {
        // share-mode decides whether a tap hands the dataset back or leads on to the write
        // options.
        return open(new Intent(RuntimeEnvironment.getApplication(), DatasetHistoryActivity.class)
                .putExtra("share-mode", shareMode)).get();
    }

    private static ListView list(Activity datasets) {
        return (ListView) datasets.findViewById(R.id.tag_history_list);
    }

    /** Long-presses the first dataset and picks the entry of its menu. */
    private static void menu(Activity datasets, int entry) {
        ListView list = list(datasets);
        // The rows must be present before getView(0) is asked for the first one.
        Screens.awaitRows(list);
        // The row view is built fresh from the adapter, not taken from the screen, and handed to
        // the long-click listener with position 0 and id 0.
        View row = list.getAdapter().getView(0, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter entries = menu.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            // Entries are matched on the text of the string resource in the current locale.
            if (datasets.getString(entry).equals(entries.getItem(i))) {
                shadowOf(menu).clickOnItem(i);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no " + datasets.getString(entry));
    }

    private static int count(Activity screen) {
        // Counts every row of the history messages table; the try block closes the cursor.
        try (Cursor rows = screen.getContentResolver().query(TagHistoryContract.NCFNDEFMessage.CONTENT_URI, null, null, null, null)) {
            return rows.getCount();
        }
    }

    /** Write, My datasets: the saved dataset is listed, and tapping it leads to the write options. */
    @Test
    public void savedDatasetIsListedAndWritten() throws Exception {
        Activity source = open(new Intent(RuntimeEnvironment.getApplication(), DatasetSourceActivity.class)).get();
        // Goes through the dashboard as a user would: the My datasets row, then the dataset's row
        // by its URI text.
        tapRow((ListView) source.findViewById(R.id.dashboard_list), "My datasets");
        Activity datasets = follow(source).get();
        tapRow(list(datasets), "https://example.com/kept");
        Activity options = follow(datasets).get();
        assertTrue(texts(options).contains("https://example.com/kept"));
    }

    /** In share mode the tapped dataset is handed back to the caller. */
    @Test
    public void shareModeReturnsTheDataset() throws Exception {
        Activity datasets = datasets(true);
        tapRow(list(datasets), "https://example.com/kept");
        // In share mode the screen sets RESULT_OK and puts the dataset, as a ParsedNdefMessage,
        // first in the parsed-ndef-message array.
        assertEquals(Activity.RESULT_OK, shadowOf(datasets).getResultCode());
        Parcelable[] returned = shadowOf(datasets).getResultIntent().getParcelableArrayExtra("parsed-ndef-message");
        assertEquals("https://example.com/kept",
                ((ParsedNdefMessage) returned[0]).getNdefMessage().getRecords()[0].toUri().toString());
    }

    /** The filter menu hands the content-type filter to the filter screen, which returns it. */
    @Test
    public void filterReturnsTheChosenContentTypes() throws Exception {
        Activity datasets = datasets(false);
        RoboMenu menu = new RoboMenu(datasets);
        datasets.onCreateOptionsMenu(menu);
        datasets.onOptionsItemSelected(menu.findItem(R.id.menu_filter));
        Activity filter = follow(datasets).get();
        ListView types = (ListView) filter.findViewById(R.id.content_type_list);
        // Row 1 of the content-type list is checked by clicking its check box, and first_button
        // confirms; the result must name only that type, LINK, by ordinal.
        types.getAdapter().getView(1, null, types).findViewById(R.id.record_entry_check).performClick();
        Screens.tap(filter, R.id.first_button);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertEquals(Arrays.asList(ChooseContentTypeActivityDynamic.ContentType.LINK.ordinal()),
                shadowOf(filter).getResultIntent().getIntegerArrayListExtra("filtered_items"));
    }

    /** Delete removes the dataset. */
    @Test
    public void deleteRemovesTheDataset() throws Exception {
        Activity datasets = datasets(false);
        // Exactly one row before and none after, so the delete removed the saved dataset and
        // nothing else was left.
        assertEquals(1, count(datasets));
        menu(datasets, R.string.tag_history_menu_delete);
        assertEquals(0, count(datasets));
    }

    /** Execute saves the dataset again, and a Delete afterwards still removes it. */
    @Test
    public void executeThenDeleteRemovesTheDataset() throws Exception {
        // auto_launch_http is switched on before Execute; commit writes synchronously, so the
        // screen reads the new value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("auto_launch_http", true).commit();
        Activity datasets = datasets(false);
        menu(datasets, R.string.tag_history_menu_execute_uri);
        menu(datasets, R.string.tag_history_menu_delete);
        // After Execute and then Delete no row may remain, so executing adds no row that delete
        // misses.
        assertEquals(0, count(datasets));
    }

    /** Export to mail sends a link that holds the dataset. */
    @Test
    public void exportToMailSendsALinkToTheDataset() throws Exception {
        Activity datasets = datasets(false);
        menu(datasets, R.string.tag_history_menu_export_to_mail);
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does.
        Intent mail = started(datasets).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The link runs from the history prefix to the next whitespace, and its last path segment
        // carries the encoded dataset.
        String link = text.substring(text.indexOf("http://www.acme.example/tagwriter_history/")).split("\\s")[0];
        byte[] payload = HistoryUrlCodec.decode(link.substring(link.lastIndexOf('/') + 1));
        // The decoded payload is a leading 1 followed by the NDEF message bytes, which must parse
        // back to the saved URI.
        assertEquals(1, payload[0]);
        assertEquals("https://example.com/kept",
                new NdefMessage(Arrays.copyOfRange(payload, 1, payload.length)).getRecords()[0].toUri().toString());
    }
}
