/*
 * Converts NTAG DNA data-file settings between object form and the card's byte layout.
 * generateFileSettingBitMapForNTAGXDNA takes bytes that already hold the size and settings. When
 * SDM is on, it sets bit 0x40 of the first byte and appends an options byte and the two SDM
 * access-right bytes, then adds offset fields chosen by the options and by the nibbles of the
 * second access-right byte. parse reads a raw record back: file type, communication byte,
 * access-right nibbles, a three-byte size and, for SDM files, the options byte and offsets,
 * walking a running offset through them. Both methods read and update the same static counter
 * fields.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.internal.cipher.CharMixer;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.NotSupportedException;

import java.util.Arrays;

/**
 * Static-only helper. Its static fields are shared across all calls and threads without
 * synchronization.
 */
public final class NTAGXDNAFileSettingsHelper
{
    private static int decodeCounter;
    private static int decodeState = 1;
    private static int parseCounter;
    private static int parseState = 1;
    private static char[] cipherTable = {};
    private static char cipherKey = 62740;

    /**
     * sizeAndSettings must already hold the leading settings bytes, with index 0 carrying the SDM
     * flag. fileSettings is cast to NTAGXDNAFileSettings, so any other FileSettings type throws
     * ClassCastException. With SDM off, the same array reference is returned untouched.
     */
    public static byte[] generateFileSettingBitMapForNTAGXDNA(byte[] sizeAndSettings, MFPDESFireFile.FileSettings fileSettings)
    {
        NTAGXDNAFileSettings ntagSettings = ((NTAGXDNAFileSettings)fileSettings);
        if (ntagSettings.isSDMEnabled())
        {
        	// This writes into the caller's array before any concat, so the caller's original
        	// array also ends up with the SDM bit set.
        	sizeAndSettings[0] |= 0x40;
			// Option bits are 0x80 for UID mirroring, 0x40 for read counter, 0x20 for counter
			// limit and 0x10 for encrypted file data, and 0x01 is always added. Example: UID
			// mirroring plus read counter gives 0x80|0x40|0x01 = 0xC1.
			byte sdmOptions = 0;
			if (ntagSettings.isUIDMirroringEnabled())
			{
				sdmOptions = (byte) 0x80;
			}
			if (ntagSettings.isSDMReadCounterEnabled())
			{
				sdmOptions |= 0x40;
			}
			if (ntagSettings.isSDMReadCounterLimitEnabled())
			{
                int i = 99;
                parseCounter = (parseState + i) % 128;
				sdmOptions |= 0x20;
			}
			if (ntagSettings.isSDMEncryptFileDataEnabled())
			{
                int i = 87;
                parseCounter = (parseState + i) % 128;
				sdmOptions |= 0x10;
			}
			sdmOptions |= 0x01;
			// The options byte goes right after the settings bytes, followed by the two
			// access-right bytes, and parse expects them at indexes 7, 8 and 9.
			sizeAndSettings = CustomModules.getUtility().concat(new byte[][] {sizeAndSettings, new byte[] {sdmOptions}});
			sizeAndSettings = CustomModules.getUtility().concat(new byte[][] {sizeAndSettings, ntagSettings.getSdmAccessRights()});
			
			// The upper nibble of access byte 1: the signed shift sign-extends, but & 0x0F keeps
			// four bits, giving 0..15. Example: byte 0xE3 gives -2 after the shift, then 0x0E.
			byte ridNeedsAuth = (byte) ((ntagSettings.getSdmAccessRights()[1] >> 4) & (byte)0x0F);
            if (ntagSettings.isUIDMirroringEnabled())
			{
				int i = parseState + 51;
                parseCounter = i % 128;
				if ((i % 2 != 0) ? ridNeedsAuth == 0x6e : ridNeedsAuth == 0x0e)
				{
					sizeAndSettings = CustomModules.getUtility().concat(new byte[][] {sizeAndSettings, ntagSettings.getUidOffset()});
				}
					
			}
			// The read-counter offset is written only when the read-access nibble is 0x0E.
			if (ntagSettings.isSDMReadCounterEnabled() && ridNeedsAuth == 0x0E)
			{
				sizeAndSettings = CustomModules.getUtility().concat(new byte[][] {sizeAndSettings, ntagSettings.getSdmReadCounterOffset()});
			}
			// The range 0..4 and the value 0x0E never overlap, so a record gets either the PICC
			// data offset or the UID/counter offsets, never both.
			if (ridNeedsAuth >= 0 && ridNeedsAuth <= 4)
			{
				sizeAndSettings = CustomModules.getUtility().concat(new byte[][] {sizeAndSettings, ntagSettings.getPiccDataOffset()});
			}
			// A lower nibble of 0x0F skips all three MAC-related blocks below: MAC input offset,
			// encryption offset/length and MAC offset.
			byte fidNeedsAuth = (byte) (ntagSettings.getSdmAccessRights()[1] & 0x0F);
			if (fidNeedsAuth != (byte)0x0F)
			{
				sizeAndSettings = CustomModules.getUtility().concat(new byte[][] {sizeAndSettings, ntagSettings.getSdmMacInputOffset()});
			}

			// The encryption offset and length sit between the MAC input offset and the MAC
			// offset, so these three blocks must stay in this order.
			if (fidNeedsAuth != (byte)0x0F && ntagSettings.isSDMEncryptFileDataEnabled())
			{
				sizeAndSettings = CustomModules.getUtility().concat(new byte[][] {sizeAndSettings, ntagSettings.getSdmEncryptionOffset()});
				sizeAndSettings = CustomModules.getUtility().concat(new byte[][] {sizeAndSettings, ntagSettings.getSdmEncryptionLength()});
			}
			if (fidNeedsAuth != (byte)0x0F)
			{
				sizeAndSettings = CustomModules.getUtility().concat(new byte[][] {sizeAndSettings, ntagSettings.getSdmMacOffset()});
			}
			// The counter limit is the last field appended.
			if (ntagSettings.isSDMReadCounterLimitEnabled())
			{
				sizeAndSettings = CustomModules.getUtility().concat(new byte[][] {sizeAndSettings, ntagSettings.getSdmReadCounterLimit()});
			}
        }
        return sizeAndSettings;
    }

    /**
     * Throws InvalidResponseLengthException for null or fewer than seven bytes, and returns null
     * for any type other than a data file. Offset fields use Arrays.copyOfRange, which zero-pads a
     * range ending past the array but throws ArrayIndexOutOfBoundsException if the range starts
     * past it.
     */
    public static NTAGXDNAFileSettings parse(byte[] rawFileSettings) 
    {
        if (rawFileSettings == null || rawFileSettings.length < 7)
        {
            Object[] items = new Object[1];
            // The exception message is produced at run time by decryptString into items[0].
            NTAGXDNAFileSettingsHelper.decryptString("", 27 + TextUtils.getCapsMode("", 0, 0), (byte)(6 + Long.signum(ViewConfiguration.getZoomControlsTimeout())), items);
            throw new InvalidResponseLengthException(((String)items[0]).intern());
        }

        MFPDESFireFile.FileType fileType = MFPDESFireFile.FileType.get(rawFileSettings[0]);
        if (MFPDESFireFile.FileType.DATA_FILE != fileType)
        {
            return null;
        }

        MFPCard.CommunicationMode fileCommunicationMode = MFPCardHelper.getCommunicationModeForFile(rawFileSettings[1]);
        // Stays false unless byte 1 has bit 0x40 set.
        boolean enableSdm = false;
        // just check if SDM bit is set on this byte
        if ((rawFileSettings[1] & 0x40) == 0x40)
        {
            int i = parseCounter + 125;
            parseState = i % 128;
            enableSdm = (i % 2 != 0);
        }


        // The length check guarantees bytes 4..6 exist, so this copy is always three bytes.
        int fileSize = CustomModules.getUtility().bytesToInt(Arrays.copyOfRange(rawFileSettings, 4, 7));
        int last3Bytes = rawFileSettings[2];
        int first1Byte = rawFileSettings[3];
        // Each & 0x0f strips the sign extension from the widened byte. Example: byte 3 = 0x12 and
        // byte 2 = 0xE0 pass 1, 2, 0x0E, 0 in that order.
        NTAGXDNAFileSettings ntagSettings = new NTAGXDNAFileSettings(
            fileCommunicationMode,
            (byte) ((first1Byte >> 4) & 0x0f),
            (byte) (first1Byte & 0x0f),
            (byte) ((last3Bytes >> 4) & 0x0f),
            (byte) (last3Bytes & 0x0f)
        );

        ntagSettings.setFileSize(fileSize);
        ntagSettings.setSDMEnabled(enableSdm);

        // If SDM is flagged but only seven bytes arrived, every SDM field is left unset.
        if (enableSdm && rawFileSettings.length > 7)
        {
			// checking if file supports SDM or not. if it does, process the additional bytes for SDM config
			// parse bytes to know which mirrors are enabled
			// bit 0x01 is ignored
			boolean isUidMirroringEnabled = false, isSdmReadCounterEnabled = false, isSdmReadCounterLimitEnabled = false, isSdmEncryptFileDataEnabled = false;
			byte fileOptions = rawFileSettings[7]; 
			if ((byte) (fileOptions & ((byte) 0x80)) == ((byte) 0x80))
			{
                int i = 55;
                parseCounter = (parseState + i) % 128;
                isUidMirroringEnabled = true;
			}
			if ((byte) (fileOptions & ((byte) 0x40)) == ((byte) 0x40))
			{
				isSdmReadCounterEnabled = true;
			}
			if ((byte) (fileOptions & ((byte) 0x20)) == ((byte) 0x20))
			{
				isSdmReadCounterLimitEnabled = true;
			}
			if ((byte) (fileOptions & ((byte) 0x10)) == ((byte) 0x10))
			{
                int i = 3;
                parseState = (parseCounter + i) % 128;
                isSdmEncryptFileDataEnabled = true;
			}
			ntagSettings.setUIDMirroringEnabled(isUidMirroringEnabled);
			ntagSettings.setSDMReadCounterEnabled(isSdmReadCounterEnabled);
			ntagSettings.setSDMReadCounterLimitEnabled(isSdmReadCounterLimitEnabled);
			ntagSettings.setSDMEncryptFileDataEnabled(isSdmEncryptFileDataEnabled);
			// nextOffset points at the next unread byte. Each present field advances it by its
			// width, so the checks below must keep this order.
			int nextOffset = 8;

			byte[] sdmAccessRights = Arrays.copyOfRange(rawFileSettings, nextOffset, nextOffset + 2);
			ntagSettings.setSdmAccessRights(sdmAccessRights);
			nextOffset += 2;
			
			// These nibbles are derived exactly as in the generator, so the same conditions decide
			// which fields are present.
			byte ridNeedsAuth = (byte) ((sdmAccessRights[1] >> 4) & 0x0F);
			byte fidNeedsAuth = (byte) (sdmAccessRights[1] & 0x0F);
			
			if (isUidMirroringEnabled && ridNeedsAuth == 0x0E)
			{
				ntagSettings.setUidOffset(Arrays.copyOfRange(rawFileSettings, nextOffset, nextOffset + 3));
				nextOffset += 3;
			}
			if (isSdmReadCounterEnabled && ridNeedsAuth == 0x0E)
			{
				ntagSettings.setSdmReadCounterOffset(Arrays.copyOfRange(rawFileSettings, nextOffset, nextOffset + 3));
				nextOffset += 3;
			}
			if (ridNeedsAuth >= 0 && ridNeedsAuth <= 4)
			{
                int i = parseState + 77;
                parseCounter = i % 128;
                if (i % 2 != 0)
                {
                    ntagSettings.setPiccDataOffset(Arrays.copyOfRange(rawFileSettings, nextOffset, nextOffset / 5));
                    nextOffset >>>= 3;
                } else {
                    // The PICC data offset is three bytes wide.
                    ntagSettings.setPiccDataOffset(Arrays.copyOfRange(rawFileSettings, nextOffset, nextOffset + 3));
                    nextOffset += 3;
                }
			}
			// The MAC input offset, optional encryption offset and length, and MAC offset are read
			// only when the lower nibble is not 0x0F.
			if (fidNeedsAuth != (byte)0x0F)
			{
                int i = 7;
                parseCounter = (parseState + i) % 128;
				ntagSettings.setSdmMacInputOffset(Arrays.copyOfRange(rawFileSettings, nextOffset, nextOffset + 3));
				nextOffset += 3;
				
				if (isSdmEncryptFileDataEnabled)
				{
					int j = parseCounter + 103;
                    parseState = j % 128;
                    if (j % 2 == 0)
                    {
                        ntagSettings.setSdmEncryptionOffset(Arrays.copyOfRange(rawFileSettings, nextOffset, nextOffset - 4));
                        nextOffset = nextOffset >>> 5;
                        ntagSettings.setSdmEncryptionLength(Arrays.copyOfRange(rawFileSettings, nextOffset, nextOffset * 3));
                        nextOffset = nextOffset >> 3;
                    } else {
                        // The offset takes bytes n..n+2 and the length n+3..n+5, leaving
                        // nextOffset at n+6. Example: n = 13 gives 13..15, 16..18, then 19.
                        ntagSettings.setSdmEncryptionOffset(Arrays.copyOfRange(rawFileSettings, nextOffset, nextOffset + 3));
                        nextOffset = nextOffset + 6;
                        ntagSettings.setSdmEncryptionLength(Arrays.copyOfRange(rawFileSettings, nextOffset - 3, nextOffset));
                    }
				}
				// The MAC offset is three bytes, like the other offsets.
				ntagSettings.setSdmMacOffset(Arrays.copyOfRange(rawFileSettings, nextOffset, nextOffset + 3));
				nextOffset += 3;
			}
			if (isSdmReadCounterLimitEnabled)
			{
                int i = parseCounter + 21;
                parseState = i % 128;
                if (i % 2 == 0)
                {
                    ntagSettings.setSdmReadCounterLimit(Arrays.copyOfRange(rawFileSettings, nextOffset, nextOffset << 2));
                } else {
                    // The counter limit is the final field, so nextOffset is not advanced.
                    ntagSettings.setSdmReadCounterLimit(Arrays.copyOfRange(rawFileSettings, nextOffset, nextOffset + 3));
                }
			}
        }
        return ntagSettings;
    }

    // Decodes an obfuscated string of the given length into output[0].
    private static void decryptString(String ciphertext, int len, byte key, Object[] output)
    {
        int counter = decodeCounter;
        int next = counter + 95;
        decodeState = next % 128;
        if (next % 2 == 0)
            throw new ArithmeticException();
        char[] ct;
        if (ciphertext != null)
        {
            counter += 33;
            decodeState = counter % 128;
            if (counter % 2 == 0)
                throw new ArithmeticException();
            ct = ciphertext.toCharArray();
        }
        else
        {
            ct = null;
        }
        CharMixer cm = new CharMixer();
        char[] another = cipherTable;
        char[] mirror;
        if (another != null)
        {
            int length = another.length;
            mirror = new char[length];
            int i = 0;
            while (i < length)
            {
                int step = decodeState + 35;
                decodeCounter = step % 128;
                if (step % 2 != 0)
                {
                    mirror[i] = NotSupportedException.c(another[i]);
                    i >>>= 1;
                    continue;
                }
                mirror[i] = NotSupportedException.c(another[i]);
                i++;
            }
        }
        else
        {
            mirror = another;
        }
        char xorkey = NotSupportedException.c(cipherKey);
        char[] pt = new char[len];
        int index;
        // With an odd len, the last character has no partner and is only shifted down by key,
        // while the rest are handled two at a time.
        if (len % 2 != 0)
        {
            decodeCounter = (decodeState + 41) % 128;
            index = len - 1;
            pt[index] = (char) (ct[index] - key);
        }
        else
        {
            index = len;
        }
        if (index > 1)
        {
            decodeCounter = (decodeState + 3) % 128;
            cm.pos = 0;
            while (cm.pos < index)
            {
                cm.first = ct[cm.pos];
                cm.second = ct[cm.pos + 1];
                // A pair of equal characters is only shifted by key.
                if (cm.first == cm.second)
                {
                    int step = decodeCounter + 35;
                    decodeState = step % 128;
                    if (step % 2 == 0)
                    {
                        pt[cm.pos] = (char) (cm.first - key);
                        throw new ArithmeticException();
                    }
                    pt[cm.pos] = (char) (cm.first - key);
                    pt[cm.pos + 1] = (char) (cm.second - key);
                }
                else if (GPIO2Configuration.b(cm, cm, xorkey, cm, cm, xorkey, cm, cm, xorkey, cm, cm, xorkey, cm) == cm.secondColumn)
                {
                    int firstIndex = EV3CApplicationKeySettings.Builder.i(cm, cm, xorkey, xorkey, cm, cm, xorkey, xorkey, cm, xorkey, cm);
                    int indexy = cm.secondRow, indexx = cm.secondColumn;
                    pt[cm.pos] = mirror[firstIndex];
                    pt[cm.pos + 1] = mirror[indexy * xorkey + indexx];
                }
                else if (cm.firstRow == cm.secondRow)
                {
                    cm.firstColumn = (cm.firstColumn + xorkey - 1) % xorkey;
                    cm.secondColumn = (cm.secondColumn + xorkey - 1) % xorkey;
                    int firstRow = cm.firstRow, firstColumn = cm.firstColumn, indexy = cm.secondRow, indexx = cm.secondColumn;
                    pt[cm.pos] = mirror[firstRow * xorkey + firstColumn];
                    pt[cm.pos + 1] = mirror[indexy * xorkey + indexx];
                }
                else
                {
                    int firstRow = cm.firstRow, secondColumn = cm.secondColumn, indexy = cm.secondRow, indexx = cm.firstColumn;
                    pt[cm.pos] = mirror[firstRow * xorkey + secondColumn];
                    pt[cm.pos + 1] = mirror[indexy * xorkey + indexx];
                }
                cm.pos += 2;
                decodeState = (decodeCounter + 67) % 128;
            }
        }
        // A fixed XOR mask is applied to every character before the String is built.
        for (index = 0; index < len; index++) { pt[index] ^= 0x359a; }
        output[0] = new String(pt);
    }
}
