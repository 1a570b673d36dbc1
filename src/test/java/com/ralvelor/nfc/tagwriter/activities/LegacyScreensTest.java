/*
 * Drives the older screens through their real intents and the Screens helpers, then checks what
 * they start, return or show. The version chooser and the tools list are checked by tapping views
 * and reading the started intent or the finishing state. The history tests save one message
 * through TagHistoryService, open the history list and work its context menu via choose. choose
 * taps the first row and clicks a dialog item. Results from the screens it starts are fed back
 * with receiveResult, followed by Screens.idle so the list updates before it is read.
 */
package com.ralvelor.nfc.tagwriter.activities;

import static com.ralvelor.nfc.tagwriter.activities.Screens.dialogTexts;
import static com.ralvelor.nfc.tagwriter.activities.Screens.open;
import static com.ralvelor.nfc.tagwriter.activities.Screens.started;
import static com.ralvelor.nfc.tagwriter.activities.Screens.tap;
import static com.ralvelor.nfc.tagwriter.activities.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.widget.Button;
import android.widget.ListView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.service.TagHistoryService;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;
import com.ralvelor.nfc.util.DeviceCapabilities;
import com.ralvelor.nfc.util.HistoryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older screens, started as the manifest declares them: version choice, tools, history list. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    /** An upgrade is a paid edition, so choosing it grants nothing; Done on the current edition closes. */
    @Test
    public void choosingAPaidEditionGrantsNothingAndDoneCloses() throws Exception {
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), ChooseVersionActivity.class)).get();
        Button button = (Button) screen.findViewById(R.id.first_button);

        // Picking the Pro edition relabels the button as Upgrade. Pressing it leaves the device
        // Lite, keeps the version at 0, and leaves the screen open.
        tap(screen, R.id.rbProVersion);
        assertEquals(screen.getString(R.string.upgrade_button), button.getText().toString());
        tap(screen, R.id.first_button);
        assertTrue(DeviceCapabilities.isLite(screen));
        assertEquals(0, TagWriterPreferences.getVersion(screen));
        assertFalse(screen.isFinishing());

        // Switching back to the current edition turns the label into Done, and pressing Done
        // finishes the screen.
        tap(screen, R.id.rbLightVersion);
        assertEquals(screen.getString(R.string.done_button), button.getText().toString());
        tap(screen, R.id.first_button);
        assertTrue(screen.isFinishing());
    }

    /**
     * Each tool starts the writer with its action (secure erase is a Pro tool, not listed on Lite);
     * erase asks for the tag, and a tool that ends well closes the screen.
     */
    @Test
    public void toolsStartTheWriterWithTheirActions() throws Exception {
        // This class has no @Before, so NFC is enabled here only for the tools test.
        NfcStandIn.enableNfc();
        Activity tools = open(new Intent(RuntimeEnvironment.getApplication(), ToolsActivity.class)).get();
        ListView list = (ListView) tools.findViewById(R.id.action_list);
        // Four rows, because secure erase is not offered on Lite.
        assertEquals(4, list.getAdapter().getCount());
        List<String> actions = new ArrayList<>();
        for (int title : new int[] {R.string.dashboard_erase, R.string.dashboard_soft_protect,
                R.string.dashboard_permanent_protect, R.string.dashboard_clean}) {
            tapRow(list, tools.getString(title));
            // The shared prefix is removed from each started action, so
            // "com.ralvelor.nfc.tagwriter.ERASE" becomes "ERASE".
            actions.add(started(tools).getAction().substring("com.ralvelor.nfc.tagwriter.".length()));
        }
        assertEquals(Arrays.asList("ERASE", "SOFT_PROTECT", "PERMANENT_PROTECT", "CLEAN"), actions);
        tapRow(list, tools.getString(R.string.dashboard_erase));
        Intent erase = started(tools);
        // The default of true makes the check fail if the extra is missing. Erase must explicitly
        // turn overwrite confirmation off.
        assertFalse(erase.getBooleanExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", true));
        // Opening the writer with the erase intent produces the dialog that asks for the tag.
        open(erase);
        assertEquals(Arrays.asList("Erase", "Tap the tag you want to erase."), dialogTexts());
        // Handing RESULT_OK back to the tools screen stands for a tool that ended well, which must
        // finish it.
        shadowOf(tools).receiveResult(erase, Activity.RESULT_OK, null);
        assertTrue(tools.isFinishing());
    }

    /** The older history list shows a saved dataset; its context menu writes and deletes it. */
    @Test
    public void historyEntryContextMenu() throws Exception {
        NdefMessage saved = new NdefMessage(NdefRecord.createUri("https://example.com/a"));
        ListView list = history(saved);
        Activity history = (Activity) list.getContext();
        // The menu's first text is its title, the saved URI, followed by the items in order.
        assertEquals(Arrays.asList("https://example.com/a", "Delete", "Write", "Edit", "Clone", "Copy to clipboard",
                "Execute", "Import as bookmark", "Export by e-mail"), choose(list, "Write"));
        Activity options = Screens.follow(history).get();
        assertEquals(WriteParametersActivity.class, options.getClass());
        assertTrue(Screens.texts(options).contains("https://example.com/a"));
        // Deleting the only entry empties the list.
        choose(list, "Delete");
        assertEquals(0, list.getAdapter().getCount());
    }

    /** An edited entry replaces the saved one; a cloned entry is saved beside it. */
    @Test
    public void editReplacesTheEntryAndCloneAddsOne() throws Exception {
        ListView list = history(new NdefMessage(NdefRecord.createUri("https://example.com/a")));
        Activity history = (Activity) list.getContext();
        choose(list, "Edit");
        Intent edit = started(history);
        // Edit hands the entry to the bookmarks picker. The edited link comes back in the
        // "out-uri" extra of the result.
        assertEquals("com.ralvelor.nfc.bookmarks.PICK", edit.getAction());
        shadowOf(history).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("out-uri", "https://example.com/b"));
        // Lets the result be handled before the count is read. An edit keeps a single entry.
        Screens.idle();
        assertEquals(1, list.getAdapter().getCount());
        choose(list, "Clone");
        // Clone goes through the same picker, but its result adds a new entry.
        shadowOf(history).receiveResult(started(history), Activity.RESULT_OK, new Intent().putExtra("out-uri", "https://example.com/c"));
        Screens.idle();
        List<String> uris = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            uris.add(((HistoryItem) list.getAdapter().getItem(i)).message.getRecords()[0].toUri().toString());
        }
        // The clone comes first, ahead of the edited entry.
        assertEquals(Arrays.asList("https://example.com/c", "https://example.com/b"), uris);
    }

    /**
     * Saves one message into the history, then opens the history screen and returns its list; the
     * test's activity is the list's context.
     */
    private static ListView history(NdefMessage saved) throws Exception {
        TagHistoryService.saveRecords(RuntimeEnvironment.getApplication(), new NdefMessage[] {saved}, 10, null);
        Activity history = open(new Intent(RuntimeEnvironment.getApplication(), TagHistoryActivity.class)).get();
        return (ListView) history.findViewById(R.id.tag_history_list);
    }

    /** Taps the first entry, which opens its context menu, and chooses the item; returns the menu. */
    private static List<String> choose(ListView list, String item) {
        // A plain item click on row 0 opens the entry's context menu as a dialog.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        Screens.idle();
        List<String> menu = dialogTexts();
        // The dialog's items follow the title text, so the item's index is one less than its place
        // in the texts. For example, "Write" at index 2 clicks item 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menu.indexOf(item) - 1);
        Screens.idle();
        return menu;
    }
}
