package com.ralvelor.nfc.ndef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.view.View;

import com.ralvelor.nfc.ndef.record.AarRecord;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.RecordUtils;
import com.ralvelor.nfc.ndef.record.RecordWrapper;
import com.ralvelor.nfc.ndef.record.UriRecord;
import com.ralvelor.nfc.ndef.record.UriRecordWrapper;
import com.ralvelor.nfc.ndef.record.VCardRecord;
import com.ralvelor.nfc.ndef.record.VCardRecord$VCardRecordEditInfo;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import com.ralvelor.nfc.tagwriter.NdefParser;
import com.ralvelor.nfc.util.Action;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The record kinds the writer builds and the reader parses back, through the
 * app's parser.
 */
@RunWith(RobolectricTestRunner.class)
public class NdefRecordsTest {

    private static Object first(NdefRecord record) {
        return NdefMessageParser.parse(new NdefMessage(record)).getRecords().get(0);
    }

    @Test
    public void linkMailAndPhoneRecordsUseThePrefixTable() {
        NdefRecord link = NDEFUriRecord.newUriRecord(Uri.parse("https://www.example.com/a"), (byte) 0x02);
        assertEquals(0x02, link.getPayload()[0]);
        assertEquals("example.com/a", new String(link.getPayload(), 1, link.getPayload().length - 1, StandardCharsets.UTF_8));
        assertEquals("https://www.example.com/a", ((NDEFUriRecord) first(link)).getUri().toString());

        // tel: and mailto: (05h, 06h) are in the table too, as other writers use them
        NdefRecord mail = NDEFUriRecord.newUriRecord(Uri.parse("mailto:ann@example.com?subject=hi"), (byte) 0x06);
        assertEquals(0x06, mail.getPayload()[0]);
        assertEquals("mailto:ann@example.com?subject=hi", ((NDEFUriRecord) first(mail)).getUri().toString());
        NdefRecord phone = NDEFUriRecord.newUriRecord(Uri.parse("tel:+123"), (byte) 0x05);
        assertEquals(0x05, phone.getPayload()[0]);
        assertTrue(((NDEFUriRecord) first(phone)).isTel());
    }

    @Test
    public void historyListUsesTheLongestPrefixOfItsTable() {
        NdefRecord link = UriRecord.createRecord(Uri.parse("https://www.example.com/a"));
        assertEquals(0x02, link.getPayload()[0]);
        NdefRecord phone = UriRecord.createRecord(Uri.parse("tel:+3140123"));
        assertEquals(0x05, phone.getPayload()[0]);
        RecordWrapper listed = NdefParser.parse(new NdefMessage(link, phone)).getWrappers().get(0);
        assertEquals("https://www.example.com/a", ((UriRecordWrapper) listed).getUriRecord().getUri().toString());
        assertTrue(((UriRecordWrapper) listed).isBookmarkable());
    }

    @Test
    public void uriParsingRejectsOtherRecords() {
        try {
            NDEFUriRecord.parseURIRecord(NdefRecord.createMime("text/plain", new byte[] {1}));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertFalse(NDEFUriRecord.isUriRecord(NdefRecord.createApplicationRecord("com.example.app")));
    }

    @Test
    public void smartPosterKeepsItsLinkAndDefaultAction() {
        NDEFUriRecord uri = (NDEFUriRecord) first(NdefRecord.createUri("https://example.org/poster"));
        NdefRecord poster = NDEFSmartPosterRecord.newSmartPosterRecord(uri, null, null, Action.DO_ACTION, null);
        NDEFSmartPosterRecord parsed = (NDEFSmartPosterRecord) first(poster);
        assertEquals("https://example.org/poster", parsed.getUriRecord().getUri().toString());
        assertArrayEquals(poster.getPayload(), parsed.toNdefRecord().getPayload());
    }

    @Test
    public void launchAppRecord() {
        AarRecord aar = (AarRecord) first(NdefRecord.createApplicationRecord("com.example.app"));
        assertEquals("com.example.app", aar.getPackageName());
        assertTrue(Arrays.equals(NdefRecord.createApplicationRecord("com.example.app").getPayload(),
                aar.toNdefRecord().getPayload()));
    }

    @Test
    public void businessCardReadsTheVCard() throws Exception {
        byte[] card = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann Lee\r\nTEL:+31 40 123\r\nEND:VCARD\r\n"
                .getBytes(StandardCharsets.UTF_8);
        BusinessCard parsed = (BusinessCard) first(NdefRecord.createMime("text/x-vCard", card));
        assertEquals("Ann Lee", parsed.getVCardEntry().getFormattedName().getValue());
        assertEquals("+31 40 123", parsed.getVCardEntry().getTelephoneNumbers().get(0).getText());
        assertArrayEquals(card, parsed.toNdefRecord().getPayload());
        try {
            BusinessCard.parse(NdefRecord.createMime("text/plain", card));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /** A Wi-Fi network whose name and key are not ASCII reads back as written. */
    @Test
    public void wifiNameAndKeyOutsideAsciiReadBack() {
        WifiRecord wifi = WifiRecord.parseWifi(WifiRecord.newWifiCarrierRecord("Café", "00:11:22:33:44:55", "clé", 0x20, 0x08));
        assertEquals("Café", wifi.getNetworkSsid());
        assertEquals("clé", wifi.getNetworkKey());
        assertEquals("00:11:22:33:44:55", wifi.getMacAddress());
    }

    /**
     * A tapped vCard view starts the intent its tag carries and closes the screen, and a tapped link
     * view starts its intent. The vCard record comes from a parcel, as fromNdefRecord dies on the hidden charset names of TagWriterConstants.
     */
    @Test
    public void tappedRecordsStartTheIntentOfTheirView() {
        byte[] card = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann Lee\r\nEND:VCARD\r\n".getBytes(StandardCharsets.UTF_8);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(NdefRecord.createMime("text/x-vCard", card), 0);
        parcel.writeString("");
        parcel.writeInt(0);
        parcel.writeInt(0);
        parcel.writeInt(0);
        parcel.writeByteArray(card);
        parcel.setDataPosition(0);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(screen);
        view.setTag(new RecordUtils.ClickInfo(screen, new Intent(ContactsContract.Intents.Insert.ACTION)));
        view.setOnClickListener((VCardRecord) VCardRecord.CREATOR.createFromParcel(parcel));
        view.performClick();
        assertEquals(ContactsContract.Intents.Insert.ACTION, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
        View link = new View(screen);
        link.setTag(new RecordUtils.ClickInfo(screen, new Intent(Intent.ACTION_VIEW)));
        NdefMessage message = new NdefMessage(UriRecord.createRecord(Uri.parse("https://www.example.com/a")));
        link.setOnClickListener(((UriRecordWrapper) NdefParser.parse(message).getWrappers().get(0)).getUriRecord());
        link.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /** A tap on the contact card of the vCard editor opens the contact picker. */
    @Test
    public void tappedContactCardOpensTheContactPicker() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new VCardRecord$VCardRecordEditInfo().createView(screen, screen.getLayoutInflater(), null, null).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT + " " + ContactsContract.Contacts.CONTENT_ITEM_TYPE, pick.getAction() + " " + pick.getType());
    }
}
