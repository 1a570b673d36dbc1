/*
 * Exercises the library's entry points under Robolectric. It types tags from a discovery intent,
 * from a GetVersion answer or from an ICODE UID. It also covers refused licence registration,
 * SAK-based detection when the version command fails, an ISO command sent without key data, and
 * the MIFARE Plus interface hierarchy. Tag-based cases put a Ntag21xStandIn behind the Tag as its
 * service.
 */
package com.ralvelor.nfclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;

import com.ralvelor.nfc.tagwriter.stub.Ntag21xStandIn;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IApduHandler;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ntag.NTagFactory;
import com.ralvelor.nfclib.plus.IPlusEV1;
import com.ralvelor.nfclib.plus.IPlusEV1SL1;
import com.ralvelor.nfclib.plus.IPlusSL1;
import com.ralvelor.nfclib.plus.IPlusSL3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import guard.FeatureGuard;
import sdk.SDKUtils;

@RunWith(RobolectricTestRunner.class)
public class NxpNfcLibTest {

    @Test
    public void typesNtag21xTagsFromTheirGetVersionAnswer() {
        NxpNfcLib lib = NxpNfcLib.getInstance();
        assertEquals(CardType.NTag213215216, lib.getCardType(new Ntag21xStandIn(213, true).discoveryIntent()));
        assertEquals(CardType.NTag213215216Alt, lib.getCardType(new Ntag21xStandIn(215, true).discoveryIntent()));
        assertEquals(CardType.NTag213215216Variant, lib.getCardType(new Ntag21xStandIn(216, false).discoveryIntent()));
        // getCardType leaves its APDU handler, with a reader attached, in the static
        // CustomModules.
        assertNotNull(NxpNfcLib.getCustomModules().apduHandler.getReader());
        // An Intent that carries no tag is a usage error, not an Unknown type.
        assertThrows(UsageException.class, () -> lib.getCardType(new Intent()));
    }

    @Test
    public void typingRulesOfVersionAnswersAndICodeUids() {
        // Bytes 4 and 6 separate this answer from the next: 01 and 0E give Ultralight EV1, 04 and
        // 0F give Ultralight AES.
        assertEquals(CardType.UltralightEV1_21, NxpNfcLib.typeFromVersion(new byte[]{0, 4, 3, 1, 1, 0, 0x0E, 3}));
        assertEquals(CardType.UltralightAES, NxpNfcLib.typeFromVersion(new byte[]{0, 4, 3, 1, 4, 0, 0x0F, 3}));
        assertEquals(CardType.NTAGI2CplusAlt, NxpNfcLib.typeFromVersion(new byte[]{0, 4, 4, 5, 2, 2, 0x15, 3}));
        // Byte 1 is 05 here instead of 04, and the answer is no longer typed.
        assertEquals(CardType.Unknown, NxpNfcLib.typeFromVersion(new byte[]{0, 5, 4, 2, 1, 0, 0x0F, 3}));
        // ICODE UIDs as Android gives them, least significant byte first
        assertEquals(CardType.ICodeSLIX, NxpNfcLib.typeICode(new byte[]{1, 2, 3, 4, 0x10, 0x01, 0x04, (byte) 0xE0}));
        // Only byte 4 differs from the SLIX UID above: 0x08 instead of 0x10 gives SLIX2.
        assertEquals(CardType.ICodeSLIX2, NxpNfcLib.typeICode(new byte[]{1, 2, 3, 4, 0x08, 0x01, 0x04, (byte) 0xE0}));
        // With byte 5 at 03 and byte 4 at 00, the UID types as SLIL.
        assertEquals(CardType.ICodeSLIL, NxpNfcLib.typeICode(new byte[]{1, 2, 3, 4, 0x00, 0x03, 0x04, (byte) 0xE0}));
        // Byte 6 at 07 instead of 04 turns the SLIX pattern into Unknown.
        assertEquals(CardType.Unknown, NxpNfcLib.typeICode(new byte[]{1, 2, 3, 4, 0x10, 0x01, 0x07, (byte) 0xE0}));
    }

    @Test
    public void registrationIsRefusedAndTheGatesStayClosed() {
        NxpNfcLib lib = NxpNfcLib.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Registering with keys is refused with a library exception, and a null online key fails
        // as a usage error. Neither call leaves the library registered, as the asserts below
        // check.
        assertThrows(NxpNfcLibException.class, () -> lib.registerActivity(activity, "online-key", "offline-key"));
        assertThrows(UsageException.class, () -> lib.registerActivity(activity, null, "offline-key"));
        assertFalse(NxpNfcLib.isRegistered());
        assertFalse(SDKUtils.isEnabled());
        assertFalse(FeatureGuard.isDESFireEV2Allowed());
        // The NTAG factory's shared instance stays behind the same closed gate, so NTagTest starts
        // from the factory's create methods.
        assertThrows(RuntimeException.class, NTagFactory::getInstance);
    }

    @Test
    public void theSakDetectorKeepsTheSakTypeWhenTheVersionCommandFails() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        Tag tag = new Tag(new byte[]{1, 2, 3, 4}, new int[]{1}, new Bundle[]{nfcA}, 1, 0L, new Ntag21xStandIn(213, true));
        CustomModules modules = new CustomModules();
        modules.apduHandler = new AndroidApduHandler(new NfcAReader(NfcA.get(tag)));
        SakCardDetector detector = new SakCardDetector();
        detector.setTag(tag);
        // the stand-in refuses the version command, as a card without it does
        assertEquals(CardType.NfcASak08, detector.detectCardType(modules));
    }

    @Test
    public void anIsoCommandWithoutKeyDataGoesToTheCardOnce() {
        List<byte[]> sent = new ArrayList<>();
        // Modules are filled by hand: a proxy whose every ICrypto method returns null, and a
        // handler that records each command.
        CustomModules modules = new CustomModules();
        // the library's cryptogram needs a hidden cipher name; a command without key data uses none
        modules.crypto = (ICrypto) Proxy.newProxyInstance(ICrypto.class.getClassLoader(), new Class<?>[]{ICrypto.class},
                (proxy, method, args) -> null);
        modules.apduHandler = new IApduHandler() {
            public byte[] exchange(byte[] command) {
                sent.add(command);
                // Answers every command with 90 00 after recording it, so the test can count what
                // reached the card.
                return new byte[]{(byte) 0x90, 0x00};
            }

            public IReader getReader() {
                return null;
            }
        };
        // A SELECT header with null key data. The assert below requires exactly one exchange, with
        // no extra frames around it.
        new ISOCommands(modules).transceiveEncrypted(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00}, null);
        assertEquals(1, sent.size());
    }

    @Test
    public void aPlusEv1CardInSecurityLevelOneIsAnEv1CardAndNotALevelThreeOne() {
        assertTrue(IPlusEV1.class.isAssignableFrom(IPlusEV1SL1.class));
        assertTrue(IPlusSL1.class.isAssignableFrom(IPlusEV1SL1.class));
        // SL1 of a Plus EV1 extends both the EV1 and the SL1 interfaces but not SL3, so an
        // instanceof IPlusSL3 check will not match it.
        assertFalse(IPlusSL3.class.isAssignableFrom(IPlusEV1SL1.class));
    }
}
