/*
 * Converts NTAG 424 DNA file settings to and from their byte layout.
 * generateFileSettingBitMapForNTAG424DNA appends an SDM option byte, the two SDM access-rights
 * bytes and a chosen set of 3-byte offsets to existing file data. parse reads a
 * GetFileSettings-style response back into an NTAG424DNAFileSettings object, walking the offsets
 * in the same order and under the same conditions. Any change to which offsets appear, or in what
 * order, must be made in both methods. decodeString only builds the message for the short-response
 * exception.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;

import com.codec.runtime.BlockCipher;
import com.codec.runtime.CharCipherState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;

import java.util.Arrays;

public final class NTAG424DNAFileSettingsHelper {

    private static int seedA = 0;
    private static int seedB = 1;

    private static long key = -1980126499467739297L;

    private static int flagA = 1;
    private static int flagB = 0;

    /**
     * fileSettings must be an NTAG424DNAFileSettings, or the cast throws ClassCastException. When
     * SDM is enabled, byte 0 of the caller's array is changed in place, so fileData must have at
     * least one byte.
     */
    public static byte[] generateFileSettingBitMapForNTAG424DNA(byte[] fileData, MFPDESFireFile.FileSettings fileSettings) {
        NTAG424DNAFileSettings nfs16 = (NTAG424DNAFileSettings) fileSettings;

        if (nfs16.isSDMEnabled()) {
            // Bit 0x40 of the file option byte marks SDM as enabled. parse tests the same bit in
            // response byte 1.
            fileData[0] |= 0x40;
            int sdmOption = 0x00;

            // Each option bit is OR-ed into a single byte. For example, UID mirroring plus read
            // counter gives 0x80 | 0x40 | 0x01 = 0xC1.
            if (nfs16.isUIDMirroringEnabled()) {
                sdmOption = 0x80;
            }
            if (nfs16.isSDMReadCounterEnabled()) {
                flagB = (flagA + 83) % 128;
                sdmOption |= 0x40;
            }
            if (nfs16.isSDMReadCounterLimitEnabled()) {
                flagA = (flagB + 35) % 128;
                sdmOption |= 0x20;
            }
            if (nfs16.isSDMEncryptFileDataEnabled())
                sdmOption |= 0x10;
            // Bit 0x01 is set on every generated option byte, whatever the other flags are.
            sdmOption |= 0x01;
            byte fileOptions = (byte) sdmOption;
            fileData = CustomModules.getUtility().concat(new byte[][]{fileData, new byte[]{fileOptions}});

            fileData = CustomModules.getUtility().concat(new byte[][]{fileData, nfs16.getSdmAccessRights()});

            // The high nibble of the second access-rights byte decides the first three offsets. It
            // is masked to the range 0..15, so comparing the byte with the int 0xE works.
            byte sdmMetaRighst = (byte) ((nfs16.getSdmAccessRights()[1] >> 4) & 0x0F);
            if (nfs16.isUIDMirroringEnabled()) {
                flagA = (flagB + 93) % 128;
                // The UID offset is appended only when UID mirroring is on and this nibble is
                // exactly 0xE. parse uses the same condition.
                if (sdmMetaRighst == 0xE) {
                    fileData = CustomModules.getUtility().concat(new byte[][]{fileData, nfs16.getUidOffset()});
                }
            }
            if (nfs16.isSDMReadCounterEnabled()) {
                if (sdmMetaRighst == 0xE) {
                    fileData = CustomModules.getUtility().concat(new byte[][]{fileData, nfs16.getSdmReadCounterOffset()});
                }
            }
            // The masked nibble is never negative, so only the upper bound of 4 decides whether
            // the PICC data offset is appended. The UID setting plays no part here.
            if (sdmMetaRighst >= 0x0) {
                flagB = (flagA + 117) % 128;
                if (sdmMetaRighst <= 0x4) {
                    fileData = CustomModules.getUtility().concat(new byte[][]{fileData, nfs16.getPiccDataOffset()});
                }
            }

            // The same variable is reused for the low nibble. From here on, a value of 0xF
            // suppresses all three MAC-related fields.
            sdmMetaRighst = (byte) (nfs16.getSdmAccessRights()[1] & 0x0F);
            if (sdmMetaRighst != 0xF) {
                // Fields are appended in this order: MAC input offset, encryption offset and
                // length (only when file data encryption is on), then MAC offset. parse consumes
                // them in exactly this sequence.
                fileData = CustomModules.getUtility().concat(new byte[][]{fileData, nfs16.getSdmMacInputOffset()});
            }
            if (sdmMetaRighst != 0xF) {
                if (nfs16.isSDMEncryptFileDataEnabled()) {
                    fileData = CustomModules.getUtility().concat(new byte[][]{fileData, nfs16.getSdmEncryptionOffset()});
                    fileData = CustomModules.getUtility().concat(new byte[][]{fileData, nfs16.getSdmEncryptionLength()});
                }
            }
            if (sdmMetaRighst != 0xF) {
                fileData = CustomModules.getUtility().concat(new byte[][]{fileData, nfs16.getSdmMacOffset()});
            }
            // The read counter limit comes last and does not depend on either nibble.
            if (nfs16.isSDMReadCounterLimitEnabled())
                fileData = CustomModules.getUtility().concat(new byte[][]{fileData, nfs16.getSdmReadCounterLimit()});

        }
        // Without SDM, the input array is returned unchanged. With SDM, a new concatenated array
        // is returned.
        return fileData;
    }

    // Decodes an obfuscated string; the first four chars of the decrypted block are the mixing prefix
    private static void decodeString(String receivedString, int keyId, Object[] returnValueHolder) {
        char[] encryptedData = null;
        if (receivedString != null) {
            seedB = (seedA + 35) % 128;
            encryptedData = receivedString.toCharArray();
        }
        CharCipherState cipherState = new CharCipherState();
        char[] decryptedBytes = CharCipherState.decrypt(key ^ 0x9601c573329c8da2L, encryptedData, keyId);
        cipherState.index = 4;
        // Nothing in the loop body changes cipherState.index itself, so the loop moves forward
        // only through BlockCipher.advance.
        while (cipherState.index < decryptedBytes.length) {
            seedB = (seedA + 81) % 128;
            cipherState.offset = (cipherState.index - 4);
            char _k = (char) (decryptedBytes[cipherState.index] ^ decryptedBytes[cipherState.index % 4]);

            decryptedBytes[cipherState.index] = (MifareDUOXFile.DUOXFileSettings.p(_k, cipherState.offset, key));

            BlockCipher.advance(cipherState, cipherState);
            seedA = (seedB + 37) % 128;
        }
        returnValueHolder[0] = new String(decryptedBytes, 4, decryptedBytes.length - 4);
        return;
    }


    /**
     * The response layout is: byte 0 file type, byte 1 file option (communication mode and SDM bit
     * 0x40), bytes 2 and 3 access rights, and bytes 4 to 6 a 3-byte file size. A null response or
     * one shorter than 7 bytes throws InvalidResponseLengthException. A valid response for a
     * non-data file returns null.
     */
    public static NTAG424DNAFileSettings parse(byte[] fileSettingResponse) {
        flagA = (flagB + 31) % 128;
        if (fileSettingResponse != null && fileSettingResponse.length >= 7) {
            if (MFPDESFireFile.FileType.get(fileSettingResponse[0]) == MFPDESFireFile.FileType.DATA_FILE) {
                MFPCard.CommunicationMode commMode = MFPCardHelper.getCommunicationModeForFile(fileSettingResponse[1]);
                boolean isSdmEnable = false;
                if ((fileSettingResponse[1] & 0x40) == 0x40) {
                    flagB = (flagA + 71) % 128;
                    isSdmEnable = true;
                }
                byte accessMetaData = fileSettingResponse[3];
                byte accessData = fileSettingResponse[2];

                int fileSize = CustomModules.getUtility().bytesToInt(Arrays.copyOfRange(fileSettingResponse, 4, 7));

                // Byte 3 supplies the first two nibble arguments (high, then low) and byte 2 the
                // last two.
                NTAG424DNAFileSettings fs = new NTAG424DNAFileSettings(commMode, (byte) ((accessMetaData >> 4) & 0x0F),
                        (byte) (accessMetaData & 0x0F), (byte) ((accessData >> 4) & 0x0F), (byte) (accessData & 0x0F));
                fs.setFileSize(fileSize);
                fs.setSDMEnabled(isSdmEnable);
                if (isSdmEnable) {
                    int lastSdmOffset = 0;
                    flagA = (flagB + 59) % 128;
                    // When the SDM bit is set but only 7 bytes arrived, the SDM flags and offsets
                    // stay at their defaults.
                    if (fileSettingResponse.length > 7) {
                        // Byte 7 carries the same option bits the generator writes: 0x80 UID, 0x40
                        // read counter, 0x20 counter limit, 0x10 encrypted file data.
                        byte sdmOptions = fileSettingResponse[7];

                        boolean isUidEnable = false;
                        if ((sdmOptions & 0b10000000) == 0b10000000) {
                            flagA = (flagB + 67) % 128;
                            isUidEnable = true;
                        }

                        boolean isSdmReadCounterEnable = false;
                        if ((sdmOptions & 0b01000000) == 0b01000000) {
                            isSdmReadCounterEnable = true;
                        }

                        boolean isSdmCounterLimitEnable = false;
                        if ((sdmOptions & 0b00100000) == 0b00100000) {
                            flagA = (flagB + 1) % 128;
                            isSdmCounterLimitEnable = true;
                        }

                        boolean isSdmEncryptFileDataEnabe = false;
                        if ((sdmOptions & 0b00010000) == 0b00010000) {
                            isSdmEncryptFileDataEnabe = true;
                        }

                        fs.setUIDMirroringEnabled(isUidEnable);
                        fs.setSDMReadCounterEnabled(isSdmReadCounterEnable);
                        fs.setSDMReadCounterLimitEnabled(isSdmCounterLimitEnable);
                        fs.setSDMEncryptFileDataEnabled(isSdmEncryptFileDataEnabe);
                        // Offsets start at byte 10, after the option byte (7) and the two
                        // access-rights bytes (8 and 9). Arrays.copyOfRange pads with zeros past
                        // the end of the array, so a truncated tail yields zero-filled fields. It
                        // throws if a start index exceeds the length.
                        lastSdmOffset = 10;
                        byte[] accessRights = Arrays.copyOfRange(fileSettingResponse, 8, 10);
                        fs.setSdmAccessRights(accessRights);
                        byte accessRightsByte = accessRights[1];

                        byte sdmMetaRights = (byte) ((accessRightsByte >> 4) & 0x0F);
                        byte sdmFileRights = (byte) (accessRightsByte & 0x0F);
                        if (isUidEnable) {
                            flagA = (flagB + 107) % 128;
                            if (sdmMetaRights == 0xE) {
                                // Each offset takes 3 bytes. Example: UID and read counter on,
                                // meta nibble 0xE, file nibble 0xF. The UID offset is read from
                                // bytes 10 to 12 and the counter offset from 13 to 15. No PICC
                                // offset is read (0xE > 4) and no MAC fields, so 16 bytes are
                                // consumed.
                                fs.setUidOffset(Arrays.copyOfRange(fileSettingResponse, lastSdmOffset, lastSdmOffset + 3));
                                flagB = (flagA + 9) % 128;
                                lastSdmOffset += 3;
                            }
                        }
                        if (isSdmReadCounterEnable) {
                            if (sdmMetaRights == 0xE) {
                                fs.setSdmReadCounterOffset(Arrays.copyOfRange(fileSettingResponse, lastSdmOffset, lastSdmOffset + 3));
                                lastSdmOffset += 3;
                            }
                        }

                        if (sdmMetaRights >= 0x0) {
                            if (sdmMetaRights <= 0x4) {
                                fs.setPiccDataOffset(Arrays.copyOfRange(fileSettingResponse, lastSdmOffset, lastSdmOffset + 3));
                                lastSdmOffset += 3;
                            }
                        }

                        // A file-rights nibble of 0xF skips the MAC input offset, the encryption
                        // fields and the MAC offset, which matches the generator.
                        if (sdmFileRights != 0xF) {
                            fs.setSdmMacInputOffset(Arrays.copyOfRange(fileSettingResponse, lastSdmOffset, lastSdmOffset + 3));
                            lastSdmOffset += 3;

                            if (isSdmEncryptFileDataEnabe) {
                                flagA = (flagB + 83) % 128;
                                fs.setSdmEncryptionOffset(Arrays.copyOfRange(fileSettingResponse, lastSdmOffset, lastSdmOffset + 3));
                                lastSdmOffset += 3;
                                fs.setSdmEncryptionLength(Arrays.copyOfRange(fileSettingResponse, lastSdmOffset, lastSdmOffset + 3));
                                lastSdmOffset += 3;
                            }

                            fs.setSdmMacOffset(Arrays.copyOfRange(fileSettingResponse, lastSdmOffset, lastSdmOffset + 3));
                            lastSdmOffset += 3;
                        }
                        if (isSdmCounterLimitEnable) {
                            // This is the last field, so lastSdmOffset is not advanced after it.
                            fs.setSdmReadCounterLimit(Arrays.copyOfRange(fileSettingResponse, lastSdmOffset, lastSdmOffset + 3));
                        }
                    }
                }
                return fs;
            } else {
                flagB = (flagA + 101) % 128;
                return null;
            }
        } else {
            // Color.red of 0 is 0, so decodeString receives key id 1.
            int red = Color.red(0);
            Object[] messageHolder = new Object[1];
            decodeString("", 1 + red, messageHolder);
            String message = ((String) messageHolder[0]).intern();
            throw new InvalidResponseLengthException(message);
        }
    }
}
