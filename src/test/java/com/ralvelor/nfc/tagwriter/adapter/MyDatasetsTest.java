/*
 * Drives the saved-datasets screen under Robolectric. Setup stores two NDEF messages through
 * TagHistoryService, starts DatasetHistoryActivity and waits until its list shows both rows. Each
 * test then works the list, its long-press menu, the extras dialog or the options menu, and checks
 * the intents started, the rows shown by the adapter and the rows left in the provider. The list
 * loads off the main thread, so every change is followed by waitFor before anything is asserted.
 * The helpers share the context, screen and list fields set in setup, and pick assumes the latest
 * dialog is the one just opened.
 */
package com.ralvelor.nfc.tagwriter.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.DatasetHistoryActivity;
import com.ralvelor.nfc.tagwriter.activities.FilterActivity;
import com.ralvelor.nfc.tagwriter.activities.WriteParametersActivity;
import com.ralvelor.nfc.tagwriter.activities.createcontent.EditTagActivity;
import com.ralvelor.nfc.tagwriter.providers.TagHistoryContract;
import com.ralvelor.nfc.tagwriter.service.TagHistoryService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import support.HistoryUrlCodec;

/**
 * In My datasets, DatasetHistoryActivity lists the history through TagHistoryAdapter
 * from TagHistoryProvider and changes it through TagHistoryService.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDatasetsTest {

    /**
     * LINK is saved first and PHONE second, so in the newest-first list PHONE is row 0 and LINK is
     * row 1 until a test changes them.
     */
    private static final NdefMessage LINK = new NdefMessage(NdefRecord.createUri("https://example.com/a"));
    private static final NdefMessage PHONE = new NdefMessage(NDEFUriRecord.newUriRecord(Uri.parse("tel:+31401234567"), (byte) 0));

    /**
     * The application context reaches the same provider the screen reads, so saved() sees exactly
     * what the screen changed.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<DatasetHistoryActivity> controller;
    private DatasetHistoryActivity screen;
    private ListView list;

    @Before
    public void saveTwoDatasets() throws Exception {
        // the system creates the app's providers on the main thread when the app starts
        context.getContentResolver().acquireContentProviderClient(TagHistoryContract.AUTHORITY).close();
        TagHistoryService.addMessages(context, new NdefMessage[]{LINK}, 0, null);
        // Keeps the two saves at least 2 ms apart so they get distinct dates and the newest-first
        // order of the two rows is fixed.
        Thread.sleep(2);
        TagHistoryService.addMessages(context, new NdefMessage[]{PHONE}, 0, null);
        // setup() takes the activity through create, start and resume, so its list view exists and
        // has begun loading.
        controller = Robolectric.buildActivity(DatasetHistoryActivity.class).setup();
        screen = controller.get();
        list = screen.findViewById(R.id.tag_history_list);
        // Without this wait the adapter may still report 0 rows, because the history is read off
        // the main thread.
        waitFor(() -> rows() == 2);
    }

    @After
    public void leave() {
        // Only pauses the activity; each test gets a fresh one from setup.
        controller.pause();
    }

    /** Lets the list's worker and the main looper run until done holds five checks in a row. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Allows at most 250 rounds of about 20 ms, roughly 5 s. held counts consecutive true
        // checks and drops back to 0 on any false one, so a count that is briefly right during a
        // reload does not end the wait. On timeout it returns quietly and leaves the failure to
        // the following assertions.
        for (int i = 0, held = 0; i < 250 && held < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            held = done.getAsBoolean() ? held + 1 : 0;
            Thread.sleep(20);
        }
        // One more idle runs whatever the last successful check let the worker post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int rows() {
        // Counts the rows the adapter shows, which can lag behind the rows saved() finds in the
        // provider.
        return list.getAdapter().getCount();
    }

    /**
     * Queries the provider directly with a raw selection; a null selection counts every saved row.
     * The cursor is closed by try-with-resources.
     */
    private int saved(String selection) {
        try (Cursor cursor = context.getContentResolver().query(TagHistoryContract.NCFNDEFMessage.CONTENT_URI,
                new String[]{"_id"}, selection, null, null)) {
            return cursor.getCount();
        }
    }

    private AlertDialog dialog() {
        // The cast fails if the most recent dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void pick(AlertDialog menu, String entry) {
        ListAdapter entries = menu.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            // Entries are matched by equals against the adapter items, so they must be strings
            // equal to the visible label.
            if (entry.equals(entries.getItem(i))) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        // A renamed or missing menu entry fails the test here rather than clicking the wrong item.
        throw new AssertionError("no entry " + entry);
    }

    private static void yes(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the button's handler run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void longPress(int row, String entry) {
        // Calls the listener directly with id 0. The child index equals the position only while
        // every row is on screen and the list is not scrolled.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, 0);
        pick(dialog(), entry);
    }

    private void extras(String entry) {
        screen.findViewById(R.id.first_button).performClick();
        pick(dialog(), entry);
        // Idling lets the screen switch into its selection mode before rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CheckBox check(int row) {
        return list.getChildAt(row).findViewById(R.id.history_entry_check);
    }

    private Button confirm() {
        return screen.findViewById(R.id.dual_second_button);
    }

    @Test
    public void savedDatasetsAreListedNewestFirstAndATapWritesOne() {
        // Row 0 is PHONE, the newest dataset.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // getNextStartedActivity removes the intent it returns, so the next call sees the
        // following start.
        Intent write = shadowOf(screen).getNextStartedActivity();
        assertEquals(WriteParametersActivity.class.getName(), write.getComponent().getClassName());
        assertTrue(write.getBooleanExtra(DatasetHistoryActivity.STRING_EXTRA, false));
        ParsedNdefMessage chosen = (ParsedNdefMessage) write.getParcelableArrayExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message")[0];
        // The message handed to the write screen has exactly PHONE's bytes.
        assertArrayEquals(PHONE.toByteArray(), chosen.toByteArray());
    }

    @Test
    public void theFilterListsOnlyTheCheckedContentTypes() throws Exception {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter));
        Intent start = shadowOf(screen).getNextStartedActivity();
        // the system hands the filter screen a copy of the extras
        Parcel parcel = Parcel.obtain();
        start.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        ListView types = filter.findViewById(R.id.content_type_list);
        ((CheckBox) types.getChildAt(1).findViewById(R.id.record_entry_check)).setChecked(true); // Link
        // The first button ends the filter screen with its result code and intent, which the next
        // line hands back.
        filter.findViewById(R.id.first_button).performClick();
        // Robolectric does not route results between activities, so the history screen receives
        // the filter's result here by hand.
        shadowOf(screen).receiveResult(start, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // The list reloads on its worker; only the link row should remain.
        waitFor(() -> rows() == 1);
        assertEquals(1, rows());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ParsedNdefMessage shown = (ParsedNdefMessage) shadowOf(screen).getNextStartedActivity()
                .getParcelableArrayExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message")[0];
        assertArrayEquals(LINK.toByteArray(), shown.toByteArray());
    }

    @Test
    public void aLongPressEditsDeletesAndDescribesADataset() throws Exception {
        longPress(0, "Edit");
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditTagActivity.class.getName(), edit.getComponent().getClassName());
        // Stands in for the editor's result: a new URI and no poster, under the extra key the
        // history screen reads.
        Intent edited = new Intent().putExtra("create_tag_result",
                new NDEFUriRecord.UriAndPosterEditNDEFRecordInfo("https://example.com/b", (String) null));
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, edited);
        // Waits for both the stored title and the reloaded list. The total stays 2, so the edit
        // replaced PHONE's row instead of adding one.
        waitFor(() -> saved("title='https://example.com/b'") == 1 && rows() == 2);
        assertEquals(1, saved("title='https://example.com/b'"));
        assertEquals(2, saved(null));

        // Row 1 is still LINK, as the title check for /a after the delete confirms.
        longPress(1, "Delete");
        waitFor(() -> rows() == 1);
        assertEquals(1, rows());
        assertEquals(0, saved("title='https://example.com/a'"));

        longPress(0, "Add description");
        AlertDialog describe = dialog();
        ((EditText) shadowOf(describe).getView()).setText("Front door");
        yes(describe);
        assertEquals(1, saved("description='Front door'"));
        // Only the edited dataset is left, now carrying the description.
        assertEquals(1, saved(null));
    }

    @Test
    public void exportToMailSendsTheDatasetAsALink() {
        longPress(0, "Export to e-mail");
        // The started intent wraps the mail intent in EXTRA_INTENT, so the mail itself is read
        // from that extra.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Acme TagWriter: tel:+31401234567", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // 19 is the length of "/tagwriter_history/"; the remainder of the text is decoded by the
        // test's own codec.
        byte[] payload = HistoryUrlCodec.decode(text.substring(text.indexOf("/tagwriter_history/") + 19));
        // The decoded payload is one leading byte of value 1 followed by PHONE's bytes unchanged.
        assertEquals(1, payload[0]);
        assertArrayEquals(PHONE.toByteArray(), java.util.Arrays.copyOfRange(payload, 1, payload.length));
    }

    @Test
    public void extrasCopyWriteAndDeleteTheCheckedDatasets() throws Exception {
        extras("Make copies");
        // Confirm stays disabled until at least one row is checked.
        assertFalse(confirm().isEnabled());
        // Copies row 1, LINK, which gives a third saved row.
        check(1).setChecked(true);
        confirm().performClick();
        assertEquals(context.getString(R.string.history_make_copy), ShadowToast.getTextOfLatestToast());
        waitFor(() -> rows() == 3);
        assertEquals(3, saved(null));

        // Rows 0 and 2 are checked, so exactly two messages reach the write screen.
        extras("Write multiple");
        check(0).setChecked(true);
        check(2).setChecked(true);
        confirm().performClick();
        Intent write = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, write.getParcelableArrayExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message").length);
        // The write screen is told not to skip on error when several datasets are written.
        assertTrue(write.getBooleanExtra("com.ralvelor.nfc.tagwriter.ndef_dont_skip_on_error", false));

        extras("Delete multiple");
        ((CheckBox) screen.findViewById(R.id.select_all_check)).setChecked(true);
        confirm().performClick();
        // Deleting several datasets asks for confirmation first.
        yes(dialog());
        View noDatasets = screen.findViewById(R.id.text_view_no_records);
        // Once the list is empty the screen shows its no-records view.
        waitFor(() -> noDatasets.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noDatasets.getVisibility());
        assertEquals(0, rows());
        assertEquals(0, saved(null));
    }

    /**
     * The backup file name is checked with a hidden pattern
     * (Utils.validateCsvPath), where both end.
     */
    @Test
    public void saveAndSendAskForTheCheckedDatasetsAndAFileName() {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share_file));
        check(0).setChecked(true);
        confirm().performClick();
        AlertDialog name = dialog();
        assertEquals(context.getString(R.string.dialog_create_database_backup_title), shadowOf(name).getTitle());
        Button ok = name.getButton(DialogInterface.BUTTON_POSITIVE);
        // OK stays disabled while the file name is empty and turns on once a name is typed.
        assertFalse(ok.isEnabled());
        ((EditText) name.findViewById(R.id.filename)).setText("datasets");
        assertTrue(ok.isEnabled());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share_email));
        // Confirms the dialog the share-by-mail option opens about an existing file.
        yes(dialog()); // an existing file
        // Android 13 and later answer a request for WRITE_EXTERNAL_STORAGE with a denial at once
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Feeding the denial makes the screen fall back to the document picker instead of writing
        // to shared storage.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
