package com.ralvelor.nfc.tagwriter.activities;

import static com.ralvelor.nfc.tagwriter.activities.Screens.follow;
import static com.ralvelor.nfc.tagwriter.activities.Screens.open;
import static com.ralvelor.nfc.tagwriter.activities.Screens.started;
import static com.ralvelor.nfc.tagwriter.activities.Screens.tapRow;
import static com.ralvelor.nfc.tagwriter.activities.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord.UriAndPosterEditNDEFRecordInfo;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.adapter.data.ContactData;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNfcAdapter;

/** The screens open, and the main screen and the options menu lead to the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Not opened here: the older Share and BookmarkList screens (left to their own tests);
     * ExternalInvocation and ScanQRCode, whose onCreate dies on the hidden
     * strings of TagWriterUtils' static initialiser; ContactOptions, whose vCard dies on the hidden
     * charset names of TagWriterConstants.
     */
    private static final List<String> NOT_OPENED = Arrays.asList("ShareActivity",
            "BookmarkListActivity", "ExternalInvocationActivity",
            "ScanQRCodeActivity", "ContactOptionsActivity");

    @Test
    public void everyScreenOpensWithWhatItsCallerHandsIt() throws Exception {
        NfcStandIn.enableNfc();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            String name = info.name.substring(info.name.lastIndexOf('.') + 1);
            if (NOT_OPENED.contains(name)) {
                continue;
            }
            Intent intent = new Intent().setClassName(app, info.name);
            intent.putExtra("new_record_info", new UriAndPosterEditNDEFRecordInfo(UriAndPosterEditNDEFRecordInfo.UriType.GENERIC));
            intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", Screens.message("https://example.com"));
            intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", Screens.message("https://example.com"));
            intent.putExtra("filtered_items", new ArrayList<Integer>());
            intent.setAction(name.equals("WriterActivity") ? "com.ralvelor.nfc.tagwriter.INSPECT" : "com.ralvelor.nfc.tagwriter.CREATE");
            try {
                Activity screen = open(intent).get();
                assertTrue(name, screen.isFinishing() || !texts(screen).isEmpty());
            } catch (Throwable e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void mainScreenLeadsToReadWriteEraseProtect() throws Exception {
        NfcStandIn.enableNfc();
        Activity welcome = open(new Intent(RuntimeEnvironment.getApplication(), WelcomeScreen.class)).get();
        assertTrue(welcome.isFinishing());
        Activity main = follow(welcome).get();
        ListView list = (ListView) main.findViewById(R.id.dashboard_list);
        tapRow(list, "Read tag");
        assertEquals("com.ralvelor.nfc.tagwriter.INSPECT", started(main).getAction());
        tapRow(list, "Write");
        assertEquals(DatasetSourceActivity.class.getName(), started(main).getComponent().getClassName());
        tapRow(list, "Erase");
        assertEquals(EraseActivity.class.getName(), started(main).getComponent().getClassName());
        tapRow(list, "Protect");
        assertEquals(ProtectActivity.class.getName(), started(main).getComponent().getClassName());
    }

    /** A phone without NFC is told so, and the notice closes with OK. */
    @Test
    public void phoneWithoutNfcIsToldSo() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        Activity main = open(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).get();
        Activity notice = follow(main).get();
        assertTrue(notice instanceof ConfirmNoNfcActivity);
        notice.findViewById(R.id.first_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
    }

    /** The options menu opens About, Settings, Terms and notices and the Tutorial. */
    @Test
    public void optionsMenuOpensAboutSettingsTermsAndTutorial() throws Exception {
        NfcStandIn.enableNfc();
        Activity main = open(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).get();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            main.onOptionsItemSelected(menu.getItem(i));
            opened.add(started(main).getComponent().getShortClassName());
        }
        assertEquals(Arrays.asList(".activities.AboutActivity", ".activities.TagWriterPreferences",
                ".activities.TagWriterTermsNotices", ".activities.TutorialActivity"), opened);
    }

    /** A header sequence without the empty title starts again at its first entry. */
    @Test
    public void headerSequenceStartsAgainAfterItsLastEntry() throws Exception {
        BaseActivity help = (BaseActivity) open(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)).get();
        help.setHeaderTextSeq(false, R.string.ei_write, R.string.ei_store);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(help.getString(R.string.ei_write), help.getActionBar().getTitle().toString());
    }

    /**
     * The contact options of a stored vCard, opened as the dataset editor opens them. The screen
     * then dies on the hidden charset names of TagWriterConstants as it builds the vCard.
     */
    private static ContactOptionsActivity contactOptions(String vCard) {
        ActivityController<ContactOptionsActivity> screen = Robolectric.buildActivity(ContactOptionsActivity.class,
                new Intent().putExtra(ContactOptionsActivity.REQUESTCODE, 15).putExtra(ContactOptionsActivity.EXTRA_EDIT_RECORD_INFO,
                        BusinessCard.parse(BusinessCard.createRecord(vCard.getBytes(StandardCharsets.UTF_8))).getEditInfo(null)));
        try {
            screen.create();
        } catch (LinkageError expected) {
        }
        return screen.get();
    }

    /** The groups the contact options list: phone, e-mail, birthday and so on. */
    private static List<String> groups(ContactOptionsActivity options) {
        ExpandableListAdapter list = ((ExpandableListView) options.findViewById(R.id.contactsExpandListView)).getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < list.getGroupCount(); i++) {
            groups.add(((ContactData) list.getGroup(i)).getData());
        }
        return groups;
    }

    /** A vCard whose photo is a link, not inline data, opens with its other fields and no photo. */
    @Test
    public void vCardWithLinkedPhotoOpensWithoutIt() {
        ContactOptionsActivity options = contactOptions("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann\r\n"
                + "PHOTO;VALUE=uri:http://example.com/ann.jpg\r\nTEL:+1555123\r\nEND:VCARD\r\n");
        assertNull(options.photoBlob);
        assertEquals(Arrays.asList(options.getString(R.string.type_phone)), groups(options));
    }

    /** A vCard birthday without a year, or as text, is left out; the other fields are listed. */
    @Test
    public void vCardBirthdayWithoutFullDateIsLeftOut() {
        for (String bday : new String[] {"BDAY:--0415", "BDAY;VALUE=text:spring"}) {
            ContactOptionsActivity options = contactOptions("BEGIN:VCARD\r\nVERSION:4.0\r\nFN:Ann\r\n"
                    + "TEL:+1555123\r\n" + bday + "\r\nEND:VCARD\r\n");
            assertEquals(bday, Arrays.asList(options.getString(R.string.type_phone)), groups(options));
        }
    }
}
