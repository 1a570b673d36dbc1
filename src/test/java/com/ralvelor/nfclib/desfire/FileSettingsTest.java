package com.ralvelor.nfclib.desfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvelor.nfclib.CustomModules;

import org.junit.Test;

/**
 * File settings as GetFileSettings returns them and ChangeFileSettings takes them.
 */
public class FileSettingsTest {

    private static byte[] hex(String text) {
        return CustomModules.getUtility().hexToBytes(text);
    }

    @Test
    public void ntag424SunMirrorSettingsAreRead() {
        // NDEF file of an NTAG 424 DNA set up for a plain SUN mirror (AN12196): SDM options C1,
        // SDM access rights F121, PICC data at 0x20, MAC input and MAC at 0x43
        NTAG424DNAFileSettings settings = NTAG424DNAFileSettingsHelper.parse(
                hex("004000E0000100C1F121200000430000430000"));
        assertEquals(MFPCard.CommunicationMode.Plain, settings.getCommunicationMode());
        assertEquals(0x0E, settings.getReadAccess());
        assertEquals(0x00, settings.getChangeAccess());
        assertEquals(256, settings.fileSize);
        assertTrue(settings.isSDMEnabled());
        assertTrue(settings.isUIDMirroringEnabled());
        assertTrue(settings.isSDMReadCounterEnabled());
        assertFalse(settings.isSDMEncryptFileDataEnabled());
        // The meta read key is 2, so UID and counter go encrypted in the PICC data, not plain
        assertNull(settings.getUidOffset());
        assertArrayEquals(hex("200000"), settings.getPiccDataOffset());
        assertArrayEquals(hex("430000"), settings.getSdmMacInputOffset());
        assertArrayEquals(hex("430000"), settings.getSdmMacOffset());
    }

    @Test
    public void communicationModeIsTheLowTwoBitsOfTheFileOption() {
        assertEquals(IDESFireEV1.CommunicationType.Enciphered, IDESFireEV1.CommunicationType.get((byte) 0x43));
        assertEquals(IDESFireEV1.CommunicationType.MACed, IDESFireEV1.CommunicationType.get((byte) 0x81));
        assertEquals(IDESFireEV1.CommunicationType.Plain, IDESFireEV1.CommunicationType.get((byte) 0x02));
    }

    @Test
    public void accessRightsGoOutAsReadWriteChangeThenReadWrite() {
        MFPDESFireFile.DataFileSettings settings = new MFPDESFireFile.DataFileSettings(
                MFPCard.CommunicationMode.MAC, (byte) 0x0E, (byte) 0x01, (byte) 0x02, (byte) 0x03);
        assertArrayEquals(hex("0123E1"), MFPDESFireFile.FileSettings.toByteArray(settings));
    }

    @Test
    public void eccKeyEntryKeepsTheWholePolicyAndBothCounters() {
        // One 13-byte GetKeySettings entry: key 1, curve 0C, policy 1234, write access E0, usage
        // counter limit 11223344, usage counter 55667788
        ECCPrivateKeysMetaData entry = new ECCPrivateKeysMetaData(hex("010C1234E01122334455667788"), 1);
        assertArrayEquals(hex("1234"), entry.getKeyPolicy());
        assertEquals((byte) 0xE0, entry.getWriteAccess());
        assertArrayEquals(hex("11223344"), entry.getKeyUsageCtrLimit());
        assertArrayEquals(hex("55667788"), entry.getKeyUsageCtr());
    }
}
