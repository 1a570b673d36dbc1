/*
 * Opens the terms screen, taps its first button and starts LicenseActivity with the intent that
 * tap produced. The licence list must then hold five rows. Tapping the show button on the third
 * row opens a dialog whose message starts with that row's project name, a line separator and its
 * licence line.
 */
package com.ralvelor.nfc.tagwriter.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.TagWriterTermsNotices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The licence list from raw/oss, opened from the terms screen, shows each licence text. */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

    @Test
    public void theListComesFromRawOssAndARowShowsItsLicence() {
        TagWriterTermsNotices terms = Robolectric.buildActivity(TagWriterTermsNotices.class).setup().get();
        terms.findViewById(R.id.dual_first_button).performClick();
        Intent next = shadowOf(terms).getNextStartedActivity();
        // Starting LicenseActivity with the captured intent keeps any extras the terms screen put
        // in it.
        LicenseActivity licences = Robolectric.buildActivity(LicenseActivity.class, next).setup().get();

        ViewGroup rows = licences.findViewById(R.id.rvLicenses);
        // The licence list's children are counted directly, so all five entries must be laid out
        // at once.
        assertEquals(5, rows.getChildCount());
        TextView project = rows.getChildAt(2).findViewById(R.id.tvProject);
        assertEquals("jsoup", project.getText().toString());
        rows.getChildAt(2).findViewById(R.id.tvShowLicense).performClick();
        String text = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        // The full text is passed as the assertion message, so a failure shows what the dialog
        // actually contained.
        assertTrue(text, text.startsWith("jsoup" + System.lineSeparator() + "Licence: MIT License"));
    }
}
