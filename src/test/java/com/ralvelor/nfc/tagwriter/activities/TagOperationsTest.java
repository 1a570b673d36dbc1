package com.ralvelor.nfc.tagwriter.activities;

import static com.ralvelor.nfc.tagwriter.activities.Screens.dialogTexts;
import static com.ralvelor.nfc.tagwriter.activities.Screens.follow;
import static com.ralvelor.nfc.tagwriter.activities.Screens.open;
import static com.ralvelor.nfc.tagwriter.activities.Screens.started;
import static com.ralvelor.nfc.tagwriter.activities.Screens.tap;
import static com.ralvelor.nfc.tagwriter.activities.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;
import com.ralvelor.nfc.tagwriter.stub.Ntag21xStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Read, copy, erase, format and protect tags. Each ends at the writer asking
 * for the tag: a presented tag dies on BaseActivity's hidden log tag (see WriteTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TagOperationsTest {

    @Before
    public void phone() {
        NfcStandIn.enableNfc();
    }

    private static Activity screen(Class<? extends Activity> type) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), type)).get();
    }

    /** Read tag opens the writer in inspect mode, which asks for the tag. */
    @Test
    public void readAsksForTheTag() throws Exception {
        Activity main = screen(DashboardActivity.class);
        tapRow((ListView) main.findViewById(R.id.dashboard_list), "Read tag");
        follow(main);
        assertEquals(Arrays.asList("Read", "Tap the tag you want to read."), dialogTexts());
    }

    /**
     * Factory format asks for the tag. Nothing in the program opens it with this action, and
     * its tag operation (T2T.doFactoryFormat) sends command bytes that are emptied in the source, so
     * a presented tag answers "Transceive failed".
     */
    @Test
    public void factoryFormatAsksForTheTag() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), WriterActivity.class).setAction("com.ralvelor.nfc.tagwriter.FORMAT_FACTORY"));
        assertEquals(Arrays.asList("Format to factory state", "Tap the tag you want to format."), dialogTexts());
    }

    /** Each protect row starts its operation; remove uses the stored password. */
    @Test
    public void protectRowsStartTheirOperations() throws Exception {
        Activity protect = screen(ProtectActivity.class);
        ListView list = (ListView) protect.findViewById(R.id.dashboard_list);
        List<String> actions = new ArrayList<>();
        for (String row : new String[] {"Soft protect", "Remove protection", "Lock permanently", "Prevent locking"}) {
            tapRow(list, row);
            Intent writer = started(protect);
            actions.add(writer.getAction().substring("com.ralvelor.nfc.tagwriter.".length()));
            assertTrue(writer.getBooleanExtra("com.ralvelor.nfc.tagwriter.repeating_write", false));
        }
        assertEquals(Arrays.asList("SOFT_PROTECT", "REMOVE_PROTECT", "PERMANENT_PROTECT", "ANTI_PROTECT"), actions);
        tapRow(list, "Remove protection");
        assertEquals("FFFFFFFF", started(protect).getStringExtra("com.ralvelor.nfc.tagwriter.current_password"));
        tapRow(list, "Soft protect");
        Activity writer = follow(protect).get();
        assertTrue(dialogTexts().contains(writer.getString(R.string.intro_text_soft_protect_warning_text)));
    }

    /**
     * Password protection asks for the passwords first. The hex check's pattern is a hidden
     * string (decoded empty here), so no password passes it and the screen stays.
     */
    @Test
    public void passwordScreenChecksThePasswordBeforeProtecting() throws Exception {
        Activity protect = screen(ProtectActivity.class);
        tapRow((ListView) protect.findViewById(R.id.dashboard_list), "Password protect");
        Activity password = follow(protect).get();
        tap(password, R.id.new_password_check);
        EditText newPassword = (EditText) password.findViewById(R.id.new_password_value);
        newPassword.setText("1234");
        tap(password, R.id.first_button);
        assertFalse(password.isFinishing());
        newPassword.setText("12345678");
        tap(password, R.id.first_button);
        assertFalse(password.isFinishing());
        assertEquals(password.getString(R.string.hint_hex), newPassword.getError().toString());
    }

    /** Erase; format as NDEF with the default sizes or a DESFire file size of one's own. */
    @Test
    public void eraseAndFormat() throws Exception {
        Activity erase = screen(EraseActivity.class);
        ListView list = (ListView) erase.findViewById(R.id.dashboard_list);
        tapRow(list, "Erase tag");
        assertEquals("com.ralvelor.nfc.tagwriter.ERASE", started(erase).getAction());
        tapRow(list, "Erase and format as NDEF");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals("com.ralvelor.nfc.tagwriter.FORMAT_AS_NDEF", started(erase).getAction());
        tapRow(list, "Erase and format as NDEF");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Activity size = follow(erase).get();
        ViewGroup form = (ViewGroup) ((ViewGroup) size.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("512");
        form.getChildAt(1).performClick();
        Intent format = started(size);
        assertEquals("com.ralvelor.nfc.tagwriter.FORMAT_AS_NDEF", format.getAction());
        assertEquals(512, format.getIntExtra(UserDefinedDESFireNDEFFileSizeActivity.APPLICATION_SIZE, -1));
        shadowOf(size).receiveResult(format, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(size).getResultCode());
    }

    /** The overwrite confirmation shows the tag's old content and goes on with OK. */
    @Test
    public void overwriteConfirmationShowsTheOldContent() throws Exception {
        Activity confirm = open(new Intent(RuntimeEnvironment.getApplication(), ConfirmOldContentActivity.class)
                .putExtra("com.ralvelor.nfc.tagwriter.confirm_type", "WRITE")
                .putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", Screens.message("https://example.com/old")[0])).get();
        assertTrue(Screens.texts(confirm).contains("https://example.com/old"));
        tap(confirm, R.id.first_button);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }

    /** Copy tag: the copy options start the writer reading the source tag. */
    @Test
    public void copyReadsTheSourceTagFirst() throws Exception {
        Activity source = screen(DatasetSourceActivity.class);
        tapRow((ListView) source.findViewById(R.id.dashboard_list), "Copy tag");
        Activity options = follow(source).get();
        tap(options, R.id.first_button);
        Intent read = started(options);
        assertEquals("com.ralvelor.nfc.tagwriter.READ_COPY", read.getAction());
        open(read);
        assertEquals("Read the source tag", dialogTexts().get(0));
    }

    /** A tag tapped on the password screen reaches it, through the foreground dispatch, with the tag. */
    @Test
    public void passwordScreenReceivesTheTappedTag() throws Exception {
        Activity password = screen(PasswordActivity.class);
        Intent tapped = new Ntag21xStandIn(213, true).discoveryIntent();
        shadowOf(NfcAdapter.getDefaultAdapter(password)).getIntent().send(password, 0, tapped);
        assertTrue(started(password).hasExtra(NfcAdapter.EXTRA_TAG));
    }
}
