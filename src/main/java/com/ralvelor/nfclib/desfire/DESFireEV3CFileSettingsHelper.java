/*
 * Converts DESFire EV3C file settings between settings objects and their byte layout. toByteArray
 * starts from the bytes produced by EV3CFileSettings.toByteArray and ORs option flags into byte 0
 * according to the file type. generateFileSettingBitMapForDESFireEV3C does the same on a
 * caller-supplied array, then appends the additional access rights, the SDM option and offset
 * fields, or the TMC limit. parse does the reverse: it reads a response of at least 6 bytes and
 * builds the matching settings subclass, logging value and record settings at debug level.
 * Exception messages and log labels are built at run time by decryptString and decryptChars from
 * keys that initConstants sets, so the static initializer must run first. Static counters, kept
 * modulo 128, are shared across all calls with no locking.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.support.decoding.CharCursor;
import com.support.decoding.CursorStep;
import com.support.decoding.DecodeCursor;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.icode.IICodeBase;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.util.Arrays;

public class DESFireEV3CFileSettingsHelper {
    /**
     * Shared utility used for bytesToInt in value and record parsing and for concat in the TMC
     * branch. It is assigned in the static initializer after TAG.
     */
    static final IUtility mUtility;
    /**
     * Set once in the static initializer from decryptString's output, and interned.
     */
    private static final String TAG;
    /**
     * Key for decryptString. It is XORed with a fixed constant before being handed to
     * DecodeCursor.prepareChars, and passed as-is to unmaskChar for each character. initConstants
     * sets it.
     */
    private static long xorKey;
    /**
     * Each of these counters is updated as (another counter + constant) % 128. Since they start
     * non-negative and only ever have positive constants added, they stay within 0..127.
     */
    private static int flipSeed = 1;
    private static int flipIndex;
    private static int branchCounter = 1;
    private static int branchState;
    private static int platformSeed;
    private static int initFlag;
    /**
     * Source characters for decryptChars, which reads charTable[offset + idx]. Every offset +
     * length passed in must stay within this array, or the read throws
     * ArrayIndexOutOfBoundsException.
     */
    private static char[] charTable;
    /**
     * Key that MFPCard.mixChar receives for every character decoded by decryptChars.
     */
    private static long decodeKey;

    static {
        // initFlag is set before initConstants runs; the statement that ends this block overwrites
        // it again.
        initFlag = 1;
        // Must come before decryptString, which reads xorKey. Otherwise the key would still hold
        // its default zero.
        initConstants();
        // The shift right by 16 leaves 0 for any edge slop below 65536, so the offset argument is
        // 0 for ordinary pixel values.
        int edgeSlop = ViewConfiguration.getEdgeSlop();
        Object[] result = new Object[1];
        decryptString("", edgeSlop >> 16, result);
        TAG = ((String) result[0]).intern();
        // The utility reference is fetched once here and reused by parse and
        // generateFileSettingBitMapForDESFireEV3C.
        mUtility = CustomModules.getUtility();
        initFlag = (platformSeed + 89) % 128;
    }

    /**
     * Serializes the file settings and sets the option bits for SDM, MIFARE Classic
     * file level support, TMC limit and additional access rights.
     */
    public static byte[] toByteArray(DESFireEV3CFile.EV3CFileSettings fileSettings) {
        // Holds a counter sum; its parity chooses which of the two code paths below runs.
        int i;
        // Returned unchanged, as an empty array, when the type matches none of the branches.
        byte[] settings = new byte[]{};
        if (fileSettings.type == DESFireEV3File.EV3FileType.DataStandard) {
            i = branchCounter + 61;
            branchState = i % 128;
            if (i % 2 != 0) {
                DESFireEV3CFile.EV3CDataFileSettings fSettings = (DESFireEV3CFile.EV3CDataFileSettings) fileSettings;
                DESFireEV3CFile.EV3CFileSettings.toByteArray(fileSettings);
                fSettings.isSDMEnabled();
                throw new ArithmeticException();
            }
            DESFireEV3CFile.EV3CDataFileSettings fSettings = (DESFireEV3CFile.EV3CDataFileSettings) fileSettings;
            // Base serialization from the settings class. Byte 0 is the file option byte that
            // receives the flags ORed in below.
            settings = DESFireEV3CFile.EV3CFileSettings.toByteArray(fileSettings);
            // SDM is flagged in bit 6 (0x40) of byte 0; only data standard files set it here.
            if (fSettings.isSDMEnabled()) {
                settings[0] = (byte) (settings[0] | 64);
            }

            // Whether bit 5 (0x20) of byte 0 is set, or 88 is ORed into byte 1 instead, depends on
            // the parity of branchState + 107.
            if (fSettings.isMifareClassicFileLevelSupportEnabled()) {
                i = branchState + 107;
                branchCounter = i % 128;
                if (i % 2 == 0) {
                    settings[1] = (byte) (settings[1] | 88);
                } else {
                    settings[0] = (byte) (settings[0] | 32);
                }
            }
            // Additional access rights are flagged in bit 7 (0x80). A non-null array sets the bit
            // even when it is empty. Example: an option byte of 0x03 with SDM and AAR becomes 0x03
            // | 0x40 | 0x80 = 0xC3.
            if (fSettings.getNumberOfAdditionalAccessRights() != null) {
                settings[0] = (byte) (settings[0] | 128);
            }
        } else if (fileSettings.type == DESFireEV3File.EV3FileType.DataBackup) {
            // Backup data files take the same flags as standard ones except SDM, which this branch
            // never sets.
            DESFireEV3CFile.EV3CDataFileSettings fSettings = (DESFireEV3CFile.EV3CDataFileSettings) fileSettings;
            settings = DESFireEV3CFile.EV3CFileSettings.toByteArray(fileSettings);

            if (fSettings.isMifareClassicFileLevelSupportEnabled()) {
                settings[0] = (byte) (settings[0] | 32);
            }
            if (fSettings.getNumberOfAdditionalAccessRights() != null) {
                settings[0] = (byte) (settings[0] | 128);
            }
        } else if (fileSettings.type == DESFireEV3File.EV3FileType.RecordLinear) {
            i = branchState + 45;
            branchCounter = i % 128;
            if (i % 2 == 0) {
                DESFireEV3CFile.RecordFileSettings fSettings = (DESFireEV3CFile.RecordFileSettings) fileSettings;
                DESFireEV3CFile.EV3CFileSettings.toByteArray(fileSettings);

                fSettings.getNumberOfAdditionalAccessRights();
                throw new ArithmeticException();
            }
            DESFireEV3CFile.RecordFileSettings fSettings = (DESFireEV3CFile.RecordFileSettings) fileSettings;
            // Linear record files only get the AAR flag; they have no MIFARE Classic or SDM bit.
            settings = DESFireEV3CFile.EV3CFileSettings.toByteArray(fileSettings);
            if (fSettings.getNumberOfAdditionalAccessRights() != null) {
                settings[0] = (byte) (settings[0] | 128);
            }
        } else if (fileSettings.type == DESFireEV3File.EV3FileType.RecordCyclic) {
            DESFireEV3CFile.RecordFileSettings fSettings = (DESFireEV3CFile.RecordFileSettings) fileSettings;
            // Cyclic records are handled the same way as linear ones, without the counter check.
            settings = DESFireEV3CFile.EV3CFileSettings.toByteArray(fileSettings);

            if (fSettings.getNumberOfAdditionalAccessRights() != null) {
                settings[0] = (byte) (settings[0] | 128);
            }
        } else if (fileSettings.type == DESFireEV3File.EV3FileType.Value) {
            DESFireEV3CFile.ValueFileSettings fSettings = (DESFireEV3CFile.ValueFileSettings) fileSettings;
            // Value files can carry both the MIFARE Classic bit (0x20) and the AAR bit (0x80).
            // Example: 0x00 with both flags becomes 0xA0.
            settings = DESFireEV3CFile.EV3CFileSettings.toByteArray(fileSettings);

            if (fSettings.isMifareClassicFileLevelSupportEnabled()) {
                settings[0] = (byte) (settings[0] | 32);
                branchState = (branchCounter + 99) % 128;
            }
            if (fSettings.getNumberOfAdditionalAccessRights() != null) {
                settings[0] = (byte) (settings[0] | 128);
                branchState = (branchCounter + 49) % 128;
            }
        } else if (fileSettings.type == DESFireEV3File.EV3FileType.TransactionMac) {
            DESFireEV3CFile.EV3CTransactionMacFileSettings fSettings = (DESFireEV3CFile.EV3CTransactionMacFileSettings) fileSettings;
            // For transaction MAC files, bit 5 (0x20) of byte 0 signals an enabled TMC limit
            // instead of MIFARE Classic support.
            settings = DESFireEV3CFile.EV3CFileSettings.toByteArray(fileSettings);

            if (fSettings.isTMCLimitEnabled()) {
                branchState = (branchCounter + 121) % 128;
                settings[0] = (byte) (settings[0] | 32);
            }
        }
        return settings;
    }

    /**
     * Decodes an obfuscated string into {@code result[0]}.
     */
    private static void decryptString(String encrypted, int offset, Object[] result) {
        int i = flipSeed + 103;
        flipIndex = i % 128;
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
        // A null input becomes a null payload, which prepareChars receives as-is.
        char[] payload = encrypted != null ? encrypted.toCharArray() : null;
        DecodeCursor reader = new DecodeCursor();
        // The cursor's working array comes from prepareChars, using a key formed by XORing xorKey
        // with a fixed constant, plus the caller's offset.
        char[] chars = DecodeCursor.prepareChars(xorKey ^ 0x9601c573329c8da2L, payload, offset);
        // The loop starts at index 4 because the first four characters act as a repeating key
        // block and are not part of the output.
        reader.AndroidApduHandler = 4;
        while (reader.AndroidApduHandler < chars.length) {
            reader.getReader = reader.AndroidApduHandler - 4;
            // Each character is XORed with chars[n % 4], then unmasked using its position relative
            // to the block. Example: index 5 is XORed with chars[1] and unmasked with position 1.
            chars[reader.AndroidApduHandler] = MifareDUOXFile.DUOXFileSettings.unmaskChar(chars[reader.AndroidApduHandler] ^ chars[reader.AndroidApduHandler % 4], reader.getReader, xorKey);
            // The loop relies on CursorStep.advance to move AndroidApduHandler forward; without
            // that, the loop would not end.
            CursorStep.advance(reader, reader);
        }
        // The four key characters are dropped. If chars has fewer than 4 entries, the count is
        // negative and the String constructor throws.
        String decrypted = new String(chars, 4, chars.length - 4);
        int i2 = flipSeed + 55;
        flipIndex = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        // The string is returned through the one-element array that the caller reads at index 0.
        result[0] = decrypted;
    }

    /**
     * Decodes {@code length} characters of the character table starting at {@code offset}
     * into a string stored in {@code result[0]}.
     */
    private static void decryptChars(int offset, char seed, int length, Object[] result) {
        CharCursor reader = new CharCursor();
        // First pass: each decoded value is held as a long before being narrowed to a char.
        long[] temp = new long[length];
        reader.apduExchange = 0;
        while (reader.apduExchange < length) {
            flipSeed = (flipIndex + 35) % 128;
            int idx = reader.apduExchange;
            // Reads table position offset + idx and passes it through TrustIdCloudClient.a. The
            // result is then mixed with the index, decodeKey and the caller's seed char, so the
            // same table character decodes differently at different positions.
            temp[idx] = MFPCard.mixChar(TrustIdCloudClient.a(charTable[offset + idx]), idx, decodeKey, seed);
            // Advancing through the cursor is what moves apduExchange. Both loops depend on it to
            // terminate.
            IICodeBase.CardDetails.advance(reader, reader);
        }
        // Second pass: the cast keeps only the low 16 bits of each long.
        char[] output = new char[length];
        reader.apduExchange = 0;
        while (reader.apduExchange < length) {
            int i5 = flipSeed + 13;
            flipIndex = i5 % 128;
            if (i5 % 2 != 0) {
                output[reader.apduExchange] = (char) temp[reader.apduExchange];
                IICodeBase.CardDetails.advance(reader, reader);
                throw null;
            }
            output[reader.apduExchange] = (char) temp[reader.apduExchange];
            IICodeBase.CardDetails.advance(reader, reader);
        }
        // A length of 0 yields an empty string; a negative length fails when the long array is
        // allocated.
        result[0] = new String(output);
    }

    /**
     * Extends a settings array that already holds the base bytes. Byte 0 is modified in place in
     * the caller's array, so it must have at least one element. Any appended fields come back in a
     * new array. The append order for data standard files (AAR, SDM options, SDM rights, then the
     * offsets) matches the order in which parse reads them back.
     */
    public static byte[] generateFileSettingBitMapForDESFireEV3C(
            byte[] settings, DESFireEV3CFile.EV3CFileSettings commonFileSettings) {
        byte[] settsDump;
        // Starts as 0x80, the UID mirroring bit. It stays 0x80 when mirroring is on and the parity
        // check skips the assignment, and is cleared to 0 when mirroring is off.
        byte sdmOptions = -128;

        if (commonFileSettings.getType() == DESFireEV3File.EV3FileType.DataStandard) {
            int i2 = branchState + 31;
            branchCounter = i2 % 128;
            if (i2 % 2 == 0) {
                ((DESFireEV3CFile.EV3CDataFileSettings) commonFileSettings).getNumberOfAdditionalAccessRights();
                throw null;
            }
            DESFireEV3CFile.EV3CDataFileSettings fileSettings = (DESFireEV3CFile.EV3CDataFileSettings) commonFileSettings;
            // The AAR block goes in before any SDM fields. It is a count byte taken from
            // getNumberOfAdditionalAccessConditions, followed by the rights array.
            if (fileSettings.getNumberOfAdditionalAccessRights() != null) {
                settings[0] |= 0b10000000;

                settings = CustomModules.getUtility().concat(settings, new byte[]{fileSettings.getNumberOfAdditionalAccessConditions()}, fileSettings.getNumberOfAdditionalAccessRights());
            }

            if (fileSettings.isMifareClassicFileLevelSupportEnabled()) {
                settings[0] |= 32;
            }

            // The SDM flag in byte 0 and the option byte built below must agree, since parse only
            // reads SDM fields when bit 6 is set.
            if (fileSettings.isSDMEnabled()) {
                branchCounter = (branchState + 79) % 128;
                settings[0] |= (byte) 64;

                if (fileSettings.isUIDMirroringEnabled()) {
                    int i3 = branchState + 61;
                    branchCounter = i3 % 128;
                    if (i3 % 2 == 0) {
                        sdmOptions = 78;
                    }
                } else {
                    sdmOptions = 0;
                }

                // Option bits: 0x40 read counter, 0x20 read counter limit, 0x10 encrypted file
                // data. Example: mirroring plus read counter gives 0x80 | 0x40 | 0x01 = 0xC1.
                if (fileSettings.isSDMReadCounterEnabled()) {
                    sdmOptions |= (byte) 64;
                }

                if (fileSettings.isSDMReadCounterLimitEnabled()) {
                    sdmOptions |= (byte) 32;
                }

                if (fileSettings.isSDMEncryptFileDataEnabled()) {
                    sdmOptions |= (byte) 16;
                }

                // Bit 0 is set in every SDM option byte this method writes.
                sdmOptions |= (byte) 1;

                byte[][] parts = new byte[2][];
                // The option byte follows the current settings bytes, and the SDM access rights
                // follow that byte.
                parts[0] = CustomModules.getUtility().concat(new byte[][]{settings, {sdmOptions}});
                IUtility utility = CustomModules.getUtility();
                parts[1] = fileSettings.getSdmAccessRights();
                settings = utility.concat(parts);

                // The high nibble of the second SDM access rights byte selects which offsets
                // follow. getSdmAccessRights() must return at least two bytes, or this throws
                // ArrayIndexOutOfBoundsException.
                byte sdmMetaRead = (byte) (fileSettings.getSdmAccessRights()[1] >> 4 & 15);

                // A value of 14 adds the UID offset (when mirroring is on) and the read counter
                // offset (when the counter is on). A value from 0 to 4 adds the PICC data offset
                // instead. One nibble cannot match both, and 15 adds neither.
                if (fileSettings.isUIDMirroringEnabled() && sdmMetaRead == 14) {
                    settings = CustomModules.getUtility().concat(new byte[][]{settings, fileSettings.getUidOffset()});
                }

                if (fileSettings.isSDMReadCounterEnabled()) {
                    branchState = (branchCounter + 25) % 128;
                    if (sdmMetaRead == 14) {
                        settings = CustomModules.getUtility().concat(new byte[][]{settings, fileSettings.getSdmReadCounterOffset()});
                    }
                }

                if (sdmMetaRead >= 0 && sdmMetaRead <= 4) {
                    branchCounter = (branchState + 11) % 128;
                    settings = CustomModules.getUtility().concat(new byte[][]{settings, fileSettings.getPiccDataOffset()});
                }

                // The low nibble gates the MAC fields: any value other than 15 appends the MAC
                // input offset, the optional encryption offset and length, and then the MAC
                // offset, in that order.
                byte sdmFileRead = (byte) (fileSettings.getSdmAccessRights()[1] & 15);
                if (sdmFileRead != 15) {
                    settings = CustomModules.getUtility().concat(new byte[][]{settings, fileSettings.getSdmMacInputOffset()});
                }

                // Encryption fields are written only if the MAC fields are also written, which
                // keeps them between the MAC input offset and the MAC offset.
                if (sdmFileRead != 15 && fileSettings.isSDMEncryptFileDataEnabled()) {
                    byte[][] encryptionParts = new byte[2][];
                    encryptionParts[0] = CustomModules.getUtility().concat(new byte[][]{settings, fileSettings.getSdmEncryptionOffset()});
                    IUtility encryptionUtility = CustomModules.getUtility();
                    encryptionParts[1] = fileSettings.getSdmEncryptionLength();
                    settings = encryptionUtility.concat(encryptionParts);
                }

                if (sdmFileRead != 15) {
                    settings = CustomModules.getUtility().concat(new byte[][]{settings, fileSettings.getSdmMacOffset()});
                }

                // The read counter limit always comes last, so parse can read it without tracking
                // anything after it.
                if (fileSettings.isSDMReadCounterLimitEnabled()) {
                    settings = CustomModules.getUtility().concat(new byte[][]{settings, fileSettings.getSdmReadCounterLimit()});
                }
            }
        } else if (commonFileSettings.getType() == DESFireEV3File.EV3FileType.DataBackup) {
            int i2 = branchState + 51;
            branchCounter = i2 % 128;
            if (i2 % 2 == 0) {
                ((DESFireEV3CFile.EV3CDataFileSettings) commonFileSettings).isMifareClassicFileLevelSupportEnabled();
                throw new ArithmeticException();
            }
            // Backup files set the MIFARE Classic bit before the AAR block; there are no SDM
            // fields.
            DESFireEV3CFile.EV3CDataFileSettings fileSettings = (DESFireEV3CFile.EV3CDataFileSettings) commonFileSettings;
            if (fileSettings.isMifareClassicFileLevelSupportEnabled()) {
                settings[0] |= 0b00100000;
                branchState = (branchCounter + 51) % 128;
            }

            if (fileSettings.getNumberOfAdditionalAccessRights() != null) {
                settings[0] |= 0b10000000;
                settings = CustomModules.getUtility().concat(settings, new byte[]{fileSettings.getNumberOfAdditionalAccessConditions()}, fileSettings.getNumberOfAdditionalAccessRights());
            }
        } else if (commonFileSettings.getType() == DESFireEV3File.EV3FileType.RecordCyclic
                || commonFileSettings.getType() == DESFireEV3File.EV3FileType.RecordLinear) {
            // Both record types share this branch and only ever append the AAR block.
            DESFireEV3CFile.RecordFileSettings fileSettings = (DESFireEV3CFile.RecordFileSettings) commonFileSettings;
            if (fileSettings.getNumberOfAdditionalAccessRights() != null) {
                branchState = (branchCounter + 43) % 128;
                settings[0] |= 0b10000000;
                settings = CustomModules.getUtility().concat(settings, new byte[]{fileSettings.getNumberOfAdditionalAccessConditions()}, fileSettings.getNumberOfAdditionalAccessRights());
            }
        } else if (commonFileSettings.getType() == DESFireEV3File.EV3FileType.Value) {
            DESFireEV3CFile.ValueFileSettings fileSettings = (DESFireEV3CFile.ValueFileSettings) commonFileSettings;
            if (fileSettings.isMifareClassicFileLevelSupportEnabled()) {
                settings[0] |= 0b00100000;
            }

            // With AAR the method returns the extended array here. Otherwise it falls through and
            // returns the caller's array with only the flag bits changed.
            if (fileSettings.getNumberOfAdditionalAccessRights() != null) {
                settings[0] |= 0b10000000;
                settsDump = CustomModules.getUtility().concat(settings, new byte[]{fileSettings.getNumberOfAdditionalAccessConditions()}, fileSettings.getNumberOfAdditionalAccessRights());
                branchCounter = (branchState + 79) % 128;
                return settsDump;
            }
        } else if (commonFileSettings.getType() == DESFireEV3File.EV3FileType.TransactionMac) {
            DESFireEV3CFile.EV3CTransactionMacFileSettings eV3CTransactionMacFileSettings = (DESFireEV3CFile.EV3CTransactionMacFileSettings) commonFileSettings;
            // The TMC limit bytes are appended as given; no flag bit is set in this method.
            if (eV3CTransactionMacFileSettings.isTMCLimitEnabled()) {
                settsDump = mUtility.concat(new byte[][]{settings, eV3CTransactionMacFileSettings.getTmcLimit()});
                return settsDump;
            }
        }
        return settings;
    }

    /**
     * Expects a response laid out as: type in byte 0, file option in byte 1, access nibbles in
     * bytes 2 and 3, and type-specific fields from byte 4 on.
     */
    public static DESFireEV3CFile.EV3CFileSettings parse(byte[] fileSettings) {
        DESFireEV3CFile.EV3CFileSettings fsettings = null;

        // Null or shorter than 6 bytes fails at once. ImageFormat.getBitsPerPixel(0) returns -1
        // for the unknown format, so the offset works out to -1 - (-1) = 0.
        if (fileSettings == null || fileSettings.length < 6) {
            int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
            Object[] objArr0 = new Object[1];
            decryptString("", -1 - bitsPerPixel, objArr0);
            throw new InvalidResponseLengthException(((String) objArr0[0]).intern());
        }
        // Data files are identified through EV3FileType, while the other types below use
        // DESFireFile.FileType.
        boolean isDataStd = DESFireEV3File.EV3FileType.get(fileSettings[0]) == DESFireEV3File.EV3FileType.DataStandard;
        boolean isDataBackup = DESFireEV3File.EV3FileType.get(fileSettings[0]) == DESFireEV3File.EV3FileType.DataBackup;

        if (isDataStd || isDataBackup) {
            // For data files the communication mode comes from DESFireUtil; the other types use
            // CommunicationType.get on the same byte.
            IDESFireEV1.CommunicationType communicationType = DESFireUtil.getCommunicationModeForFile(fileSettings[1]);
            boolean sdmEnabled = (fileSettings[1] & 0b01000000) == 0b01000000;
            boolean mifareClassicFileLevelSupportEnabled = (fileSettings[1] & 0b00100000) == 0b00100000;
            // Example: bytes 2 and 3 = 0x12, 0x34 give readWrite 1, change 2, read 3 and write 4.
            byte readAccess = (byte) (fileSettings[3] >> 4 & 15);
            byte writeAccess = (byte) (fileSettings[3] & 15);
            byte readWriteAccess = (byte) (fileSettings[2] >> 4 & 15);
            byte changeAccess = (byte) (fileSettings[2] & 15);
            // The file size is three bytes (4 to 6). On a 6-byte response, copyOfRange pads the
            // missing byte with zero, so no exception is thrown.
            int fileSizeVar = CustomModules.getUtility().bytesToInt(Arrays.copyOfRange(fileSettings, 4, 7));
            // Bit 7 of the file option marks additional access rights
            boolean aarEnabled = (fileSettings[1] & ~0x7f) == -128;

            DESFireEV3CFile.EV3CDataFileSettings fSettings;

            if (aarEnabled) {
                // For data files the additional access rights info is read starting at offset 8.
                DESFireEV2.AdditionalAccessRightsInfo result = DESFireEV2.retrieveAdditionalAccessRightsInfo(fileSettings, 8);
                byte[] arrayResult = result.additionalAccessRights;
                int countOfResult = result.numberOfAdditionalAccessRights;
                if (isDataStd) {
                    fSettings = new DESFireEV3CFile.StdEV3CDataFileSettings(communicationType, readAccess, writeAccess, readWriteAccess, changeAccess, fileSizeVar,
                            (byte) countOfResult, arrayResult);
                } else {
                    fSettings = new DESFireEV3CFile.BackupEV3CDataFileSettings(communicationType, readAccess, writeAccess, readWriteAccess, changeAccess, fileSizeVar,
                            (byte) countOfResult, arrayResult);
                }
            } else {
                if (isDataStd) {
                    fSettings = new DESFireEV3CFile.StdEV3CDataFileSettings(communicationType, readAccess, writeAccess, readWriteAccess, changeAccess, fileSizeVar);
                } else {
                    fSettings = new DESFireEV3CFile.BackupEV3CDataFileSettings(communicationType, readAccess, writeAccess, readWriteAccess, changeAccess, fileSizeVar);
                }
            }

            fSettings.setMifareClassicFileLevelSupport(mifareClassicFileLevelSupportEnabled);
            fSettings.setSDMEnabled(sdmEnabled);
            // SDM fields are read only when the SDM bit is set and byte 7 exists; otherwise the
            // SDM setters below are not called.
            if (sdmEnabled && fileSettings.length > 7) {
                int indexAfterRead = 7;
                byte sdmAndMetaDataInfo = fileSettings[7];
                // Byte 7 uses the same bits that generateFileSettingBitMapForDESFireEV3C writes:
                // 0x80 UID mirroring, 0x40 read counter, 0x20 counter limit, 0x10 encryption.
                boolean uidMirroringSupport = (sdmAndMetaDataInfo & ~0x7f) == -128;
                boolean readCounterSupport = (sdmAndMetaDataInfo & 0b01000000) == 0b01000000;
                boolean readCounterLimitSupport = (sdmAndMetaDataInfo & 0b00100000) == 0b00100000;
                boolean encryptionSupport = (sdmAndMetaDataInfo & 0b00010000) == 0b00010000;

                fSettings.setUIDMirroringEnabled(uidMirroringSupport);
                fSettings.setSDMReadCounterEnabled(readCounterSupport);
                fSettings.setSDMReadCounterLimitEnabled(readCounterLimitSupport);
                fSettings.setSDMEncryptFileDataEnabled(encryptionSupport);

                indexAfterRead++;
                // SDM access rights are bytes 8 and 9. If the response ends earlier, copyOfRange
                // pads with zeros.
                byte[] sdmAccessRights = Arrays.copyOfRange(fileSettings, indexAfterRead, 10);
                fSettings.setSdmAccessRights(sdmAccessRights);
                indexAfterRead = 10;

                byte sdmMetaRead = (byte) (sdmAccessRights[1] >> 4 & 15);
                byte sdmFileRead = (byte) (sdmAccessRights[1] & 15);

                // Each 3-byte field is read as increment, copy [index - 1, index + 2), then add 2,
                // a net advance of 3. Example: the UID offset occupies bytes 10 to 12 and leaves
                // the index at 13.
                if (uidMirroringSupport && sdmMetaRead == 14) {
                    indexAfterRead++;
                    byte[] uidOffset = Arrays.copyOfRange(fileSettings, (indexAfterRead - 1), (indexAfterRead + 2));
                    fSettings.setUidOffset(uidOffset);
                    indexAfterRead += 2;
                }

                // If UID mirroring is on, the read counter offset follows it (bytes 13 to 15).
                // Otherwise it starts at byte 10.
                if (readCounterSupport && sdmMetaRead == 14) {
                    indexAfterRead++;
                    byte[] sdrCounterOffset = Arrays.copyOfRange(fileSettings, (indexAfterRead - 1), (indexAfterRead + 2));
                    fSettings.setSdmReadCounterOffset(sdrCounterOffset);
                    indexAfterRead += 2;
                }

                // The PICC data offset shares its condition ranges with the write side, so these
                // two branches never both run on one response.
                if (sdmMetaRead >= 0 && sdmMetaRead <= 4) {
                    indexAfterRead++;
                    byte[] piccDataOffset = Arrays.copyOfRange(fileSettings, (indexAfterRead - 1), (indexAfterRead + 2));
                    fSettings.setPiccDataOffset(piccDataOffset);
                    indexAfterRead += 2;
                }

                // Trace with mirroring and counter on, meta nibble 14 and file nibble 0, no
                // encryption: MAC input offset at bytes 16 to 18, MAC offset at 19 to 21.
                if (sdmFileRead != 15) {

                    indexAfterRead++;
                    byte[] macInputOffset = Arrays.copyOfRange(fileSettings, (indexAfterRead - 1), (indexAfterRead + 2));
                    fSettings.setSdmMacInputOffset(macInputOffset);

                    indexAfterRead += 2;
                    // The encryption offset and length come between the MAC input offset and the
                    // MAC offset, three bytes each.
                    if (encryptionSupport) {
                        indexAfterRead++;
                        byte[] sdmEncryptionOffset = Arrays.copyOfRange(fileSettings, (indexAfterRead - 1), (indexAfterRead + 2));
                        fSettings.setSdmEncryptionOffset(sdmEncryptionOffset);

                        indexAfterRead += 2;
                        indexAfterRead++;
                        byte[] sdmEncryptionLength = Arrays.copyOfRange(fileSettings, (indexAfterRead - 1), (indexAfterRead + 2));
                        fSettings.setSdmEncryptionLength(sdmEncryptionLength);

                        indexAfterRead += 2;
                    }
                    indexAfterRead++;
                    byte[] sdmMacOffset = Arrays.copyOfRange(fileSettings, (indexAfterRead - 1), (indexAfterRead + 2));
                    fSettings.setSdmMacOffset(sdmMacOffset);
                    indexAfterRead += 2;
                }

                // The counter limit is the final field, so the index is not advanced after it.
                if (readCounterLimitSupport) {
                    indexAfterRead++;
                    byte[] sdrCounterLimit = Arrays.copyOfRange(fileSettings, (indexAfterRead - 1), (indexAfterRead + 2));
                    fSettings.setSdmReadCounterLimit(sdrCounterLimit);
                }
            }

            fsettings = fSettings;

        } else if (DESFireFile.FileType.get(fileSettings[0]) == DESFireFile.FileType.Value) {
            // For value files, bit 5 of byte 1 is MIFARE Classic support and bit 7 marks AAR info,
            // which starts at offset 18.
            boolean mifareClassicFileLevelSupportEnabled = (fileSettings[1] & 0b00100000) == 0b00100000;
            boolean aarEnabled = (fileSettings[1] & ~0x7f) == -128;

            DESFireEV2.AdditionalAccessRightsInfo result = aarEnabled
                    ? DESFireEV2.retrieveAdditionalAccessRightsInfo(fileSettings, 18) : null;
            IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(fileSettings[1]);

            byte readAccess = (byte) (fileSettings[3] >> 4 & 15);
            byte writeAccess = (byte) (fileSettings[3] & 15);
            byte readWriteAccess = (byte) (fileSettings[2] >> 4 & 15);
            byte changeAccess = (byte) (fileSettings[2] & 15);

            // Lower limit, upper limit and limited credit value are four bytes each (4 to 7, 8 to
            // 11, 12 to 15). A response shorter than 17 bytes throws when byte 16 is read.
            int lowerLimit = mUtility.bytesToInt(Arrays.copyOfRange(fileSettings, 4, 8));
            int upperLimit = mUtility.bytesToInt(Arrays.copyOfRange(fileSettings, 8, 12));
            int limitedCreditValue = mUtility.bytesToInt(Arrays.copyOfRange(fileSettings, 12, 16));

            // Bit 0 of byte 16 feeds the first boolean constructor argument and bit 1 feeds the
            // second.
            byte limitedCreditEnabledSupportVar = fileSettings[16];

            DESFireEV3CFile.ValueFileSettings fSettings;
            if (aarEnabled) {
                byte[] arrayResult = result.additionalAccessRights;
                int countOfResult = result.numberOfAdditionalAccessRights;
                fSettings = new DESFireEV3CFile.ValueFileSettings(communicationType, readAccess, writeAccess, readWriteAccess, changeAccess, lowerLimit,
                        upperLimit, limitedCreditValue, (limitedCreditEnabledSupportVar & 1) == 1, (limitedCreditEnabledSupportVar & 2) == 2, (byte) countOfResult, arrayResult);
            } else {
                fSettings = new DESFireEV3CFile.ValueFileSettings(communicationType, readAccess, writeAccess, readWriteAccess, changeAccess, lowerLimit,
                        upperLimit, limitedCreditValue,
                        (limitedCreditEnabledSupportVar & 1) == 1,
                        (limitedCreditEnabledSupportVar & 2) == 2);
            }
            fSettings.setMifareClassicFileLevelSupport(mifareClassicFileLevelSupportEnabled);
            // Builds a debug line with run-time labels between the lower limit, upper limit,
            // change, read, read-write and write access values and the communication mode name.
            ILogger logger = DESFireCommand.modulesObj.logger;
            ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;

            // Shifting right by 16 gives 0 for any delay under 65536 ms, so this decodes with
            // offset 0.
            int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
            Object[] objArr6 = new Object[1];
            decryptString("", scrollDefaultDelay >> 16, objArr6);
            String tag2 = ((String) objArr6[0]).intern();
            StringBuilder sb7 = new StringBuilder();
            int indexOfI7 = TextUtils.indexOf("", "", 0, 0);
            Object[] objArr7 = new Object[1];
            decryptString("", indexOfI7, objArr7);
            StringBuilder append9 = sb7.append(((String) objArr7[0]).intern()).append(fSettings.lowerLimit);

            // PointF.length(0, 0) is 0 and View.getDefaultSize(0, 0) is 0, so this slice is read
            // from table offset 0 with seed char 0.
            float resultRounded = PointF.length(0.0f, 0.0f);
            char charv = (char) View.getDefaultSize(0, 0);
            int stringLength9 = TextUtils.getOffsetBefore("", 0);
            Object[] objArr9 = new Object[1];
            int offset = (resultRounded > 0.0f) ? 1 : (resultRounded == 0.0f ? 0 : -1);
            decryptChars(offset, charv, 31 + stringLength9, objArr9);
            StringBuilder append10 = append9.append(((String) objArr9[0]).intern()).append(fSettings.upperLimit);

            long uptimeMillis10 = SystemClock.uptimeMillis();
            // Color.argb(0, 0, 0, 0) is 0, so the seed is 41682. For a positive uptime the offset
            // is 31, and a tap timeout under 65536 gives length 35.
            char charv10 = (char) (41682 - Color.argb(0, 0, 0, 0));
            int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
            Object[] objArr10 = new Object[1];
            int uptimeSign = uptimeMillis10 < 0L ? -1 : (uptimeMillis10 == 0L ? 0 : 1);
            decryptChars(uptimeSign + 30, charv10, (jumpTapTimeout >> 16) + 35, objArr10);
            // Each decryptChars call reads its own slice of charTable. Changing the table means
            // keeping every offset and length in these calls aligned with it.
            StringBuilder append11 = append10.append(((String) objArr10[0]).intern()).append(fSettings.changeAccess);

            int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
            Object[] objArr11 = new Object[1];
            decryptString("", -1 - packedPositionChild, objArr11);
            StringBuilder append12 = append11.append(((String) objArr11[0]).intern()).append(fSettings.readAccess);

            int argb = Color.argb(0, 0, 0, 0);
            Object[] objArr12 = new Object[1];
            decryptString("", argb, objArr12);
            StringBuilder append13 = append12.append(((String) objArr12[0]).intern()).append(fSettings.readWriteAccess);

            int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
            Object[] objArr14 = new Object[1];
            decryptString("", doubleTapTimeout >> 16, objArr14);
            StringBuilder append14 = append13.append(((String) objArr14[0]).intern()).append(fSettings.writeAccess);

            int offsetAfter = TextUtils.getOffsetAfter("", 0);
            Object[] objArr15 = new Object[1];
            decryptString("", offsetAfter, objArr15);
            logger.log(logLevel, tag2,
                    append14.append(((String) objArr15[0]).intern()).append(fSettings.comSettings.name()).toString());
            fsettings = fSettings;
        } else if (DESFireFile.FileType.get(fileSettings[0]) == DESFireFile.FileType.RecordLinear) {
            boolean aarEnabled = (fileSettings[1] & ~0x7f) == -128;

            DESFireEV2.AdditionalAccessRightsInfo result = aarEnabled
                    ? DESFireEV2.retrieveAdditionalAccessRightsInfo(fileSettings, 14) : null;
            // Linear record files have three 3-byte fields: record size (4 to 6), maximum records
            // (7 to 9) and current records (10 to 12). AAR info starts at offset 14.
            IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(fileSettings[1]);

            byte readAccess = (byte) (fileSettings[3] >> 4 & 15);
            byte writeAccess = (byte) (fileSettings[3] & 15);
            byte readWriteAccess = (byte) (fileSettings[2] >> 4 & 15);
            byte changeAccess = (byte) (fileSettings[2] & 15);

            int recordSize = mUtility.bytesToInt(Arrays.copyOfRange(fileSettings, 4, 7));
            int maxNumOfRecords = mUtility.bytesToInt(Arrays.copyOfRange(fileSettings, 7, 10));
            int currentNumOfRecords = mUtility.bytesToInt(Arrays.copyOfRange(fileSettings, 10, 13));

            DESFireEV3CFile.LinearRecordFileSettings fSettings;
            if (aarEnabled) {
                byte[] arrayResult = result.additionalAccessRights;
                int countOfResult = result.numberOfAdditionalAccessRights;
                fSettings = new DESFireEV3CFile.LinearRecordFileSettings(communicationType, readAccess, writeAccess, readWriteAccess, changeAccess, recordSize,
                        maxNumOfRecords, currentNumOfRecords, (byte) countOfResult, arrayResult);
            } else {
                fSettings = new DESFireEV3CFile.LinearRecordFileSettings(communicationType, readAccess, writeAccess, readWriteAccess, changeAccess, recordSize,
                        maxNumOfRecords, currentNumOfRecords);
            }

            // Logs maximum records, record size, current records, then the four access values and
            // the communication mode, each after a decoded label.
            ILogger logger = DESFireCommand.modulesObj.logger;
            ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;

            int indexOf0 = TextUtils.indexOf("", "", 0);
            Object[] objArr0 = new Object[1];
            decryptString("", indexOf0, objArr0);
            String str = ((String) objArr0[0]).intern();
            StringBuilder sb0 = new StringBuilder();
            int trimmedLength = TextUtils.getTrimmedLength("");
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            char c0 = (char) ((zoomControlsTimeout < 0L ? -1 : (zoomControlsTimeout == 0L ? 0 : 1)) + 44896);
            int touchSlop = ViewConfiguration.getTouchSlop();
            Object[] objArr1 = new Object[1];
            decryptChars(66 - trimmedLength, c0, (touchSlop >> 8) + 62, objArr1);
            StringBuilder sb1 = sb0.append(((String) objArr1[0]).intern()).append(fSettings.maxNumberOfRecords);
            int index = TextUtils.indexOf("", '0', 0, 0);
            int timeout = ViewConfiguration.getScrollDefaultDelay();
            char c = (char) ((timeout >> 16) + 61756);
            int posType = ExpandableListView.getPackedPositionType(0L);
            Object[] objArr2 = new Object[1];
            decryptChars((127 - index), c, posType + 25, objArr2);
            StringBuilder sb2 = sb1.append(((String) objArr2[0]).intern()).append(fSettings.recordSize);

            int myPid = android.os.Process.myPid();
            char c2 = (char) TextUtils.indexOf("", "");
            int blue2 = Color.blue(0);
            Object[] objArr3 = new Object[1];
            // Process IDs below 2^22 make myPid() >> 22 equal to 0, giving offset 153.
            // Color.blue(0) is 0, so the length is 30 with seed char 0.
            decryptChars((153 - (myPid >> 22)), c2, blue2 + 30, objArr3);
            StringBuilder sb3 = sb2.append(((String) objArr3[0]).intern()).append(fSettings.currentNumberOfRecords);

            long posForGroup = ExpandableListView.getPackedPositionForGroup(0);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            // A positive CPU time gives sign 1, so the seed char is 0. complexToFloat(0) is 0.0,
            // which makes the length 29.
            char c4 = (char) ((elapsedCpuTime < 0L ? -1 : (elapsedCpuTime == 0L ? 0 : 1)) - 1);
            float complexToFloat = TypedValue.complexToFloat(0);
            Object[] objArr4 = new Object[1];
            int posForGroupi = (posForGroup < 0L ? -1 : (posForGroup == 0L ? 0 : 1));
            int floatCompare = (complexToFloat > 0.0f ? 1 : (complexToFloat == 0.0f ? 0 : -1));
            decryptChars(183 - posForGroupi, c4, 29 - floatCompare, objArr4);
            StringBuilder sb4 = sb3.append(((String) objArr4[0]).intern()).append(fSettings.changeAccess);

            int offsetBefore = TextUtils.getOffsetBefore("", 0);
            Object[] objArr5 = new Object[1];
            decryptString("", offsetBefore, objArr5);
            StringBuilder sb5 = sb4.append(((String) objArr5[0]).intern()).append(fSettings.readAccess);

            int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
            char charv6 = (char) Color.blue(0);
            int metaState = KeyEvent.normalizeMetaState(0);
            Object[] objArr6 = new Object[1];
            // A key repeat delay under 65536 gives offset 212. Color.blue(0) and
            // normalizeMetaState(0) are both 0, so the seed is 0 and the length is 31.
            decryptChars((keyRepeatDelay >> 16) + 212, charv6, 31 - metaState, objArr6);
            StringBuilder sb6 = sb5.append(((String) objArr6[0]).intern()).append(fSettings.readWriteAccess);

            int index7 = TextUtils.getTrimmedLength("");
            // AudioTrack.getMinVolume() returns 0.0, so the seed char is 0; MeasureSpec.getSize(0)
            // is 0, leaving length 29.
            float minVolume = AudioTrack.getMinVolume();
            char c7 = (char) (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1));
            int sizeZero = View.MeasureSpec.getSize(0);
            Object[] objArr7 = new Object[1];
            decryptChars(index7 + 243, c7, 29 - sizeZero, objArr7);
            StringBuilder sb7 = sb6.append(((String) objArr7[0]).intern()).append(fSettings.writeAccess);

            int index8 = TextUtils.getOffsetBefore("", 0);
            Object[] objArr8 = new Object[1];
            decryptString("", index8, objArr8);
            logger.log(logLevel, str,
                    sb7.append(((String) objArr8[0]).intern()).append(fSettings.comSettings.name()).toString());
            fsettings = fSettings;
        } else if (DESFireFile.FileType.get(fileSettings[0]) == DESFireFile.FileType.RecordCyclic) {
            boolean aarEnabled = (fileSettings[1] & ~0x7f) == -128;

            DESFireEV2.AdditionalAccessRightsInfo result = aarEnabled
                    ? DESFireEV2.retrieveAdditionalAccessRightsInfo(fileSettings, 14) : null;
            // Cyclic record files use the same field layout and AAR offset as linear ones; only
            // the settings class differs.
            IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(fileSettings[1]);

            byte readAccess = (byte) (fileSettings[3] >> 4 & 15);
            byte writeAccess = (byte) (fileSettings[3] & 15);
            byte readWriteAccess = (byte) (fileSettings[2] >> 4 & 15);
            byte changeAccess = (byte) (fileSettings[2] & 15);

            int recordSize = mUtility.bytesToInt(Arrays.copyOfRange(fileSettings, 4, 7));
            int maxNumOfRecords = mUtility.bytesToInt(Arrays.copyOfRange(fileSettings, 7, 10));
            int currentNumOfRecords = mUtility.bytesToInt(Arrays.copyOfRange(fileSettings, 10, 13));

            DESFireEV3CFile.CyclicRecordFileSettings fSettings;
            if (aarEnabled) {
                byte[] arrayResult = result.additionalAccessRights;
                int countOfResult = result.numberOfAdditionalAccessRights;
                fSettings = new DESFireEV3CFile.CyclicRecordFileSettings(communicationType, readAccess, writeAccess, readWriteAccess, changeAccess, recordSize,
                        maxNumOfRecords, currentNumOfRecords, (byte) countOfResult, arrayResult);
            } else {
                fSettings = new DESFireEV3CFile.CyclicRecordFileSettings(communicationType, readAccess, writeAccess, readWriteAccess, changeAccess, recordSize,
                        maxNumOfRecords, currentNumOfRecords);
            }

            ILogger logger = DESFireCommand.modulesObj.logger;
            ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
            int keyCode1 = ExpandableListView.getPackedPositionType(0L);
            Object[] objArr1 = new Object[1];
            decryptString("", keyCode1, objArr1);
            String str1 = ((String) objArr1[0]).intern();
            StringBuilder sb1 = new StringBuilder();
            int threadPriority = android.os.Process.getThreadPriority(0);
            Object[] objArr2 = new Object[1];
            // Thread priorities run from -20 to 19, so adding 20 gives 0 to 39 and the shift by 6
            // yields 0.
            decryptString("", threadPriority + 20 >> 6, objArr2);
            StringBuilder append2 = sb1.append(((String) objArr2[0]).intern()).append(fSettings.maxNumberOfRecords);

            int keyCode3 = KeyEvent.keyCodeFromString("");
            Object[] objArr3 = new Object[1];
            decryptString("", keyCode3, objArr3);
            StringBuilder append3 = append2.append(((String) objArr3[0]).intern()).append(fSettings.recordSize);

            long threadTime = SystemClock.currentThreadTimeMillis();
            // CPU thread time is never negative, so it compares as greater than -1 and the
            // argument is 1 - 1 = 0.
            int keyCode4 = 1 - (threadTime < -1L ? -1 : (threadTime == -1L ? 0 : 1));
            Object[] objArr4 = new Object[1];
            decryptString("", keyCode4, objArr4);
            StringBuilder append4 = append3.append(((String) objArr4[0]).intern()).append(fSettings.currentNumberOfRecords);

            int index = TextUtils.indexOf("", "");
            // -1 - getBitsPerPixel(0) is 0. resolveOpacity(0, 0) returns 0 because both inputs are
            // equal, so the length is 40.
            char c = (char) (-1 - ImageFormat.getBitsPerPixel(0));
            int opacity = Drawable.resolveOpacity(0, 0);
            Object[] objArr5 = new Object[1];
            decryptChars(272 - index, c, opacity + 40, objArr5);
            StringBuilder append5 = append4.append(((String) objArr5[0]).intern()).append(fSettings.changeAccess);

            int metaState6 = KeyEvent.normalizeMetaState(0);
            Object[] objArr6 = new Object[1];
            decryptString("", metaState6, objArr6);
            StringBuilder append6 = append5.append(((String) objArr6[0]).intern()).append(fSettings.readAccess);

            // Gravity.getAbsoluteGravity(0, 0) is 0, giving offset 312 and seed 0. The length is
            // 41 - (-1) = 42.
            int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
            char charv7 = (char) Gravity.getAbsoluteGravity(0, 0);
            int bitsPerPixel7 = ImageFormat.getBitsPerPixel(0);
            Object[] objArr7 = new Object[1];
            decryptChars(absoluteGravity + 312, charv7, 41 - bitsPerPixel7, objArr7);
            StringBuilder append7 = append6.append(((String) objArr7[0]).intern()).append(fSettings.readWriteAccess);

            int index8 = TextUtils.indexOf("", "");
            Object[] objArr8 = new Object[1];
            decryptString("", index8, objArr8);
            StringBuilder append8 = append7.append(((String) objArr8[0]).intern()).append(fSettings.writeAccess);

            long threadTime2 = SystemClock.currentThreadTimeMillis();
            int keyCode9 = 1 - (threadTime2 < -1L ? -1 : (threadTime2 == -1L ? 0 : 1));
            Object[] objArr9 = new Object[1];
            decryptString("", keyCode9, objArr9);
            StringBuilder append9 = append8.append(((String) objArr9[0]).intern()).append(fSettings.comSettings.name());
            String string9 = append9.toString();
            logger.log(logLevel, str1, string9);
            fsettings = fSettings;
        } else if (DESFireFile.FileType.get(fileSettings[0]) == DESFireFile.FileType.TransactionMac) {
            // Bit 5 of the file option byte is read as the TMC limit flag here, matching the bit
            // that toByteArray sets for this type.
            boolean tmcLimitEnabled = (fileSettings[1] & 32) == 32;

            IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(fileSettings[1]);

            byte readAccess = (byte) (fileSettings[3] >> 4 & 15);
            byte writeAccess = (byte) (fileSettings[3] & 15);
            byte readWriteAccess = (byte) (fileSettings[2] >> 4 & 15);
            byte changeAccess = (byte) (fileSettings[2] & 15);

            // Bytes 4 and 5 are single-byte fields that go straight to the constructor; the 6-byte
            // minimum guarantees both exist.
            byte tmkVersion = fileSettings[4];
            byte tmvVersion = fileSettings[5];

            DESFireEV3CFile.EV3CTransactionMacFileSettings setting = new DESFireEV3CFile.EV3CTransactionMacFileSettings(communicationType, readAccess, writeAccess, readWriteAccess, changeAccess, tmkVersion, tmvVersion);
            if (tmcLimitEnabled) {
                setting.setTMCLimitEnabled(true);
                // The TMC limit is bytes 6 to 9. copyOfRange pads a shorter response with zeros
                // instead of throwing.
                setting.setTmcLimit(Arrays.copyOfRange(fileSettings, 6, 10));
            }
            fsettings = setting;
        } else {
            // Any other type byte ends in a UsageException. Long-press timeouts under 65536 ms
            // shift to offset 0.
            int timeout8 = ViewConfiguration.getLongPressTimeout();
            Object[] objArr8 = new Object[1];
            int cat8 = timeout8 >> 16;
            decryptString("", cat8, objArr8);
            throw new UsageException(((String) objArr8[0]).intern());
        }
        return fsettings;
    }

    /**
     * Sets the keys and the character table that both decoders read. The static initializer calls
     * it before the first decryptString, and calling it again resets the same three fields.
     */
    static void initConstants() {
        xorKey = 8818867364131692368L;
        charTable = new char[]{};
        decodeKey = 1649664887693016405L;
    }

}
