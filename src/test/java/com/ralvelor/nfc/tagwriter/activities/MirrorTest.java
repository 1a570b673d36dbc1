package com.ralvelor.nfc.tagwriter.activities;

import static com.ralvelor.nfc.tagwriter.activities.Screens.open;
import static com.ralvelor.nfc.tagwriter.activities.Screens.started;
import static com.ralvelor.nfc.tagwriter.activities.Screens.tap;
import static com.ralvelor.nfc.tagwriter.activities.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvelor.nfc.detection.CardDetectedCallback;
import com.ralvelor.nfc.detection.CardDetectionAdapter;
import com.ralvelor.nfc.ndef.NTag21xTag;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;
import com.ralvelor.nfc.tagwriter.stub.Ntag21xStandIn;
import com.ralvelor.nfc.util.TagNamesList;
import com.ralvelor.nfclib.AndroidApduHandler;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.NfcAReader;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.ntag.NTagFactory;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * SUN and SDM mirrors of NTAG 413 DNA, NTAG 424 DNA TT and MIFARE DUOX in a link,
 * and the link editor taking the mirrored link back. Writing it to such a tag stops at the licence
 * gate (the library's card factories refuse). An NTAG 21x UID / counter mirror written by
 * NTag21xTag, started behind that gate.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorTest {

    @Before
    public void phone() {
        NfcStandIn.enableNfc();
    }

    private static Activity mirror(Activity editor, CardType card) throws Exception {
        tap(editor, R.id.configureMirrorButton);
        Activity mirror = Screens.follow(editor).get();
        ((Spinner) mirror.findViewById(R.id.cardTypeSpinner)).setSelection(TagNamesList.getTagNameIndex(card));
        Screens.idle();
        return mirror;
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        Screens.idle();
    }

    /** The part of the link from the offset shown in the view on (offsets count the 7 characters of "http://"). */
    private static String at(Activity mirror, int offsetView) {
        String url = ((TextView) mirror.findViewById(R.id.urlEditText)).getText().toString();
        return url.substring(Integer.parseInt(((TextView) mirror.findViewById(offsetView)).getText().toString()) - 7);
    }

    /** NTAG 424 DNA TT: UID and tag tamper status mirrored; bad input keeps the screen open. */
    @Test
    public void sdmSettingsAreSavedOnlyWhenValid() throws Exception {
        Activity mirror = mirror(WriteTest.linkEditor("example.com/sdm"), CardType.NTAG424DNATT);
        tap(mirror, R.id.enableSDMAndMirroringCheckBox);
        select(mirror, R.id.sdmMetaReadAccessRight, 5);
        tap(mirror, R.id.uidMirroringCheckBox);
        tap(mirror, R.id.ttMirroringCheckBox);
        assertTrue(at(mirror, R.id.uidMirrorOffsetTextView).startsWith("00000000000000x"));
        assertEquals("0000", at(mirror, R.id.ttStatusOffsetTextView));
        select(mirror, R.id.cmacDerivationKeySpinner, 2);
        tap(mirror, R.id.encFileDataMirroringCheckBox);
        tap(mirror, R.id.ok_button);
        assertEquals("Invalid Mirroring Parameters!", ShadowToast.getTextOfLatestToast());
        assertFalse(mirror.isFinishing());
        ((EditText) mirror.findViewById(R.id.encFileDataLengthEditText)).setText("32");
        tap(mirror, R.id.ok_button);
        assertEquals(Activity.RESULT_OK, shadowOf(mirror).getResultCode());
        MirrorParameter saved = MirrorConfigCache.INS.getMirrorParameter();
        assertTrue(saved.isEnableNTAG424DNASDMMirroring() && saved.isEnableUID() && saved.isEnableTT());
        assertEquals(14, saved.getSdmMetaReadAccessRight());
        assertEquals(2, saved.getSdmFileReadAccessKey());
        assertEquals(32, saved.getEncryptionDataLength());
    }

    /** NTAG 413 DNA SUN message with UID and counter; MIFARE DUOX GPIO status after the UID. */
    @Test
    public void sunAndGpioMirrorsPointAtTheirPlaceholders() throws Exception {
        Activity mirror = mirror(WriteTest.linkEditor("example.com/sun"), CardType.NTAG413DNA);
        tap(mirror, R.id.uidMirroringCheckBox);
        tap(mirror, R.id.counterMirroringCheckBox);
        tap(mirror, R.id.sdmMirroringCheckBox);
        assertEquals("00000000000000x000000x0000000000000000", at(mirror, R.id.uidMirrorOffsetTextView));
        assertEquals("000000x0000000000000000", at(mirror, R.id.ctrMirrorOffsetTextView));
        tap(mirror, R.id.ok_button);
        MirrorParameter saved = MirrorConfigCache.INS.getMirrorParameter();
        assertTrue(saved.isEnableUID() && saved.isEnableCounter() && saved.isEnableNTAG413DNASUMMessage());

        mirror = mirror(WriteTest.linkEditor("example.com/gpio"), CardType.MIFAREDUOX);
        tap(mirror, R.id.enableSDMAndMirroringCheckBox);
        select(mirror, R.id.sdmMetaReadAccessRight, 5);
        tap(mirror, R.id.uidMirroringCheckBox);
        tap(mirror, R.id.gpioStatusMirrorCheckBox);
        assertEquals("000000", at(mirror, R.id.gpioStatusOffsetTextView));
        tap(mirror, R.id.ok_button);
        assertTrue(MirrorConfigCache.INS.getMirrorParameter().isGpioStatusEnabled());
    }

    /**
     * The mirrored link goes back to the editor, and with its description unchanged the
     * write goes ahead. A description makes the link a smart poster, whose title record needs the
     * hidden charset names of TagWriterConstants, so the re-check alert is never reached.
     */
    @Test
    public void mirroredLinkReturnsToTheEditorAndIsWritten() throws Exception {
        Activity editor = WriteTest.linkEditor("example.com/back");
        tap(editor, R.id.configureMirrorButton);
        Intent configure = started(editor);
        Activity mirror = open(configure).get();
        tap(mirror, R.id.uidMirroringCheckBox);
        tap(mirror, R.id.ok_button);
        shadowOf(editor).receiveResult(configure, shadowOf(mirror).getResultCode(), shadowOf(mirror).getResultIntent());
        Screens.idle();
        assertTrue(texts(editor).toString(), texts(editor).contains("example.com/back?uid=00000000000000"));
        tap(editor, R.id.dual_second_button);
        Activity options = Screens.follow(editor).get();
        assertTrue(texts(options).toString(), texts(options).containsAll(Arrays.asList("example.com/back?uid=00000000000000", "UID mirror")));
    }

    /**
     * Card detection behind the licence gate, as the library would make the card without it: the
     * intent's tag goes to the callback as an NTAG 213/215/216 (the library stays unregistered).
     */
    @Implements(CardDetectionAdapter.class)
    public static class BehindTheGate {
        @Implementation
        protected void detectCard(NxpNfcLib libNfc, Intent intent, CardDetectedCallback callback) {
            CustomModules modules = new CustomModules();
            modules.apduHandler = new AndroidApduHandler(new NfcAReader(NfcA.get(intent.getParcelableExtra(NfcAdapter.EXTRA_TAG))));
            callback.onNTag213215216CardDetected(NTagFactory.createNTag213215216(modules));
        }
    }

    /** The link as the editor hands it to the write options, after the mirror screen. */
    private static NdefMessage mirroredLink(String url, int... mirrors) throws Exception {
        Activity editor = WriteTest.linkEditor(url);
        tap(editor, R.id.configureMirrorButton);
        Intent configure = started(editor);
        Activity mirror = open(configure).get();
        for (int box : mirrors) {
            tap(mirror, box);
        }
        tap(mirror, R.id.ok_button);
        shadowOf(editor).receiveResult(configure, shadowOf(mirror).getResultCode(), shadowOf(mirror).getResultIntent());
        Screens.idle();
        tap(editor, R.id.dual_second_button);
        return ((ParsedNdefMessage) started(editor).getParcelableArrayExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message")[0]).getNdefMessage();
    }

    /** The link the tag gives back, mirror included. */
    private static String written(NdefMessage link, Ntag21xStandIn standIn) throws Exception {
        NTag21xTag.writeNdef(link, MirrorConfigCache.INS.getMirrorParameter(), true, null, null, 0,
                standIn.discoveryIntent(), NxpNfcLib.getInstance());
        try (Ndef ndef = Ndef.get(standIn.tag())) {
            ndef.connect();
            return ndef.getNdefMessage().getRecords()[0].toUri().toString();
        }
    }

    /** The UID mirror starts at its placeholder's byte (page 11, byte 2), not at the start of the page. */
    @Test
    @Config(shadows = BehindTheGate.class, instrumentedPackages = "com.ralvelor.nfc.detection")
    public void uidMirrorIsWrittenAtItsPlaceholder() throws Exception {
        NdefMessage link = mirroredLink("example.com/check/", R.id.uidMirroringCheckBox);
        Ntag21xStandIn standIn = new Ntag21xStandIn(215, true);
        String uid = CustomModules.getUtility().toHexString(standIn.tag().getId());
        assertEquals("example.com/check/?uid=" + uid, written(link, standIn));
    }

    /** A counter-only mirror goes where the counter's placeholder is and counts. */
    @Test
    @Config(shadows = BehindTheGate.class, instrumentedPackages = "com.ralvelor.nfc.detection")
    public void counterOnlyMirrorIsWrittenAtItsPlaceholder() throws Exception {
        NdefMessage link = mirroredLink("example.com/check/", R.id.counterMirroringCheckBox);
        assertEquals("example.com/check/?ctr=000001", written(link, new Ntag21xStandIn(215, true)));
    }

    private static String url(Activity mirror) {
        return ((TextView) mirror.findViewById(R.id.urlEditText)).getText().toString();
    }

    /** NTAG 424 DNA TT: the counter joins the tamper status placeholder and leaves it; a ten-digit read counter limit is refused. */
    @Test
    public void ttCounterPlaceholderAndLongReadCounterLimit() throws Exception {
        Activity mirror = mirror(WriteTest.linkEditor("example.com/tt"), CardType.NTAG424DNATT);
        tap(mirror, R.id.enableSDMAndMirroringCheckBox);
        select(mirror, R.id.sdmMetaReadAccessRight, 5);
        tap(mirror, R.id.ttMirroringCheckBox);
        tap(mirror, R.id.counterMirroringCheckBox);
        assertEquals("example.com/tt?ctr=000000x0000", url(mirror));
        tap(mirror, R.id.sdmReadCtrLimitCheckBox);
        EditText limit = (EditText) mirror.findViewById(R.id.counterLimitValue);
        limit.setText("9999999999");
        assertEquals(mirror.getString(R.string.invalid_read_counter), limit.getError().toString());
        tap(mirror, R.id.counterMirroringCheckBox);
        assertEquals("example.com/tt?tt=0000", url(mirror));
    }

    /** NTAG 213 TT with UID and tamper status: checking the counter leaves one whole placeholder. */
    @Test
    public void ttTagCounterJoinsTheUidPlaceholder() throws Exception {
        Activity mirror = mirror(WriteTest.linkEditor("example.com/tt"), CardType.NTag213TagTamper);
        tap(mirror, R.id.uidMirroringCheckBox);
        tap(mirror, R.id.ttMirroringCheckBox);
        tap(mirror, R.id.counterMirroringCheckBox);
        assertEquals("example.com/tt?uid=00000000000000x000000x00000000", url(mirror));
    }
}
