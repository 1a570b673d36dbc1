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
import com.ralvelor.nfc.util.DeviceCapabilities;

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

    @Test
    public void choosingAPaidEditionGrantsNothingAndDoneCloses() throws Exception {
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), ChooseVersionActivity.class)).get();
        Button button = (Button) screen.findViewById(R.id.first_button);

        tap(screen, R.id.rbProVersion);
        assertEquals(screen.getString(R.string.upgrade_button), button.getText().toString());
        tap(screen, R.id.first_button);
        assertTrue(DeviceCapabilities.isLite(screen));
        assertEquals(0, TagWriterPreferences.getVersion(screen));
        assertFalse(screen.isFinishing());

        tap(screen, R.id.rbLightVersion);
        assertEquals(screen.getString(R.string.done_button), button.getText().toString());
        tap(screen, R.id.first_button);
        assertTrue(screen.isFinishing());
    }

    /** Job 49: each tool starts the writer with its action; secure erase is a Pro tool; a tool that ends well closes the screen. */
    @Test
    public void toolsStartTheWriterWithTheirActions() throws Exception {
        Activity tools = open(new Intent(RuntimeEnvironment.getApplication(), ToolsActivity.class)).get();
        ListView list = (ListView) tools.findViewById(R.id.action_list);
        assertEquals(4, list.getAdapter().getCount());
        List<String> actions = new ArrayList<>();
        for (int title : new int[] {R.string.dashboard_erase, R.string.dashboard_soft_protect,
                R.string.dashboard_permanent_protect, R.string.dashboard_clean}) {
            tapRow(list, tools.getString(title));
            actions.add(started(tools).getAction().substring("com.ralvelor.nfc.tagwriter.".length()));
        }
        assertEquals(Arrays.asList("ERASE", "SOFT_PROTECT", "PERMANENT_PROTECT", "CLEAN"), actions);
        tapRow(list, tools.getString(R.string.dashboard_erase));
        Intent erase = started(tools);
        assertFalse(erase.getBooleanExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", true));
        shadowOf(tools).receiveResult(erase, Activity.RESULT_OK, null);
        assertTrue(tools.isFinishing());
    }

    /** Job 36: the older history list shows a saved dataset; its context menu writes and deletes it. */
    @Test
    public void historyEntryContextMenu() throws Exception {
        NdefMessage saved = new NdefMessage(NdefRecord.createUri("https://example.com/a"));
        TagHistoryService.saveRecords(RuntimeEnvironment.getApplication(), new NdefMessage[] {saved}, 10, null);
        Activity history = open(new Intent(RuntimeEnvironment.getApplication(), TagHistoryActivity.class)).get();
        ListView list = (ListView) history.findViewById(R.id.tag_history_list);
        assertEquals(1, list.getAdapter().getCount());
        List<String> menu = Arrays.asList("https://example.com/a", "Delete", "Write", "Edit", "Clone",
                "Copy to clipboard", "Execute", "Import as bookmark", "Export by e-mail");
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        Screens.idle();
        assertEquals(menu, dialogTexts());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menu.indexOf("Write") - 1);
        Screens.idle();
        Intent write = started(history);
        assertEquals(WriteParametersActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(saved, write.getParcelableExtra("com.ralvelor.nfc.tagwriter.ndef_message"));
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        Screens.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menu.indexOf("Delete") - 1);
        Screens.idle();
        assertEquals(0, list.getAdapter().getCount());
    }
}
