package com.ralvelor.nfc.tagwriter.activities;

import static com.ralvelor.nfc.tagwriter.activities.Screens.open;
import static com.ralvelor.nfc.tagwriter.activities.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.util.DeviceCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
