/*
 * Converts DESFire EV3 file settings between typed settings objects and raw bytes, in both
 * directions. toByteArray takes the base serialization from EV3FileSettings and sets flag bits in
 * its first byte. generateFileSettingBitMapForDESFireEV3 takes a caller-built array, sets the same
 * flags and appends the optional trailing fields. parse goes the other way: it reads a response
 * whose first byte is the file type, builds the matching settings object and logs value and record
 * settings at debug level. The SDM fields are appended in the same order that parse reads them
 * back. Log tags, labels and exception messages come from two private decoders that depend on
 * static key state set up in the static initializer.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.cipher.state.DigraphState;
import com.cipher.state.StreamState;

import java.util.Arrays;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IUtility;

public final class DESFireEV3FileSettingsHelper {
    /**
     * Scratch counter written by the two decoders; each update reduces it modulo 128.
     */
    private static int decodeIndex;
    /**
     * Set to 1 at class load before any decoder runs; the decoders read it to pick between their
     * parity-based paths.
     */
    private static int decodeSeed;
    /**
     * Key character that decryptString folds into every output character as part of its fixed
     * mask.
     */
    private static char keyCharA;
    private static char keyCharB;
    /**
     * Integer key that decryptString folds into every output character; set by initKeys.
     */
    private static int intKey;
    /**
     * Long key that decryptString folds into every output character; set by initKeys.
     */
    private static long longKey;
    /**
     * Counter read by the branch checks in the static initializer and in the settings methods.
     * Every assignment to it, and to platformIndex, ends in % 128, so both stay between 0 and 127.
     */
    private static int sequenceIndex;
    /**
     * Substitution table for decodeString; when non-null, each entry is XOR-ed with a fixed long
     * constant before the pair lookups use it.
     */
    private static char[] charTable;
    /**
     * Interned text produced once by decryptString while the class loads.
     */
    private static final String TAG;
    /**
     * Counter paired with sequenceIndex; starts at 1 and is kept in 0..127 by the modulo on every
     * assignment.
     */
    private static int platformIndex;
    /**
     * Utility taken from CustomModules at class load. parse uses it for its integer conversions
     * and the TransactionMac branch of the bitmap builder uses it to concatenate.
     */
    static final IUtility mUtility;

    static {
        // Both seeds must be set before initKeys and the first decryptString call, because the
        // decoders read decodeSeed.
        decodeSeed=1;
        platformIndex=1;
        // The keys must be in place before the TAG call below, since decryptString reads longKey,
        // intKey and keyCharA.
        initKeys();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
        Object[] objArr = new Object[1];
        // The result comes back through the one-element array; intern() makes the stored tag the
        // canonical String instance.
        decryptString("", "", (char) (40068 - ((scrollFriction > 0.0f ? 1 : (scrollFriction == 0.0f ? 0 : -1)))), "", packedPositionGroup, objArr);
        TAG = ((String) objArr[0]).intern();
        // Fetched after TAG is decoded; from here on parse can use mUtility for integer
        // conversions.
        mUtility = CustomModules.getUtility();
        int i=sequenceIndex + 9;
        platformIndex=i % 128;
        if ((i % 2 != 0) ? false : true) {
            try {
                throw new NullPointerException();
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Each branch casts value to the subclass that matches its type, takes the base bytes, then
     * ORs extra bits into byte 0: 0x40 for SDM on standard data files, 0x80 when additional access
     * rights are present, and 0x20 for an enabled TMC limit. If the type matches none of these
     * branches, the method returns null. Example: base byte 0x03 on a standard data file with SDM
     * and additional rights becomes 0x03 | 0x40 | 0x80 = 0xC3.
     */
    public static byte[] toByteArray(DESFireEV3File.EV3FileSettings value) {
        byte[] rawSettingBytes = null;
        // Only the standard data branch checks SDM; backup data, record and value files only get
        // the additional-rights bit.
        if (value.type == DESFireEV3File.EV3FileType.DataStandard) {
            DESFireEV3File.StdEV3DataFileSettings fileSettings = (DESFireEV3File.StdEV3DataFileSettings) value;
            // The base serialization comes first, so the ORs below only add bits and never clear
            // those already set in byte 0.
            rawSettingBytes = DESFireEV3File.EV3FileSettings.toByteArray(value);
            // Bit 0x40 of the first byte is the same bit that parse reads from response[1] to
            // decide isSDMEnabled.
            if (fileSettings.isSDMEnabled()) {
                rawSettingBytes[0] = (byte) (rawSettingBytes[0] | 64);
            }
            // A null count means no additional access rights; any non-null count sets 0x80, which
            // parse reads back as the additional-rights marker.
            if (fileSettings.getNumberOfAdditionalAccessRights() != null) {
                rawSettingBytes[0] = (byte) (rawSettingBytes[0] | 128);
            }
        } else if (value.type == DESFireEV3File.EV3FileType.DataBackup) {
            // The cast assumes the object's runtime class matches its type field; a mismatch
            // raises ClassCastException.
            DESFireEV3File.BackupEV3DataFileSettings fileSettings = (DESFireEV3File.BackupEV3DataFileSettings) value;
            rawSettingBytes = DESFireEV3File.EV3FileSettings.toByteArray(value);
            if (fileSettings.getNumberOfAdditionalAccessRights() != null) {
                int i = sequenceIndex + 1;
                platformIndex = i % 128;
                if (!(i % 2 == 0)) {
                    rawSettingBytes[0] = (byte) (rawSettingBytes[0] | 128);
                } else {
                    rawSettingBytes[0] = (byte) (rawSettingBytes[0] & ((byte) (rawSettingBytes[1] ^ 26)));
                }
            }
        } else if (value.type == DESFireEV3File.EV3FileType.RecordLinear) {
            // Linear record files follow the same rule as the other non-SDM types: base bytes,
            // plus 0x80 if an additional-rights count is set.
            platformIndex = (sequenceIndex + 71) % 128;
            DESFireEV3File.LinearRecordFileSettings fileSettings = (DESFireEV3File.LinearRecordFileSettings) value;
            rawSettingBytes = DESFireEV3File.EV3FileSettings.toByteArray(value);
            if (fileSettings.getNumberOfAdditionalAccessRights() != null) {
                rawSettingBytes[0] = (byte) (rawSettingBytes[0] | 128);
            }
        } else if (value.type == DESFireEV3File.EV3FileType.RecordCyclic) {
            int i2 = sequenceIndex + 31;
            platformIndex = i2 % 128;
            if (i2 % 2 == 0) {
                DESFireEV3File.CyclicRecordFileSettings fileSettings = (DESFireEV3File.CyclicRecordFileSettings) value;
                DESFireEV3File.EV3FileSettings.toByteArray(value);
                fileSettings.getNumberOfAdditionalAccessRights();
                try {
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            // Cyclic record settings are serialized the same way as linear ones.
            DESFireEV3File.CyclicRecordFileSettings fileSettings = (DESFireEV3File.CyclicRecordFileSettings) value;
            rawSettingBytes = DESFireEV3File.EV3FileSettings.toByteArray(value);
            if (fileSettings.getNumberOfAdditionalAccessRights() != null) {
                rawSettingBytes[0] = (byte) (rawSettingBytes[0] | 128);
            }
        } else if (value.type == DESFireEV3File.EV3FileType.Value) {
            // Value files take the additional-rights bit only; limits and flags come from the base
            // serialization.
            DESFireEV3File.ValueFileSettings fileSettings = (DESFireEV3File.ValueFileSettings) value;
            rawSettingBytes = DESFireEV3File.EV3FileSettings.toByteArray(value);
            if (fileSettings.getNumberOfAdditionalAccessRights() != null) {
                rawSettingBytes[0] = (byte) (rawSettingBytes[0] | 128);
            }
        } else if (value.type == DESFireEV3File.EV3FileType.TransactionMac) {
            // TransactionMac files never get the 0x80 bit here; their only extra flag is the TMC
            // limit bit.
            DESFireEV3File.EV3TransactionMacFileSettings fileSettings = (DESFireEV3File.EV3TransactionMacFileSettings) value;
            rawSettingBytes = DESFireEV3File.EV3FileSettings.toByteArray(value);
            // 0x20 is the same bit that parse checks in response[1] before it reads the 4-byte TMC
            // limit.
            if (fileSettings.isTMCLimitEnabled()) {
                rawSettingBytes[0] = (byte) (rawSettingBytes[0] | 0x20);
            }
        }
        // Null when value.type is none of the six handled types.
        return rawSettingBytes;
    }

    /**
     * Extends a caller-supplied settings array, whose first byte holds the option flags, with the
     * optional fields for the file's type. For backup data, record and value files, present
     * additional access rights set 0x80, then the count byte and the rights bytes are appended.
     * TransactionMac appends the TMC limit when enabled. Standard data files may also get the full
     * SDM block. The caller's array is changed in place at byte 0 and also replaced by longer
     * copies, so callers must use the returned array.
     */
    public static byte[] generateFileSettingBitMapForDESFireEV3(byte[] bitMapByteArray, DESFireEV3File.EV3FileSettings value) {
        // Standard data is handled after this if block; the nested checks below route every other
        // type.
        DESFireEV3File.EV3FileType type = value.getType();
        if (type != DESFireEV3File.EV3FileType.DataStandard) {
            if (type == DESFireEV3File.EV3FileType.DataBackup) {
                DESFireEV3File.BackupEV3DataFileSettings backupSettingsValue = (DESFireEV3File.BackupEV3DataFileSettings) value;
                // The same three-part layout is used for every type that has additional rights:
                // flag bit, one count byte, then the rights bytes.
                if (backupSettingsValue.getNumberOfAdditionalAccessRights() != null) {
                    bitMapByteArray[0] = (byte) (bitMapByteArray[0] | 128);
                    // concat joins the original bitmap, a one-byte array holding the count, and
                    // the rights array, in that order.
                    bitMapByteArray = CustomModules.getUtility().concat(bitMapByteArray, new byte[]{backupSettingsValue.getNumberOfAdditionalAccessConditions()}, backupSettingsValue.getNumberOfAdditionalAccessRights());
                }
                return bitMapByteArray;
            }
            // Cyclic record files skip this block and fall through to the shared record handling
            // below, as do linear ones.
            if (type != DESFireEV3File.EV3FileType.RecordCyclic) {
                platformIndex = (sequenceIndex + 91) % 128;
                if (type != DESFireEV3File.EV3FileType.RecordLinear) {
                    // Value files get no appended data beyond the additional rights.
                    if (type == DESFireEV3File.EV3FileType.Value) {
                        int i4 = sequenceIndex + 117;
                        platformIndex = i4 % 128;
                        if (i4 % 2 != 0) {
                            DESFireEV3File.ValueFileSettings valueSettingsValue = (DESFireEV3File.ValueFileSettings) value;
                            if (valueSettingsValue.getNumberOfAdditionalAccessRights() != null) {
                                bitMapByteArray[0] = (byte) (bitMapByteArray[0] | 128);
                                bitMapByteArray = CustomModules.getUtility().concat(bitMapByteArray, new byte[]{valueSettingsValue.getNumberOfAdditionalAccessConditions()}, valueSettingsValue.getNumberOfAdditionalAccessRights());
                            }
                            return bitMapByteArray;
                        }
                        ((DESFireEV3File.ValueFileSettings) value).getNumberOfAdditionalAccessRights();
                        try {
                            throw null;
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    // A TMAC file only appends the TMC limit bytes, and only when the limit flag
                    // is enabled; byte 0 is not changed here.
                    if (type == DESFireEV3File.EV3FileType.TransactionMac) {
                        int i6 = platformIndex + 5;
                        sequenceIndex = i6 % 128;
                        if (i6 % 2 == 0) {
                            DESFireEV3File.EV3TransactionMacFileSettings tmacSettingsValue = (DESFireEV3File.EV3TransactionMacFileSettings) value;
                            return tmacSettingsValue.isTMCLimitEnabled()
                                    ? mUtility.concatAll(new byte[][]{bitMapByteArray, tmacSettingsValue.getTmcLimit()}) : bitMapByteArray;
                        }
                        ((DESFireEV3File.EV3TransactionMacFileSettings) value).isTMCLimitEnabled();
                        try {
                            throw null;
                        } catch (Throwable th2) {
                            throw th2;
                        }
                    }
                    // Any other type returns the bitmap unchanged.
                    platformIndex = (sequenceIndex + 47) % 128;
                    return bitMapByteArray;
                }
            }
            // Linear and cyclic record files share the record settings layout
            DESFireEV3File.RecordFileSettings settingsValue = (DESFireEV3File.RecordFileSettings) value;
            // getNumberOfAdditionalAccessRights comes from RecordFileSettings, so one block covers
            // both record kinds.
            if (settingsValue.getNumberOfAdditionalAccessRights() != null) {
                platformIndex = (sequenceIndex + 101) % 128;
                bitMapByteArray[0] = (byte) (bitMapByteArray[0] | 128);
                bitMapByteArray = CustomModules.getUtility().concat(bitMapByteArray, new byte[]{settingsValue.getNumberOfAdditionalAccessConditions()}, settingsValue.getNumberOfAdditionalAccessRights());
            }
            return bitMapByteArray;
        }
        // Standard data files: additional rights go first, then the SDM block. Both are appended
        // after the caller's bitmap, in that order.
        DESFireEV3File.StdEV3DataFileSettings stdEV3DataFileSettingsValue = (DESFireEV3File.StdEV3DataFileSettings) value;
        // With additional rights present, the count and rights sit in front of every SDM field,
        // because this concat runs first.
        if (stdEV3DataFileSettingsValue.getNumberOfAdditionalAccessRights() != null) {
            sequenceIndex = (platformIndex + 101) % 128;
            bitMapByteArray[0] = (byte) (bitMapByteArray[0] | 128);
            bitMapByteArray = CustomModules.getUtility().concat(bitMapByteArray, new byte[]{stdEV3DataFileSettingsValue.getNumberOfAdditionalAccessConditions()}, stdEV3DataFileSettingsValue.getNumberOfAdditionalAccessRights());
        }
        // The SDM block is an option byte, two access-rights bytes, then a set of 3-byte offsets.
        // Each offset is included only when its option bit or access nibble calls for it.
        if (stdEV3DataFileSettingsValue.isSDMEnabled()) {
            bitMapByteArray[0] = (byte) (bitMapByteArray[0] | 64);
            // Each enabled feature maps to one bit: UID mirroring 0x80, read counter 0x40,
            // read-counter limit 0x20, file data encryption 0x10. parse reads these same bits from
            // response[7].
            byte sdmOptionFlags = 0;
            if (stdEV3DataFileSettingsValue.isUIDMirroringEnabled()) {
                sdmOptionFlags = (byte) (0 | 128);
            }
            if (stdEV3DataFileSettingsValue.isSDMReadCounterEnabled()) {
                sdmOptionFlags = (byte) (sdmOptionFlags | 64);
            }
            if (stdEV3DataFileSettingsValue.isSDMReadCounterLimitEnabled()) {
                sdmOptionFlags = (byte) (sdmOptionFlags | 0x20);
            }
            if (stdEV3DataFileSettingsValue.isSDMEncryptFileDataEnabled()) {
                int i = platformIndex + 3;
                sequenceIndex = i % 128;
                sdmOptionFlags = (byte) (!(i % 2 == 0) ? sdmOptionFlags ^ 95 : sdmOptionFlags | 16);
            }
            // Bit 0x01 is always ORed into the appended option byte, so a file with every feature
            // off still writes 0x01.
            byte[] sdmFileSettings = CustomModules.getUtility().concatAll(new byte[][]{bitMapByteArray, new byte[]{(byte) (sdmOptionFlags | 1)}});
            // The two SDM access-rights bytes follow the option byte; the nibbles taken from their
            // second byte control the optional fields below.
            bitMapByteArray = CustomModules.getUtility().concatAll(new byte[][]{sdmFileSettings, stdEV3DataFileSettingsValue.getSdmAccessRights()});
            // The high nibble of the second access-rights byte, range 0..15. The value 14 enables
            // the UID and read-counter offsets; values 0..4 enable the PICC data offset. For
            // example, 0xE1 gives 14 here and 1 in the low nibble.
            byte mirroringVerificationNibble = (byte) ((stdEV3DataFileSettingsValue.getSdmAccessRights()[1] >> 4) & 15);
            // The UID offset is appended only if mirroring is on and the nibble is 14, matching
            // the check parse makes before it reads bytes 10..12.
            if (stdEV3DataFileSettingsValue.isUIDMirroringEnabled()) {
                sequenceIndex = (platformIndex + 29) % 128;
                if (mirroringVerificationNibble == 14) {
                    bitMapByteArray = CustomModules.getUtility().concatAll(new byte[][]{bitMapByteArray, stdEV3DataFileSettingsValue.getUidOffset()});
                }
            }
            // The read-counter offset follows the UID offset and uses the same nibble-14 rule.
            if (stdEV3DataFileSettingsValue.isSDMReadCounterEnabled() && mirroringVerificationNibble == 14) {
                bitMapByteArray = CustomModules.getUtility().concatAll(new byte[][]{bitMapByteArray, stdEV3DataFileSettingsValue.getSdmReadCounterOffset()});
            }
            // Since the nibble is masked to 0..15, the lower bound always holds. 14 and 4 can
            // never both match, so a PICC data offset never appears together with the UID and
            // counter offsets.
            if (mirroringVerificationNibble >= 0 && mirroringVerificationNibble <= 4) {
                bitMapByteArray = CustomModules.getUtility().concatAll(new byte[][]{bitMapByteArray, stdEV3DataFileSettingsValue.getPiccDataOffset()});
            }
            // The low nibble of the second access-rights byte; 15 means the MAC input, encryption
            // and MAC offsets are all left out.
            byte sdmAccessRightKey = (byte) (stdEV3DataFileSettingsValue.getSdmAccessRights()[1] & 15);
            // Example: with rights byte 0xE1 the key nibble is 1, so the MAC input offset is
            // appended; with 0xEF it is not.
            if (sdmAccessRightKey != 15) {
                bitMapByteArray = CustomModules.getUtility().concatAll(new byte[][]{bitMapByteArray, stdEV3DataFileSettingsValue.getSdmMacInputOffset()});
            }
            // The encryption offset and then the encryption length are appended only after the MAC
            // input offset, so parse can read them in that order.
            if (sdmAccessRightKey != 15 && stdEV3DataFileSettingsValue.isSDMEncryptFileDataEnabled()) {
                byte[] encryptionSettings = CustomModules.getUtility().concatAll(new byte[][]{bitMapByteArray, stdEV3DataFileSettingsValue.getSdmEncryptionOffset()});
                bitMapByteArray = CustomModules.getUtility().concatAll(new byte[][]{encryptionSettings, stdEV3DataFileSettingsValue.getSdmEncryptionLength()});
            }
            // The grave accent character is 96, so this test is true exactly when
            // sdmAccessRightKey is not 15. The MAC offset therefore follows the encryption fields
            // under the same key rule.
            if ((sdmAccessRightKey == 15 ? '`' : 25) != 96) {
                bitMapByteArray = CustomModules.getUtility().concatAll(new byte[][]{bitMapByteArray, stdEV3DataFileSettingsValue.getSdmMacOffset()});
            }
            // When the read-counter limit is enabled, the limit bytes are the last SDM field,
            // matching where parse reads them.
            if (stdEV3DataFileSettingsValue.isSDMReadCounterLimitEnabled()) {
                int i2 = sequenceIndex + 53;
                platformIndex = i2 % 128;
                if ((i2 % 2 == 0 ? '[' : 'J') == '[') {
                    IUtility utility = CustomModules.getUtility();
                    byte[][] parts = new byte[3][];
                    parts[1] = bitMapByteArray;
                    parts[0] = stdEV3DataFileSettingsValue.getSdmReadCounterLimit();
                    bitMapByteArray = utility.concatAll(parts);
                } else {
                    bitMapByteArray = CustomModules.getUtility().concatAll(new byte[][]{bitMapByteArray, stdEV3DataFileSettingsValue.getSdmReadCounterLimit()});
                }
            }
        }
        // Every type that reaches here returns the array as it was last reassigned.
        platformIndex = (sequenceIndex + 47) % 128;
        return bitMapByteArray;
    }

    /**
     * Builds a settings object from a response in which byte 0 is the file type and byte 1 the
     * communication options. Byte 2 carries readWrite in its high nibble and change in its low
     * one; byte 3 carries read in its high nibble and write in its low one. Responses that are
     * null or shorter than 6 bytes raise InvalidResponseLengthException. Types that no branch
     * handles raise NotSupportedException.
     */
    public static DESFireEV3File.EV3FileSettings parse(byte[] response) {
        if (response != null && response.length >= 6) {
            // Standard and backup data are tested with EV3FileType, the others below with
            // DESFireFile.FileType, both keyed on the same byte 0.
            boolean isStdEV3DataFileType = DESFireEV3File.EV3FileType.get(response[0]) == DESFireEV3File.EV3FileType.DataStandard;
            boolean isBackupDataFileType = DESFireEV3File.EV3FileType.get(response[0]) == DESFireEV3File.EV3FileType.DataBackup;
            // The data-file path is at the end of the method; value, record and TMAC types are
            // handled first.
            if (!isStdEV3DataFileType && !isBackupDataFileType) {
                // Value file layout: three 4-byte integers at 4, 8 and 12 (the first two become
                // lowerLimit and upperLimit), flag bits 0 and 1 of byte 16, and additional access
                // rights from offset 18.
                if (DESFireFile.FileType.get(response[0]) == DESFireFile.FileType.Value) {
                    DESFireEV3File.ValueFileSettings valueFileSettings;
                    // Bit 0x80 of byte 1 marks additional access rights, the same bit that
                    // toByteArray sets.
                    if ((response[1] & Byte.MIN_VALUE) == -128) {
                        // The additional-rights block starts at byte 18, after the flag byte at 16
                        // and one more byte.
                        DESFireEV2.AdditionalAccessRightsInfo additionalAccessRightsInfo = DESFireEV2.retrieveAdditionalAccessRightsInfo(response, 18);
                        valueFileSettings = new DESFireEV3File.ValueFileSettings(IDESFireEV1.CommunicationType.get(response[1]), (byte) ((response[3] >> 4) & 15), (byte) (response[3] & 15), (byte) ((response[2] >> 4) & 15), (byte) (response[2] & 15), mUtility.bytesToInt(Arrays.copyOfRange(response, 4, 8)), mUtility.bytesToInt(Arrays.copyOfRange(response, 8, 12)), mUtility.bytesToInt(Arrays.copyOfRange(response, 12, 16)), (response[16] & 1) == 1, (response[16] & 2) == 2, additionalAccessRightsInfo.numberOfAdditionalAccessRights, additionalAccessRightsInfo.additionalAccessRights);
                    } else {
                        // Without additional rights, the same fields are read through the shorter
                        // constructor.
                        valueFileSettings = new DESFireEV3File.ValueFileSettings(IDESFireEV1.CommunicationType.get(response[1]), (byte) ((response[3] >> 4) & 15), (byte) (response[3] & 15), (byte) ((response[2] >> 4) & 15), (byte) (response[2] & 15), mUtility.bytesToInt(Arrays.copyOfRange(response, 4, 8)), mUtility.bytesToInt(Arrays.copyOfRange(response, 8, 12)), mUtility.bytesToInt(Arrays.copyOfRange(response, 12, 16)), (response[16] & 1) == 1, (response[16] & 2) == 2);
                    }
                    // Debug logging sends a tag and a message of label/value pairs for the parsed
                    // fields. Each label comes from decodeString or decryptString through a
                    // one-element array and is interned before it is appended.
                    ILogger logWriter = DESFireCommand.modulesObj.logger;
                    ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
                    float length = PointF.length(0.0F, 0.0F);
                    char tagKey = (char) (40067 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                    int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                    Object[] tagHolder = new Object[1];
                    decryptString("", "", tagKey, "", longPressTimeout >> 16, tagHolder);
                    String logTag = ((String) tagHolder[0]).intern();
                    // Fields are appended in this order: lowerLimit, upperLimit, changeAccess,
                    // readAccess, readWriteAccess, writeAccess, then the communication mode name.
                    StringBuilder builder = new StringBuilder();
                    float lowerLimitFloat = TypedValue.complexToFloat(0);
                    byte lowerLimitShift = (byte) (167 - AndroidCharacter.getMirror('0'));
                    Object[] lowerLimitPrefix = new Object[1];
                    decodeString((lowerLimitFloat > 0.0F ? 1 : lowerLimitFloat == 0.0F ? 0 : -1) + 58, lowerLimitShift, "", lowerLimitPrefix);
                    builder.append(((String) lowerLimitPrefix[0]).intern()).append(valueFileSettings.lowerLimit);
                    int blue = Color.blue(0);
                    byte upperLimitShift = (byte) ((android.os.Process.myTid() >> 22) + 52);
                    Object[] upperLimitPrefix = new Object[1];
                    decodeString(31 - blue, upperLimitShift, "", upperLimitPrefix);
                    builder.append(((String) upperLimitPrefix[0]).intern()).append(valueFileSettings.upperLimit);
                    int changeIndex = TextUtils.indexOf("", "", 0, 0);
                    byte changeShift = (byte) (4 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
                    Object[] changePrefix = new Object[1];
                    decodeString(35 - changeIndex, changeShift, "", changePrefix);
                    builder.append(((String) changePrefix[0]).intern()).append(valueFileSettings.changeAccess);
                    char readKey = (char) (33169 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                    int readIndex = TextUtils.lastIndexOf("", '0', 0, 0);
                    Object[] readPrefix = new Object[1];
                    decryptString("", "", readKey, "", readIndex + 1, readPrefix);
                    builder.append(((String) readPrefix[0]).intern()).append(valueFileSettings.readAccess);
                    float readWriteFloat = TypedValue.complexToFloat(0);
                    byte readWriteShift = (byte) (113 - TextUtils.indexOf("", ""));
                    Object[] readWritePrefix = new Object[1];
                    decodeString((readWriteFloat > 0.0F ? 1 : readWriteFloat == 0.0F ? 0 : -1) + 36, readWriteShift, "", readWritePrefix);
                    builder.append(((String) readWritePrefix[0]).intern()).append(valueFileSettings.readWriteAccess);
                    char writeKey = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                    int writeIndex = TextUtils.lastIndexOf("", '0', 0, 0);
                    Object[] writePrefix = new Object[1];
                    decryptString("", "", writeKey, "", -1 - writeIndex, writePrefix);
                    builder.append(((String) writePrefix[0]).intern()).append(valueFileSettings.writeAccess);
                    int comIndex = TextUtils.indexOf("", "", 0, 0);
                    byte comShift = (byte) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 58);
                    Object[] comPrefix = new Object[1];
                    decodeString(34 - comIndex, comShift, "", comPrefix);
                    // comSettings.name() gives the enum constant's name, so the message ends with
                    // the communication mode as text.
                    logWriter.log(level, logTag,
                            builder.append(((String) comPrefix[0]).intern()).append(valueFileSettings.comSettings.name()).toString());
                    // The settings are returned only after logging, so a failure in the logger or
                    // a decoder stops the parse.
                    return valueFileSettings;
                }
                // Record file layout: three 3-byte integers at offsets 4, 7 and 10, with
                // additional access rights from byte 14.
                if (DESFireFile.FileType.get(response[0]) == DESFireFile.FileType.RecordLinear) {
                    DESFireEV3File.LinearRecordFileSettings linearRecordFileSettings;
                    if ((response[1] & Byte.MIN_VALUE) == -128) {
                        // The additional-rights block starts at 14, right after the three 3-byte
                        // fields.
                        DESFireEV2.AdditionalAccessRightsInfo additionalAccessRightsInfo3 = DESFireEV2.retrieveAdditionalAccessRightsInfo(response, 14);
                        linearRecordFileSettings = new DESFireEV3File.LinearRecordFileSettings(IDESFireEV1.CommunicationType.get(response[1]), (byte) ((response[3] >> 4) & 15), (byte) ((response[3] & 15)), (byte) ((response[2] >> 4) & 15), (byte) (response[2] & 15), mUtility.bytesToInt(Arrays.copyOfRange(response, 4, 7)), mUtility.bytesToInt(Arrays.copyOfRange(response, 7, 10)), mUtility.bytesToInt(Arrays.copyOfRange(response, 10, 13)), additionalAccessRightsInfo3.numberOfAdditionalAccessRights, additionalAccessRightsInfo3.additionalAccessRights);
                    } else {
                        linearRecordFileSettings = new DESFireEV3File.LinearRecordFileSettings(IDESFireEV1.CommunicationType.get(response[1]), (byte) ((response[3] >> 4) & 15), (byte) ((response[3] & 15)), (byte) ((response[2] >> 4) & 15), (byte) (response[2] & 15), mUtility.bytesToInt(Arrays.copyOfRange(response, 4, 7)), mUtility.bytesToInt(Arrays.copyOfRange(response, 7, 10)), mUtility.bytesToInt(Arrays.copyOfRange(response, 10, 13)));
                    }
                    // Logs maxNumberOfRecords, recordSize, currentNumberOfRecords, the four access
                    // nibbles and the communication mode, in that order.
                    ILogger logWriter = DESFireCommand.modulesObj.logger;
                    ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
                    char tagKey = (char) (View.resolveSizeAndState(0, 0, 0) + 40067);
                    int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
                    Object[] tagHolder = new Object[1];
                    decryptString("", "", tagKey, "", absoluteGravity, tagHolder);
                    String logTag = ((String) tagHolder[0]).intern();
                    StringBuilder builder = new StringBuilder();
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    byte maxRecordsShift = (byte) (49 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                    Object[] maxRecordsPrefix = new Object[1];
                    decodeString((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 61, maxRecordsShift, "", maxRecordsPrefix);
                    builder.append(((String) maxRecordsPrefix[0]).intern()).append(linearRecordFileSettings.maxNumberOfRecords);
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    byte recordSizeShift = (byte) (3 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                    Object[] recordSizePrefix = new Object[1];
                    decodeString((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 25, recordSizeShift, "", recordSizePrefix);
                    builder.append(((String) recordSizePrefix[0]).intern()).append(linearRecordFileSettings.recordSize);
                    char currentRecordsKey = (char) (45498 - TextUtils.getOffsetBefore("", 0));
                    float currentRecordsFriction = ViewConfiguration.getScrollFriction();
                    Object[] currentRecordsPrefix = new Object[1];
                    decryptString("", "", currentRecordsKey, "", (currentRecordsFriction > 0.0F ? 1 : currentRecordsFriction == 0.0F ? 0 : -1) - 1, currentRecordsPrefix);
                    builder.append(((String) currentRecordsPrefix[0]).intern()).append(linearRecordFileSettings.currentNumberOfRecords);
                    char changeKey = (char) (KeyEvent.normalizeMetaState(0) + 29740);
                    int packedPositionType = ExpandableListView.getPackedPositionType(0L);
                    Object[] changePrefix = new Object[1];
                    decryptString("", "", changeKey, "", -1216946793 - packedPositionType, changePrefix);
                    builder.append(((String) changePrefix[0]).intern()).append(linearRecordFileSettings.changeAccess);
                    char readKey = (char) (48267 - (ViewConfiguration.getLongPressTimeout() >> 16));
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    Object[] readPrefix = new Object[1];
                    decryptString("", "", readKey, "", 657184121 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1), readPrefix);
                    builder.append(((String) readPrefix[0]).intern()).append(linearRecordFileSettings.readAccess);
                    char readWriteKey = (char) (17444 - TextUtils.indexOf("", '0'));
                    int myPid = android.os.Process.myPid();
                    Object[] readWritePrefix = new Object[1];
                    decryptString("", "", readWriteKey, "", (myPid >> 22) + 2142397358, readWritePrefix);
                    builder.append(((String) readWritePrefix[0]).intern()).append(linearRecordFileSettings.readWriteAccess);
                    int combineMeasuredStates = View.combineMeasuredStates(0, 0);
                    byte writeShift = (byte) ((android.os.Process.myPid() >> 22) + 52);
                    Object[] writePrefix = new Object[1];
                    decodeString(combineMeasuredStates + 29, writeShift, "", writePrefix);
                    builder.append(((String) writePrefix[0]).intern()).append(linearRecordFileSettings.writeAccess);
                    int comIndex = TextUtils.lastIndexOf("", '0', 0, 0);
                    byte comShift = (byte) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 58);
                    Object[] comPrefix = new Object[1];
                    decodeString(28 - comIndex, comShift, "", comPrefix);
                    logWriter.log(level, logTag,
                            builder.append(((String) comPrefix[0]).intern()).append(linearRecordFileSettings.comSettings.name()).toString());
                    return linearRecordFileSettings;
                }
                // Cyclic record files use the same byte layout as linear ones, including the
                // additional-rights offset of 14.
                if (DESFireFile.FileType.get(response[0]) == DESFireFile.FileType.RecordCyclic) {
                    DESFireEV3File.CyclicRecordFileSettings cyclicRecordFileSettings;
                    if ((response[1] & Byte.MIN_VALUE) == -128) {
                        // The offset of 14 matches the linear record branch above.
                        DESFireEV2.AdditionalAccessRightsInfo additionalAccessRightsInfo2 = DESFireEV2.retrieveAdditionalAccessRightsInfo(response, 14);
                        cyclicRecordFileSettings = new DESFireEV3File.CyclicRecordFileSettings(IDESFireEV1.CommunicationType.get(response[1]), (byte) ((response[3] >> 4) & 15), (byte) ((response[3] & 15)), (byte) ((response[2] >> 4) & 15), (byte) (response[2] & 15), mUtility.bytesToInt(Arrays.copyOfRange(response, 4, 7)), mUtility.bytesToInt(Arrays.copyOfRange(response, 7, 10)), mUtility.bytesToInt(Arrays.copyOfRange(response, 10, 13)), additionalAccessRightsInfo2.numberOfAdditionalAccessRights, additionalAccessRightsInfo2.additionalAccessRights);
                    } else {
                        cyclicRecordFileSettings = new DESFireEV3File.CyclicRecordFileSettings(IDESFireEV1.CommunicationType.get(response[1]), (byte) ((response[3] >> 4) & 15), (byte) ((response[3] & 15)), (byte) ((response[2] >> 4) & 15), (byte) (response[2] & 15), mUtility.bytesToInt(Arrays.copyOfRange(response, 4, 7)), mUtility.bytesToInt(Arrays.copyOfRange(response, 7, 10)), mUtility.bytesToInt(Arrays.copyOfRange(response, 10, 13)));
                    }
                    // Same debug fields and order as the linear record branch; only the label
                    // arguments differ.
                    ILogger logWriter = DESFireCommand.modulesObj.logger;
                    ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
                    float complexToFloat = TypedValue.complexToFloat(0);
                    char tagKey = (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 40067);
                    int tagIndex = TextUtils.indexOf("", '0', 0, 0);
                    Object[] tagHolder = new Object[1];
                    decryptString("", "", tagKey, "", tagIndex + 1, tagHolder);
                    String logTag = ((String) tagHolder[0]).intern();
                    StringBuilder builder = new StringBuilder();
                    char maxRecordsKey = (char) KeyEvent.normalizeMetaState(0);
                    char mirror = AndroidCharacter.getMirror('0');
                    Object[] maxRecordsPrefix = new Object[1];
                    decryptString("", "", maxRecordsKey, "", 48 - mirror, maxRecordsPrefix);
                    builder.append(((String) maxRecordsPrefix[0]).intern()).append(cyclicRecordFileSettings.maxNumberOfRecords);
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    char recordSizeKey = (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                    int scrollBarSize = ViewConfiguration.getScrollBarSize();
                    Object[] recordSizePrefix = new Object[1];
                    decryptString("", "", recordSizeKey, "", -171884283 - (scrollBarSize >> 8), recordSizePrefix);
                    builder.append(((String) recordSizePrefix[0]).intern()).append(cyclicRecordFileSettings.recordSize);
                    int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
                    byte currentRecordsShift = (byte) (64 - (ViewConfiguration.getJumpTapTimeout() >> 16));
                    Object[] currentRecordsPrefix = new Object[1];
                    decodeString(42 - (jumpTapTimeout >> 16), currentRecordsShift, "", currentRecordsPrefix);
                    builder.append(((String) currentRecordsPrefix[0]).intern()).append(cyclicRecordFileSettings.currentNumberOfRecords);
                    char changeKey = (char) (46278 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                    int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
                    Object[] changePrefix = new Object[1];
                    decryptString("", "", changeKey, "", bitsPerPixel + 1, changePrefix);
                    builder.append(((String) changePrefix[0]).intern()).append(cyclicRecordFileSettings.changeAccess);
                    char readKey = (char) (KeyEvent.getMaxKeyCode() >> 16);
                    int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
                    Object[] readPrefix = new Object[1];
                    decryptString("", "", readKey, "", resolveSizeAndState, readPrefix);
                    builder.append(((String) readPrefix[0]).intern()).append(cyclicRecordFileSettings.readAccess);
                    char readWriteKey = (char) (ExpandableListView.getPackedPositionChild(0L) + 37699);
                    int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
                    Object[] readWritePrefix = new Object[1];
                    decryptString("", "", readWriteKey, "", pressedStateDuration >> 16, readWritePrefix);
                    builder.append(((String) readWritePrefix[0]).intern()).append(cyclicRecordFileSettings.readWriteAccess);
                    int threadPriority = android.os.Process.getThreadPriority(0);
                    byte writeShift = (byte) (92 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                    Object[] writePrefix = new Object[1];
                    decodeString((threadPriority + 20 >> 6) + 40, writeShift, "", writePrefix);
                    builder.append(((String) writePrefix[0]).intern()).append(cyclicRecordFileSettings.writeAccess);
                    int rgb = Color.rgb(0, 0, 0);
                    byte comShift = (byte) (58 - View.MeasureSpec.makeMeasureSpec(0, 0));
                    Object[] comPrefix = new Object[1];
                    decodeString(rgb + 16777256, comShift, "", comPrefix);
                    logWriter.log(level, logTag,
                            builder.append(((String) comPrefix[0]).intern()).append(cyclicRecordFileSettings.comSettings.name()).toString());
                    return cyclicRecordFileSettings;
                }
                // TMAC files have no additional-rights branch; bit 0x20 of byte 1 says whether a
                // 4-byte TMC limit follows.
                if (DESFireFile.FileType.get(response[0]) == DESFireFile.FileType.TransactionMac) {
                    // Example: options byte 0x23 gives 0x23 & 0x20 = 0x20, which equals 32, so the
                    // limit is read.
                    boolean isTMCLimitEnabled = (response[1] & 0x20) == 32;
                    // Bytes 4 and 5 are passed to the constructor unchanged as raw bytes, not
                    // converted to integers.
                    DESFireEV3File.EV3TransactionMacFileSettings eV3TransactionMacFileSettings = new DESFireEV3File.EV3TransactionMacFileSettings(IDESFireEV1.CommunicationType.get(response[1]), (byte) ((response[3] >> 4) & 15), (byte) ((response[3] & 15)), (byte) ((response[2] >> 4) & 15), (byte) (response[2] & 15), response[4], response[5]);
                    if (isTMCLimitEnabled) {
                        eV3TransactionMacFileSettings.setTMCLimitEnabled(true);
                        // The limit occupies bytes 6 to 9; copyOfRange's end index is exclusive.
                        eV3TransactionMacFileSettings.setTmcLimit(Arrays.copyOfRange(response, 6, 10));
                    }
                    return eV3TransactionMacFileSettings;
                }
                // Any file type not handled above ends here with NotSupportedException.
                char unsupportedKey = (char) (ExpandableListView.getPackedPositionGroup(0L) + 40269);
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                Object[] unsupportedMessage = new Object[1];
                decryptString("", "", unsupportedKey, "", 573782413 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), unsupportedMessage);
                throw new NotSupportedException(((String) unsupportedMessage[0]).intern());
            }
            // Data files get their communication mode from DESFireUtil rather than from
            // CommunicationType.get, unlike the other branches.
            IDESFireEV1.CommunicationType type = DESFireUtil.getCommunicationModeForFile(response[1]);
            // Bit 0x40 of byte 1 marks SDM, mirroring the bit that toByteArray sets.
            boolean isSDMEnabled = (response[1] & 64) == 64;
            // Example: byte 3 = 0x12 gives read = 1 and write = 2; byte 2 = 0x34 gives readWrite =
            // 3 and change = 4.
            byte read = (byte) ((response[3] >> 4) & 15);
            byte write = (byte) (response[3] & 15);
            byte readWrite = (byte) ((response[2] >> 4) & 15);
            byte change = (byte) (response[2] & 15);
            // File size is the 3-byte integer at offsets 4 to 6.
            int fileSize = CustomModules.getUtility().bytesToInt(Arrays.copyOfRange(response, 4, 7));
            DESFireEV3File.EV3DataFileSettings evdfFileSettings;
            // The additional-rights flag chooses the constructor; byte 0 then chooses standard or
            // backup.
            if ((response[1] & Byte.MIN_VALUE) == -128) {
                // For data files the additional-rights block is read from offset 8.
                DESFireEV2.AdditionalAccessRightsInfo additionalAccessRightsInfo4 = DESFireEV2.retrieveAdditionalAccessRightsInfo(response, 8);
                if (isStdEV3DataFileType) {
                    evdfFileSettings = new DESFireEV3File.StdEV3DataFileSettings(type, read, write, readWrite, change, fileSize, additionalAccessRightsInfo4.numberOfAdditionalAccessRights, additionalAccessRightsInfo4.additionalAccessRights);
                } else {
                    evdfFileSettings = new DESFireEV3File.BackupEV3DataFileSettings(type, read, write, readWrite, change, fileSize, additionalAccessRightsInfo4.numberOfAdditionalAccessRights, additionalAccessRightsInfo4.additionalAccessRights);
                }
            } else if (isStdEV3DataFileType) {
                evdfFileSettings = new DESFireEV3File.StdEV3DataFileSettings(type, read, write, readWrite, change, fileSize);
            } else {
                evdfFileSettings = new DESFireEV3File.BackupEV3DataFileSettings(type, read, write, readWrite, change, fileSize);
            }
            // The SDM flag is stored even when the response is too short to hold any SDM fields.
            evdfFileSettings.setSDMEnabled(isSDMEnabled);
            // SDM fields are read only when an option byte exists at index 7; shorter responses
            // keep just the flag.
            if (isSDMEnabled && response.length > 7) {
                // Option bits of byte 7: 0x80 UID mirroring, 0x40 read counter, 0x20 read-counter
                // limit, 0x10 file data encryption, the same mapping the bitmap builder writes.
                boolean isUIDMirroringEnabled = (response[7] & Byte.MIN_VALUE) == -128;
                boolean isSDMReadCounterEnabled = (response[7] & 0x40) == 64;
                boolean isSDMReadCounterLimitEnabled = (response[7] & 0x20) == 32;
                boolean isSDMEncryptFileDataEnabled = (response[7] & 0x10) == 16;
                evdfFileSettings.setUIDMirroringEnabled(isUIDMirroringEnabled);
                evdfFileSettings.setSDMReadCounterEnabled(isSDMReadCounterEnabled);
                evdfFileSettings.setSDMReadCounterLimitEnabled(isSDMReadCounterLimitEnabled);
                evdfFileSettings.setSDMEncryptFileDataEnabled(isSDMEncryptFileDataEnabled);
                // Bytes 8 and 9 are the SDM access rights; the nibbles of the second byte decide
                // which offsets follow.
                byte[] sdmAccessRights = Arrays.copyOfRange(response, 8, 10);
                evdfFileSettings.setSdmAccessRights(sdmAccessRights);
                // For example, 0xE1 gives a high nibble of 14 and a low nibble of 1.
                byte sdmOptions = sdmAccessRights[1];
                byte sdmReadWriteAccessNibble = (byte) ((sdmOptions >> 4) & 15);
                byte sdmMetaReadAccessNibble = (byte) ((sdmOptions) & 15);
                // Read cursor. Each optional field present is 3 bytes long and moves it forward by
                // 3, so later fields depend on which earlier ones were there.
                int i2 = 10;
                if (isUIDMirroringEnabled) {
                    // The UID offset needs both the mirroring bit and a high nibble of 14, the
                    // same rule as the writer.
                    if (sdmReadWriteAccessNibble == 14) {
                        evdfFileSettings.setUidOffset(Arrays.copyOfRange(response, 10, 13));
                        i2 = 13;
                    }
                }
                // The read-counter offset is placed after the UID offset if one was read;
                // otherwise it starts at 10.
                if (isSDMReadCounterEnabled && sdmReadWriteAccessNibble == 14) {
                    evdfFileSettings.setSdmReadCounterOffset(Arrays.copyOfRange(response, i2, i2 + 3));
                    i2 += 3;
                }
                // The nibble is masked to 0..15, so values 0..4 select the PICC data offset; this
                // never coincides with the nibble-14 fields above.
                if (sdmReadWriteAccessNibble <= 4) {
                    evdfFileSettings.setPiccDataOffset(Arrays.copyOfRange(response, i2, i2 + 3));
                    i2 += 3;
                }
                // A low nibble other than 15 brings the MAC input offset, then optionally the
                // encryption offset and length, then the MAC offset. Example for 0xE1 with UID and
                // counter on: UID 10..12, counter 13..15, MAC input 16..18, MAC offset 19..21.
                if (sdmMetaReadAccessNibble != 15) {
                    evdfFileSettings.setSdmMacInputOffset(Arrays.copyOfRange(response, i2, i2 + 3));
                    int i3 = i2 + 3;
                    // The encryption fields exist only in this branch, so with a low nibble of 15
                    // the encryption bit has no bytes to read.
                    if (isSDMEncryptFileDataEnabled) {
                        evdfFileSettings.setSdmEncryptionOffset(Arrays.copyOfRange(response, i3, i3 + 3));
                        int i4 = i3 + 3;
                        evdfFileSettings.setSdmEncryptionLength(Arrays.copyOfRange(response, i4, i4 + 3));
                        i3 = i4 + 3;
                    }
                    // The MAC offset always closes this group, after the encryption length when
                    // that was read.
                    evdfFileSettings.setSdmMacOffset(Arrays.copyOfRange(response, i3, i3 + 3));
                    i2 = i3 + 3;
                }
                // The read-counter limit is the last field, read at the cursor left by the fields
                // before it.
                if (isSDMReadCounterLimitEnabled) {
                    evdfFileSettings.setSdmReadCounterLimit(Arrays.copyOfRange(response, i2, i2 + 3));
                }
            }
            // Returned as the standard or backup object chosen above, typed as
            // EV3DataFileSettings.
            return evdfFileSettings;
        }
        // Reached only for null input or a response shorter than 6 bytes.
        char invalidKey = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 2245);
        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
        Object[] invalidMessage = new Object[1];
        decryptString("", "", invalidKey, "", 827622158 - packedPositionGroup, invalidMessage);
        throw new InvalidResponseLengthException(((String) invalidMessage[0]).intern());
    }

    // Decodes an obfuscated string into answer[0].
    private static void decryptString(String cipherText, String key, char xorByte, String privateKey, int solvNumber, Object[] answer) {
        // Each string argument becomes a char array, or null if the argument is null.
        char[] privateKeyArray = privateKey != null ? privateKey.toCharArray() : null;
        char[] key2 = key != null ? key.toCharArray() : null;
        char[] cipherTextArray;
        if (cipherText != null) {
            int i = decodeSeed + 61;
            decodeIndex = i % 128;
            if (i % 2 != 0) {
                try {
                    throw new NullPointerException();
                } catch (Throwable th) {
                    throw th;
                }
            }
            cipherTextArray = cipherText.toCharArray();
        } else {
            cipherTextArray = null;
        }
        // The keystream state is an index and a 16-bit value, kept in a StreamState for the output
        // loop.
        StreamState state = new StreamState();
        // Working copies of key and cipherText are changed below, so the callers' strings are left
        // as they are.
        char[] key2_copy = new char[key2.length];
        char[] cipherTextArray_copy = new char[cipherTextArray.length];
        System.arraycopy(key2, 0, key2_copy, 0, key2.length);
        System.arraycopy(cipherTextArray, 0, cipherTextArray_copy, 0, cipherTextArray.length);
        // The xorByte argument varies the first key character for each call.
        key2_copy[0] ^= xorByte;
        // solvNumber is added to the third cipher character, so the cipher array needs at least
        // three entries for this step and four for the loop.
        cipherTextArray_copy[2] += (char) solvNumber;
        // The output length equals privateKey's length; key and cipherText only drive the
        // keystream.
        char[] result = new char[privateKeyArray.length];
        state.index = 0;
        // The character comparison is simply index < result.length.
        while ((state.index < result.length ? '8' : '\2') != '\2') {
            decodeIndex = (decodeSeed + 121) % 128;
            int c4 = (state.index + 2) % 4;
            int c5 = (state.index + 3) % 4;
            // The new state uses key slot index % 4 and cipher slot (index + 2) % 4. Example at
            // index 0: value = (key[0] * 32718 + cipher[2]) % 65535.
            state.value = (char) ((key2_copy[state.index % 4] * 32718 + cipherTextArray_copy[c4]) % 65535);
            // The carry goes into cipher slot (index + 3) % 4 and feeds the following positions.
            cipherTextArray_copy[c5] = (char) ((key2_copy[c5] * 32718 + cipherTextArray_copy[c4]) / 65535);
            key2_copy[c5] = state.value;
            // The three terms built from longKey, intKey and keyCharA are the same for every
            // position, so they act as one fixed mask on top of the private key character and the
            // updated key slot.
            result[state.index] = (char) (int) (privateKeyArray[state.index] ^ key2_copy[c5] ^ (longKey ^ 0xc1a348e4097a1536L)
                    ^ (int) (intKey ^ 0xc1a348e4097a1536L) ^ (char) (int) (keyCharA ^ 0xc1a348e4097a1536L));
            state.index++;
        }
        // Each result char is already cast to 16 bits, so the String holds exactly
        // privateKey.length characters.
        String decoded = new String(result);
        int i = decodeSeed + 17;
        decodeIndex = i % 128;
        if ((i % 2 == 0 ? ':' : 31) != 31) {
            answer[0] = decoded;
        } else {
            try {
                throw new ArithmeticException();
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    // Decodes an obfuscated string of strLen characters into answer[0] using character pairs.
    private static void decodeString(int strLen, byte solvNumber, String cipherText2, Object[] answer) {
        // Reads characters in pairs, looks each pair up in a square substitution table, then XORs
        // every output character with 0x359a. The result goes into answer[0].
        char[] cipherText = cipherText2 != null ? cipherText2.toCharArray() : null;
        DigraphState state = new DigraphState();
        // The table is decoded into a new array, so the stored charTable is left as it is.
        char[] table = charTable;
        // With a null table, the raw null is used and the pair lookups below would fail.
        if (table != null) {
            int tableLength = table.length;
            char[] decodedTable = new char[tableLength];
            int i = 0;
            // On the XOR path, each table entry is XOR-ed with the constant, and the (char) cast
            // keeps its low 16 bits.
            while (i < tableLength) {
                int i2 = decodeSeed + 67;
                decodeIndex = i2 % 128;
                if (i2 % 2 != 0) {
                    decodedTable[i] = (char) (int) (table[i] & 0x81c781a5df6ceca9L);
                    i >>>= 1;
                    continue;
                }
                decodedTable[i] = (char) (int) (table[i] ^ 0x81c781a5df6ceca9L);
                i++;
            }
            table = decodedTable;
        }
        // The table is treated as a grid of this many columns; the row of a character is its value
        // divided by the width and its column the remainder.
        char tableWidth = (char) (int) (0x81c781a5df6ceca9L ^ keyCharB);
        // The output has exactly strLen characters, even when the last one sits outside the pair
        // loop.
        char[] decoded = new char[strLen];
        int len;
        // An even length is decoded entirely as pairs.
        if (strLen % 2 == 0) {
            len = strLen;
        } else {
            int i2 = decodeIndex + 101;
            decodeSeed = i2 % 128;
            if (i2 % 2 == 0) {
                len = strLen + 13;
                decoded[len] = (char) (cipherText[len] >> solvNumber);
            } else {
                // For an odd length, the final character is excluded from the pairs and only has
                // solvNumber subtracted.
                len = strLen - 1;
                decoded[len] = (char) (cipherText[len] - solvNumber);
            }
        }
        // The pair loop needs at least two characters; for shorter input, only the final XOR pass
        // runs.
        if (len > 1) {
            state.position = 0;
            // Advances two at a time, reading cipherText at position and position + 1.
            while (state.position < len) {
                state.first = cipherText[state.position];
                state.second = cipherText[state.position + 1];
                // Two identical characters skip the table and each has solvNumber subtracted.
                if (state.first != state.second) {
                    state.firstRow = state.first / tableWidth;
                    state.firstColumn = state.first % tableWidth;
                    state.secondRow = state.second / tableWidth;
                    state.secondColumn = state.second % tableWidth;
                    // Pairs in different columns go either to the same-row rule or to the
                    // rectangle rule below.
                    if (state.firstColumn != state.secondColumn) {
                        if (state.firstRow == state.secondRow) {
                            // Same row: each column moves one step left, wrapping; adding
                            // tableWidth - 1 before the modulo avoids a negative index.
                            state.firstColumn = (state.firstColumn + tableWidth - 1) % tableWidth;
                            state.secondColumn = (state.secondColumn + tableWidth - 1) % tableWidth;
                            decoded[state.position] = table[state.firstRow * tableWidth + state.firstColumn];
                            decoded[state.position + 1] = table[state.secondRow * tableWidth + state.secondColumn];
                        } else {
                            // Different row and column: the two characters swap columns and keep
                            // their rows.
                            decoded[state.position] = table[state.firstRow * tableWidth + state.secondColumn];
                            decoded[state.position + 1] = table[state.secondRow * tableWidth + state.firstColumn];
                        }
                    } else {
                        // Same column: each row moves one step up, wrapping, via the same
                        // tableWidth - 1 addition.
                        state.firstRow = (state.firstRow + tableWidth - 1) % tableWidth;
                        state.secondRow = (state.secondRow + tableWidth - 1) % tableWidth;
                        decoded[state.position] = table[state.firstRow * tableWidth + state.firstColumn];
                        decoded[state.position + 1] = table[state.secondRow * tableWidth + state.secondColumn];
                    }
                } else {
                    decodeSeed = (decodeIndex + 15) % 128;
                    // Subtracting solvNumber from each character of an identical pair mirrors the
                    // odd-length tail rule.
                    decoded[state.position] = (char) (state.first - solvNumber);
                    decoded[state.position + 1] = (char) (state.second - solvNumber);
                }
                state.position += 2;
            }
        }
        // Runs over every output position, including the odd tail and the pairs.
        for (int i5 = 0; i5 < strLen; i5++) {
            decodeIndex = (decodeSeed + 67) % 128;
            decoded[i5] ^= 0x359a;
        }
        // Result is returned through the one-element array, matching decryptString's calling
        // convention.
        answer[0] = new String(decoded);
    }

    /**
     * Sets every key field both decoders read; the static initializer calls it before the first
     * decode, and calling it again just restores the same values.
     */
    static void initKeys() {
        // longKey, intKey and keyCharA feed decryptString's fixed mask.
        longKey = -916926362864017723L;
        keyCharA = '\u1536';
        intKey = 158995766;
        charTable = new char[]{};
        // keyCharB sets decodeString's table width after its XOR with the long constant.
        keyCharB = 60334;
    }
}
