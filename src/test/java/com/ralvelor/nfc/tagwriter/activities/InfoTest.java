/*
 * Checks the information screens by opening each activity under Robolectric with an intent and
 * reading back what it shows or returns. The shared Screens helpers do the work: open builds a
 * screen, texts collects its visible strings, tap presses a view, and follow reaches the screen
 * that an activity started. A help page is checked through the URL its web view last loaded. The
 * two products-list tests pass a parsed message extra and compare which tag names the list shows.
 */
package com.ralvelor.nfc.tagwriter.activities;

import static com.ralvelor.nfc.tagwriter.activities.Screens.follow;
import static com.ralvelor.nfc.tagwriter.activities.Screens.open;
import static com.ralvelor.nfc.tagwriter.activities.Screens.tap;
import static com.ralvelor.nfc.tagwriter.activities.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.CheckBox;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;
import com.ralvelor.nfclib.NxpNfcLib;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** About, licence agreement, open-source licences, settings, help, supported products. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Before
    public void phone() {
        NfcStandIn.enableNfc();
    }

    /** About shows the app and library versions and the support links. */
    @Test
    public void aboutShowsVersionsAndLinks() throws Exception {
        Activity about = open(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).get();
        // The list of texts is joined into one string, so substrings can be found across all the
        // views; the same string is passed to assertTrue as the failure message.
        String shown = texts(about).toString();
        assertTrue(shown, shown.contains("NFC library version: " + NxpNfcLib.getSDKVersion()));
        assertTrue(shown, shown.contains("www.company.example"));
    }

    /** The tutorial shows the general help page from the assets. */
    @Test
    public void tutorialShowsTheHelpPage() throws Exception {
        Activity help = open(new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)).get();
        // A screen still running after opening shows the help did not close itself straight away.
        assertFalse(help.isFinishing());
        assertEquals("file:///android_asset/help_tagwriter.html",
                shadowOf((android.webkit.WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** A screen's Tutorial entry opens the screen's own help page. */
    @Test
    public void screenHelpOpensItsOwnPage() throws Exception {
        Activity tools = open(new Intent(RuntimeEnvironment.getApplication(), ToolsActivity.class)).get();
        // Choosing the Tutorial menu item starts the help screen, and follow reaches it. Its web
        // view must load the tools page rather than the general one.
        tools.onOptionsItemSelected(new RoboMenuItem(R.id.tutorial));
        assertEquals("file:///android_asset/help_tools.html",
                shadowOf((android.webkit.WebView) follow(tools).get().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The licence agreement opens the open-source licences and is accepted. */
    @Test
    public void licenceAgreementAcceptedAndOpenSourceLicencesListed() throws Exception {
        Activity terms = open(new Intent(RuntimeEnvironment.getApplication(), TagWriterTermsNotices.class)).get();
        assertTrue(texts(terms).toString().contains("Use of Cookies and Tracking Technology"));
        // The first button opens the open-source licence list, which follow reaches for the next
        // check.
        tap(terms, R.id.dual_first_button);
        assertTrue(texts(follow(terms).get()).containsAll(Arrays.asList("ez-vcard", "jsoup", "Kotlin")));
        // The second button accepts the agreement, and that is seen only as RESULT_OK on the terms
        // screen.
        tap(terms, R.id.dual_second_button);
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
    }

    /** The overwrite setting decides whether the write options offer the confirm box. */
    @Test
    public void overwriteSettingDrivesTheWriteOptions() throws Exception {
        PreferenceActivity settings = (PreferenceActivity) open(
                new Intent(RuntimeEnvironment.getApplication(), TagWriterPreferences.class)).get();
        // The same intent is opened twice, before and after the setting changes, so the setting is
        // the only thing that differs.
        Intent options = new Intent(settings, WriteParametersActivity.class)
                .putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", Screens.message("https://example.com"))
                .putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", Screens.message("https://example.com"));
        // With the setting at its default, the confirm box is shown.
        assertEquals(View.VISIBLE, open(options).get().findViewById(R.id.confirm_overwrite_checkbox).getVisibility());
        ((ListPreference) settings.findPreference("confirm_overwrite")).setValue("NEVER");
        // The ListPreference value set just above is what the second opening of the write options
        // reads; with NEVER, the box is hidden and unticked.
        CheckBox confirm = (CheckBox) open(options).get().findViewById(R.id.confirm_overwrite_checkbox);
        assertEquals(View.GONE, confirm.getVisibility());
        assertFalse(confirm.isChecked());
    }

    /** The products list shows only the tags the dataset fits on. */
    @Test
    public void supportedProductsListsTagsTheDatasetFits() throws Exception {
        Intent fits = new Intent(RuntimeEnvironment.getApplication(), SupportedProductsActivity.class)
                .putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", Screens.message("https://example.com")[0]);
        assertTrue(texts(open(fits).get()).containsAll(Arrays.asList("NTAG213", "NTAG216", "MIFARE DESFire EV3 2K")));
        // A 200-character string of nulls, each turned into 'a', gives a link of 20 + 200 = 220
        // characters. The asserts below show it no longer fits NTAG213 but still fits NTAG215.
        String longLink = "https://example.com/" + new String(new char[200]).replace('\0', 'a');
        // putExtra overwrites the message extra on the same intent, so this second screen differs
        // only in the message.
        List<String> shown = texts(open(fits.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message",
                Screens.message(longLink)[0])).get());
        assertFalse(shown.contains("NTAG213"));
        assertTrue(shown.contains("NTAG215"));
    }

    /** The card type chosen for a mirror narrows the products list, also after the screen turns. */
    @Test
    public void supportedProductsFollowTheCardTypeAfterRecreation() throws Exception {
        ActivityController<Activity> products = open(new Intent(RuntimeEnvironment.getApplication(), SupportedProductsActivity.class)
                .putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", Screens.message("https://example.com")[0])
                .putExtra("com.ralvelor.nfc.tagwriter.card_type_requested", "NTAG424DNATT"));
        // recreate replaces the activity with a new instance, and products.get() then returns that
        // instance. This checks that the requested card type still narrows the list after
        // rebuilding.
        products.recreate();
        List<String> shown = texts(products.get());
        assertTrue(shown.toString(), shown.contains("NTAG 424 DNA TagTamper"));
        assertFalse(shown.contains("NTAG213"));
    }
}
