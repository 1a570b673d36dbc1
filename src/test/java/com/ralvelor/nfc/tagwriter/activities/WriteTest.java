package com.ralvelor.nfc.tagwriter.activities;

import static com.ralvelor.nfc.tagwriter.activities.Screens.dialogTexts;
import static com.ralvelor.nfc.tagwriter.activities.Screens.follow;
import static com.ralvelor.nfc.tagwriter.activities.Screens.open;
import static com.ralvelor.nfc.tagwriter.activities.Screens.started;
import static com.ralvelor.nfc.tagwriter.activities.Screens.tap;
import static com.ralvelor.nfc.tagwriter.activities.Screens.tapRow;
import static com.ralvelor.nfc.tagwriter.activities.Screens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.tech.Ndef;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.UnknownRecord;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.createcontent.EditTagActivity;
import com.ralvelor.nfc.tagwriter.activities.data.CSVToNdefRecord;
import com.ralvelor.nfc.tagwriter.providers.TagHistoryContract;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;
import com.ralvelor.nfc.tagwriter.stub.Ntag21xStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Build a dataset in its editor, set the write options, save it or write it to a tag. */
@RunWith(RobolectricTestRunner.class)
public class WriteTest {

    @Before
    public void phone() {
        NfcStandIn.enableNfc();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_CONTACTS);
    }

    private static Activity newDataset() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), ChooseContentTypeActivityDynamic.class)).get();
    }

    /** Each content type opens its editor, or the list or picker it starts from. */
    @Test
    public void eachContentTypeOpensItsEditor() throws Exception {
        String[][] rows = {{"Link", "EditTagActivity"}, {"Email", "EditTagActivity"},
                {"Telephone number", "EditTagActivity"}, {"SMS", "EditTagActivity"}, {"Geo location", "EditTagActivity"},
                {"Launch app", "EditTagActivity"}, {"Plain text", "EditTagActivity"},
                {"Wi-Fi network", "WifiListActivity"}, {"Bluetooth", "BluetoothListActivity"}};
        Activity choose = newDataset();
        ListView list = (ListView) choose.findViewById(R.id.content_type_list);
        for (String[] row : rows) {
            tapRow(list, row[0]);
            Intent editor = started(choose);
            assertTrue(row[0], editor.getComponent().getClassName().endsWith(row[1]));
            assertEquals("com.ralvelor.nfc.tagwriter.CREATE", editor.getAction());
        }
        tapRow(list, "Contact");
        assertEquals(Intent.ACTION_PICK, started(choose).getAction());
    }

    static Activity linkEditor(String url) throws Exception {
        Activity choose = newDataset();
        tapRow((ListView) choose.findViewById(R.id.content_type_list), "Link");
        Activity editor = follow(choose).get();
        ((TextView) editor.findViewById(R.id.value)).setText(url);
        return editor;
    }

    private static NdefMessage content(Ntag21xStandIn tag) throws Exception {
        try (Ndef ndef = Ndef.get(tag.tag())) {
            ndef.connect();
            return ndef.getNdefMessage();
        }
    }

    /**
     * Save & write, the write options, Write: the writer asks for the tag and shows
     * what it will write. The tag intent then dies on the hidden log tag of BaseActivity.logMessage,
     * the first thing BaseActivity.resolveIntent does: the writer keeps asking, the tag stays as it was.
     */
    @Test
    public void linkIsCarriedThroughTheWriteOptionsToTheWriter() throws Exception {
        Activity editor = linkEditor("example.com/nfc");
        tap(editor, R.id.dual_second_button);
        Activity options = follow(editor).get();
        assertTrue(texts(options).contains("example.com/nfc"));
        tap(options, R.id.dual_second_button);
        Intent write = started(options);
        assertEquals("com.ralvelor.nfc.tagwriter.WRITE", write.getAction());
        assertTrue(write.getBooleanExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", false));
        ActivityController<Activity> writer = open(write);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("example.com/nfc"));
        Ntag21xStandIn tag = new Ntag21xStandIn(213, true);
        NdefMessage before = content(tag);
        writer.newIntent(tag.discoveryIntent());
        Screens.idle();
        assertTrue(dialogTexts().contains("Tap the tag you want to write."));
        assertEquals(before, content(tag));
    }

    /** Add record in the write options goes back to the content types to add one more. */
    @Test
    public void addRecordChoosesAnotherContentType() throws Exception {
        Activity editor = linkEditor("example.com/first");
        tap(editor, R.id.dual_second_button);
        Activity options = follow(editor).get();
        tap(options, R.id.dual_first_button);
        Intent add = started(options);
        assertTrue(add.getComponent().getClassName().endsWith("ChooseContentTypeActivityDynamic"));
        assertTrue(add.getBooleanExtra("Add_Record", false));
    }

    /** A tag held to the editor tells whether the dataset fits on it. */
    @Test
    public void tappedTagTellsWhetherTheDatasetFits() throws Exception {
        Activity choose = newDataset();
        tapRow((ListView) choose.findViewById(R.id.content_type_list), "Link");
        ActivityController<Activity> editor = follow(choose);
        ((TextView) editor.get().findViewById(R.id.value)).setText("example.com/fits");
        editor.newIntent(new Ntag21xStandIn(213, true).discoveryIntent());
        Screens.idle();
        List<String> shown = texts(editor.get());
        assertTrue(shown.toString(), shown.contains("The dataset fits on this tag."));
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.matches("Free memory: \\d+/142 bytes")));
    }

    /** A dataset too large for the tag offers Show products, which opens the supported products. */
    @Test
    public void datasetTooLargeForTheTagShowsProducts() throws Exception {
        Activity choose = newDataset();
        tapRow((ListView) choose.findViewById(R.id.content_type_list), "Link");
        ActivityController<Activity> editor = follow(choose);
        ((TextView) editor.get().findViewById(R.id.value)).setText("example.com/" + "x".repeat(210));
        editor.newIntent(new Ntag21xStandIn(213, true).discoveryIntent());
        Screens.idle();
        assertTrue(texts(editor.get()).toString(), texts(editor.get()).contains("Show products"));
        tap(editor.get(), R.id.tap_button);
        assertTrue(started(editor.get()).getComponent().getClassName().endsWith("SupportedProductsActivity"));
    }

    /** The e-mail editor refuses a bad address and takes a good one on to the write options. */
    @Test
    public void mailEditorRefusesABadAddress() throws Exception {
        Activity choose = newDataset();
        tapRow((ListView) choose.findViewById(R.id.content_type_list), "Email");
        Activity editor = follow(choose).get();
        TextView to = (TextView) editor.findViewById(R.id.to_field);
        to.setText("anna.berg@@example");
        tap(editor, R.id.dual_second_button);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Invalid e-mail address.", String.valueOf(to.getError()));
        to.setText("anna.berg@example.com");
        tap(editor, R.id.dual_second_button);
        assertTrue(texts(follow(editor).get()).contains("To: anna.berg@example.com"));
    }

    /** A granted storage permission opens the file picker, whichever way the editor's counter stands. */
    @Test
    public void grantedStoragePermissionOpensTheFilePicker() throws Exception {
        Activity editor = linkEditor("example.com/file");
        for (int parity = 0; parity < 2; parity++) {
            ReflectionHelpers.setStaticField(EditTagActivity.class, "opIndex", parity);
            editor.onRequestPermissionsResult(NDEFUriRecord.UriAndPosterEditNDEFRecordInfo.PERMISSIONS_REQUEST_WRITE_EXT_STORAGE,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
            Intent pick = shadowOf(editor).getNextStartedActivity();
            assertEquals("parity " + parity, Intent.ACTION_GET_CONTENT, pick == null ? null : pick.getAction());
        }
    }

    /** The mirror settings of a link are kept for the write. */
    @Test
    public void mirrorSettingsAreKeptForTheWrite() throws Exception {
        Activity editor = linkEditor("example.com/m");
        tap(editor, R.id.configureMirrorButton);
        Activity mirror = follow(editor).get();
        found(mirror, "UID mirror").get(0).performClick();
        tap(mirror, R.id.ok_button);
        assertEquals(Activity.RESULT_OK, shadowOf(mirror).getResultCode());
        assertTrue(MirrorConfigCache.INS.getMirrorParameter().isEnableUID());
    }

    private static ArrayList<View> found(Activity screen, String text) {
        ArrayList<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    /**
     * Import CSV file asks for a text file; the chosen file's path is checked against a
     * pattern that is one of Utils' hidden strings, so the import stops there with the content
     * message.
     */
    @Test
    public void csvImportStopsAtTheHiddenPathCheck() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        Activity source = open(new Intent(RuntimeEnvironment.getApplication(), DatasetSourceActivity.class)).get();
        tapRow((ListView) source.findViewById(R.id.dashboard_list), "Import CSV file");
        Intent pick = started(source);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File csv = new File(source.getCacheDir(), "tags.csv");
        Files.write(csv.toPath(), "Link;https://example.com/one;URL\n".getBytes());
        shadowOf(source).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        assertEquals(source.getString(R.string.write_import_csv_content_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The file picker lists Documents/TagWriter and returns the chosen .ndef file under the
     * key that the content types screen reads for its request 10. Nothing in the program starts that
     * request, and its handler stops at Utils.validateData, whose path pattern is a hidden string.
     */
    @Test
    public void ndefFileIsPickedForImport() throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/TagWriter");
        folder.mkdirs();
        File exported = new File(folder, "shop.ndef");
        Files.write(exported.toPath(), "<NdefMessage>d1010c55046578616d706c652e636f6d</NdefMessage>".getBytes());
        Activity pick = open(new Intent(RuntimeEnvironment.getApplication(), ImportFileActivity.class)).get();
        tapRow((ListView) pick.findViewById(R.id.dashboard_list), "shop.ndef");
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(exported, shadowOf(pick).getResultIntent().getExtras().get(pick.getString(R.string.file_location)));
    }

    /** Save keeps the dataset in My datasets without writing it. */
    @Test
    public void savedDatasetGoesToMyDatasets() throws Exception {
        Activity editor = linkEditor("example.com/saved");
        tap(editor, R.id.dual_first_button);
        Intent backup = started(editor);
        assertEquals("com.ralvelor.nfc.tagwriter.BACKUP", backup.getAction());
        Activity writer = open(backup).get();
        assertTrue(texts(writer).toString(), texts(writer).contains("The dataset was saved to My datasets."));
        try (Cursor rows = writer.getContentResolver().query(TagHistoryContract.NCFNDEFMessage.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
    }

    /** A scanned network that lists only the TKIP cipher keeps TKIP in its editor. */
    @Test
    public void scannedTkipNetworkKeepsItsCipher() throws Exception {
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Collections.singletonList(ShadowScanResult.newInstance("Office", "00:11:22:33:44:55", "[WPA-PSK-TKIP][ESS]", -50, 2412)));
        Activity choose = newDataset();
        tapRow((ListView) choose.findViewById(R.id.content_type_list), "Wi-Fi network");
        Activity networks = follow(choose).get();
        tapRow((ListView) networks.findViewById(R.id.wifi_list), "Office");
        WifiRecord.WifiEditNDEFRecordInfo info = started(networks).getParcelableExtra("new_record_info");
        assertEquals(4, WifiRecord.parseWifi(info.getValue()).getEncType());
    }

    /** A link typed whole, with another link in its query, keeps its own prefix and text. */
    @Test
    public void linkWithALinkInItsQueryKeepsItsPrefix() throws Exception {
        Activity editor = linkEditor("http://example.com/go?to=https://www.example.org");
        ((Spinner) editor.findViewById(R.id.uri_type_group)).setSelection(3);
        Screens.idle();
        tap(editor, R.id.dual_second_button);
        Activity options = follow(editor).get();
        assertTrue(texts(options).toString(), texts(options).contains("http://example.com/go?to=https://www.example.org"));
    }

    /** A CSV row with too few fields, or an empty package name, becomes a placeholder record. */
    @Test
    public void shortCsvRowsBecomePlaceholderRecords() {
        for (String row : new String[] {"AAR_RECORD;;x", "BLUETOOTH_RECORD;Speaker", "GEO_RECORD;Home",
                "EMAIL_RECORD;Mail", "SMS_RECORD;Poster", "TEL_RECORD;Poster", "WIFI_RECORD;Home"}) {
            assertEquals(row, NdefRecord.TNF_UNKNOWN, CSVToNdefRecord.valueOf(row.split(";")[0]).parse(row).getTnf());
        }
    }

    /** The contacts' data rows, in a table that answers each query as a database would. */
    public static class Contacts extends Screens.QueryOnlyProvider {
        final SQLiteDatabase data = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            data.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, photo_id INTEGER, data15 BLOB)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return data.query("data", projection, selection, args, null, null, order);
        }
    }

    /**
     * A picked contact's photo is loaded into the contact options. The screen then dies on the
     * hidden charset names of TagWriterConstants as it builds the vCard.
     */
    @Test
    public void pickedContactShowsItsPhoto() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        photo.put("_id", 42);
        photo.put("contact_id", 7);
        photo.put("mimetype", ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        photo.put("photo_id", 42);
        photo.put("data15", png.toByteArray());
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY).data.insert("data", null, photo);
        ActivityController<ContactOptionsActivity> screen = Robolectric.buildActivity(ContactOptionsActivity.class,
                new Intent().putExtra(ContactOptionsActivity.CONTACTID, 7).putExtra(ContactOptionsActivity.REQUESTCODE, 9));
        try {
            screen.create();
        } catch (LinkageError expected) {
        }
        assertArrayEquals(png.toByteArray(), screen.get().photoBlob);
    }

    /** A Bluetooth record sent to its editor as a handover select record keeps that choice. */
    @Test
    public void bluetoothEditorKeepsTheHandoverSelectChoice() throws Exception {
        Activity editor = open(new Intent(RuntimeEnvironment.getApplication(), EditTagActivity.class)
                .setAction("com.ralvelor.nfc.tagwriter.CREATE")
                .putExtra("new_record_info", new BluetoothRecord.BluetoothEditNDEFRecordInfo("00:11:22:33:44:55", "Speaker", 0))
                .putExtra("handover_select_record", true)).get();
        assertTrue(((CheckBox) editor.findViewById(R.id.handover_select_message)).isChecked());
    }

    /** The write options opened without a dataset ask for records instead of closing. */
    @Test
    public void writeOptionsWithoutADatasetAskForRecords() throws Exception {
        Activity options = open(new Intent(RuntimeEnvironment.getApplication(), WriteParametersActivity.class)).get();
        tap(options, R.id.dual_second_button);
        assertEquals("Add more records", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Edit on the second record judges that record: after Add record, a kept record of an unknown
     * type (built here as the parser would, whose Bluetooth check needs hidden strings) is refused,
     * not opened empty and dropped from the dataset.
     */
    @Test
    public void editOnTheSecondRecordJudgesThatRecord() throws Exception {
        WriteParametersActivity.mWriteMsgsRecordsCopy.clear();
        WriteParametersActivity.mBackupMsgsRecordsCopy.clear();
        NdefRecord thing = NdefRecord.createExternal("example.com", "thing", new byte[] {1});
        ParsedNdefMessage[] read = {new ParsedNdefMessage(new ArrayList<>(Collections.singletonList(new UnknownRecord(thing))),
                new NdefMessage(thing))};
        Activity first = open(new Intent(RuntimeEnvironment.getApplication(), WriteParametersActivity.class)
                .putExtra(WriteParametersActivity.EXTRA_PARSED_NDEF_MESSAGE, read)
                .putExtra(WriteParametersActivity.EXTRA_BACKUP_PARSED_NDEF_MESSAGE, read)).get();
        tap(first, R.id.dual_first_button);
        Activity choose = follow(first).get();
        tapRow((ListView) choose.findViewById(R.id.content_type_list), "Link");
        Activity editor = follow(choose).get();
        ((TextView) editor.findViewById(R.id.value)).setText("example.com/added");
        tap(editor, R.id.dual_second_button);
        ActivityController<Activity> options = follow(editor);
        ViewGroup rows = (ViewGroup) options.get().findViewById(R.id.new_tag_content_descr);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).findViewById(R.id.image_button_edit).performClick();
        Screens.idle();
        assertEquals("This content cannot be edited.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(options.get()).getNextStartedActivity());
        options.destroy();
    }
}
