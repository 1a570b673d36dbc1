/*
 * Defines the settings objects used to create standard data, backup data, value, linear record,
 * cyclic record and transaction MAC files, and turns each one into a byte sequence. Each settings
 * class stores the communication type, four access keys and its own parameters. Its static
 * toByteArray appends type-specific fields, through the utility from CustomModules, to the bytes
 * of an inherited serializer. It then ORs option flags into the first byte: bit 7 for additional
 * access rights, bit 5 for MIFARE Classic file-level support and bit 6 for SDM. The static
 * mUtility is filled in by every EV3CFileSettings constructor, so the serializers that read it can
 * rely on it once the settings object they receive exists.
 */
package com.ralvelor.nfclib.desfire;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.decoding.support.DecodeState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.cloud.RestfulRequestParameters;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IUtility;

/**
 * Holds only static members and the nested settings classes below, with no instance state of its
 * own.
 */
public class DESFireEV3CFile extends DESFireEV3File {
    /**
     * Shared by every nested settings class and overwritten with CustomModules.getUtility() each
     * time any EV3CFileSettings subclass is constructed. The value, record and data serializers
     * read it for concat and intToBytes.
     */
    private static IUtility mUtility;

    /**
     * Backup data file settings. They serialize like a standard data file, except that only the
     * MIFARE Classic flag is added on top of the base data bytes, never the SDM flag.
     */
    public static class BackupEV3CDataFileSettings extends EV3CDataFileSettings {
        public BackupEV3CDataFileSettings(
                IDESFireEV1.CommunicationType communicationType,
                byte readKey,
                byte writeKey,
                byte readWriteKey,
                byte changeKey,
                int fileSize) {
            // Short form: no additional access conditions and a null rights array, so bit 7 stays
            // clear in the serialized first byte.
            super(EV3FileType.DataBackup, communicationType, readKey, writeKey, readWriteKey, changeKey,
                    fileSize, (byte) 0, null);
        }

        public BackupEV3CDataFileSettings(
                IDESFireEV1.CommunicationType communicationType,
                byte readKey,
                byte writeKey,
                byte readWriteKey,
                byte changeKey,
                int fileSize,
                byte numberOfAdditionalAccessConditions,
                byte []numberOfAdditionalAccessRights) {
            super(EV3FileType.DataBackup, communicationType, readKey, writeKey, readWriteKey, changeKey,
                    fileSize, numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
        }

        /**
         * Starts from the data-file bytes, which already carry bit 7 when a rights array is
         * present. It ORs in 0x20 when MIFARE Classic support was switched on with
         * setMifareClassicFileLevelSupport, so a first byte of 0x80 becomes 0xA0.
         */
        public static byte[] toByteArray(BackupEV3CDataFileSettings settings) {
            byte[] result = EV3CDataFileSettings.toByteArray(settings);
            if(settings.mifareClassicFileLevelSupport == true) {
                result[0] |= (1 << 5);
            }
            return result;
        }
    }

    /**
     * Base of every settings class here. Its constructor only forwards to EV3FileSettings and
     * refreshes the shared mUtility, which is what lets the serializers use mUtility without a
     * null check once an instance exists.
     */
    public static abstract class EV3CFileSettings extends EV3FileSettings {
        EV3CFileSettings(EV3FileType fileType, IDESFireEV1.CommunicationType communicationType,
                       byte readKey, byte writeKey, byte readWriteKey, byte changeKey) {
            super(fileType, communicationType, readKey, writeKey, readWriteKey, changeKey);
            // Runs on every construction, so the latest value from CustomModules.getUtility()
            // replaces any earlier one for all classes in this file.
            DESFireEV3CFile.mUtility = CustomModules.getUtility();
        }
    };

    /**
     * Transaction MAC file settings. Besides the common fields they carry a key option byte, key
     * bytes and a key version, which toByteArray writes in that order after the EV3FileSettings
     * bytes. The TMC limit flag and value are stored for callers but are not written by
     * toByteArray.
     */
    public static class EV3CTransactionMacFileSettings extends EV3CFileSettings {
        // Control-flow counters used while decoding strings
        private static int transformCounter;
        private static int transformStep = 1;
        // Control-flow counters used by the accessors
        private static int decodeSlot;
        private static int apduState = 1;
        private static int charKey = -1380306993;
        /**
         * Key bytes placed between the option and version bytes. With the seven-argument
         * constructor this is an empty array, so nothing is inserted there.
         */
        byte[] mKey;
        byte mTmKeyOption;
        byte mTmKeyVersion;

        private boolean isTMCLimitEnabled = false;
        private byte[] tmcLimit;

        // Decodes an encoded string and stores the result in res[0]
        private static void transformChars(int counterLength, int counterXor, int offset, boolean reverse,
                                           String src, Object []res){
            // Builds a string of counterLength characters from src. Each character is offset by
            // counterXor and passed through RestfulRequestParameters.n with charKey, and the
            // result may then be rotated and reordered. The string is handed back through res[0]
            // because the method returns void. src must be non-null whenever counterLength is
            // positive, since the first loop reads from s.
            char []s = null;
            if(src != null) {
                transformCounter = (transformStep + 111) % 128;
                s = src.toCharArray();
            }

            DecodeState decodeState = new DecodeState();
            char[] buf1 = new char[counterLength];
            decodeState.i = 0;
            // Only INTag413DNA.CardDetails.k touches decodeState.i inside this loop body, so the
            // loop ends only if that call moves the index forward.
            while (decodeState.i < counterLength) {
                transformCounter = (transformStep + 57) % 128;
                decodeState.c = s[decodeState.i];
                buf1[decodeState.i] = (char)(decodeState.c + counterXor);
                int index = decodeState.i;
                buf1[index] = RestfulRequestParameters.n(buf1[index], charKey);
                INTag413DNA.CardDetails.k(decodeState, decodeState);
            }
            // Rotates left by offset: characters from offset onward move to the front and the
            // first offset characters move to the end. For example, length 5 with offset 2 turns
            // "abcde" into "cdeab". An offset larger than counterLength makes the length passed to
            // arraycopy negative, and arraycopy throws.
            if(offset > 0) {
                char[] temp = null;
                transformStep = (transformCounter + 79) % 128;
                decodeState.shift = offset;
                temp = new char[counterLength];
                System.arraycopy(buf1, 0, temp, 0, counterLength);
                System.arraycopy(temp, 0, buf1, (counterLength - decodeState.shift), decodeState.shift);
                System.arraycopy(temp, decodeState.shift, buf1, 0, (counterLength - decodeState.shift));
            }
            if(reverse == true) {
                char[] temp = null;
                temp = new char[counterLength];
                decodeState.i = 0;
                while(decodeState.i < counterLength) {
                    int step = transformStep + 125;
                    transformCounter = step % 128;
                    if (!((step % 2) == 0)) {
                        temp[decodeState.i] = buf1[counterLength << decodeState.i];
                    }
                    else {
                        temp[decodeState.i] = buf1[counterLength - decodeState.i - 1];
                    }
                    INTag413DNA.CardDetails.k(decodeState, decodeState);
                }
                buf1 = temp;
            }
            // The caller's array must have at least one slot; only index 0 is written.
            res[0] = new String(buf1);
        }

        public boolean isTMCLimitEnabled() {
            int slot = decodeSlot;
            int next = slot + 17;
            apduState = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            boolean enabled = this.isTMCLimitEnabled;
            slot += 97;
            apduState = slot % 128;
            return enabled;
        }

        /**
         * Changes only this field and the static counters. toByteArray never reads the flag.
         */
        public void setTMCLimitEnabled(boolean enableTMCLimit) {
            apduState = (decodeSlot + 9) % 128;
            this.isTMCLimitEnabled = enableTMCLimit;
            decodeSlot = (apduState + 67) % 128;
        }

        public byte[] getTmcLimit() {
            int step = apduState = (decodeSlot + 113) % 128;
            byte[] limit = this.tmcLimit;
            int next = step + 79;
            decodeSlot = next % 128;
            if (next % 2 != 0) {
                throw new ArithmeticException();
            }
            return limit;
        }

        /**
         * Keeps the caller's array reference as given. The limit is not part of the bytes
         * toByteArray produces.
         */
        public void setTmcLimit(byte[] tmcLimit) {
            apduState = (decodeSlot + 45) % 128;
            this.tmcLimit = tmcLimit;
            apduState = (decodeSlot + 113) % 128;
        }

        /**
         * Seven-argument form with no key bytes. toByteArray therefore emits just two bytes after
         * the base bytes: the option byte, then the version byte.
         */
        public EV3CTransactionMacFileSettings(
                IDESFireEV1.CommunicationType communicationType,
                byte readKey,
                byte writeKey,
                byte readWriteKey,
                byte changeKey,
                byte tmkeyoption,
                byte tmKeyVersion) {
            super(EV3FileType.TransactionMac, communicationType, readKey, writeKey, readWriteKey, changeKey);
            mTmKeyOption = tmkeyoption;
            mTmKeyVersion = tmKeyVersion;
            mKey = new byte[0];
        }

        /**
         * Eight-argument form taking explicit key bytes. A null key ends in UsageException before
         * the object can be used.
         */
        public EV3CTransactionMacFileSettings(
                IDESFireEV1.CommunicationType communicationType,
                byte readKey,
                byte writeKey,
                byte readWriteKey,
                byte changeKey,
                byte tmkeyoption,
                byte []tmKey,
                byte tmKeyVersion) {
            super(EV3FileType.TransactionMac, communicationType, readKey, writeKey, readWriteKey, changeKey);
            mTmKeyOption = tmkeyoption;
            mTmKeyVersion = tmKeyVersion;
            mKey = tmKey;
            // Any non-null key returns here, including an empty one. Only null falls through to
            // the exception below.
            if (tmKey != null) {
                return;
            }
            int keyCodeFromString = KeyEvent.keyCodeFromString("");
            int axisFromString = MotionEvent.axisFromString("");
            int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
            // The exception text is produced at run time by transformChars from the values these
            // platform calls return, then interned before being passed to UsageException.
            Object[] resObj = new Object[1];
            transformChars(keyCodeFromString + 52, axisFromString + 226, resolveSizeAndState + 16, false,
                    "",
                    resObj);
            throw new UsageException(((String) (resObj[0])).intern());
        }

        /**
         * Accepts the base type but casts it, so passing any settings object that is not a
         * transaction MAC one fails with ClassCastException. The output is the EV3FileSettings
         * bytes, then mTmKeyOption, then mKey, then mTmKeyVersion; a 16-byte key adds 18 bytes
         * after the base. Unlike the other serializers, it fetches the utility from CustomModules
         * directly instead of using mUtility.
         */
        public static byte[] toByteArray(EV3CFileSettings settings)
        {
            decodeSlot = (apduState + 79) % 128;
            EV3CTransactionMacFileSettings tmSettings = (EV3CTransactionMacFileSettings) settings;

            byte[] settingsAndOption = CustomModules.getUtility().concat(
                    DESFireEV3File.EV3FileSettings.toByteArray(settings),
                    new byte[] {tmSettings.mTmKeyOption});
            byte[] result = CustomModules.getUtility().concat(
                    settingsAndOption,
                    tmSettings.mKey,
                    new byte[] {tmSettings.mTmKeyVersion});
            apduState = (decodeSlot + 63) % 128;
            return result;
        }
    };

    /**
     * Value file settings: lower and upper limits, an initial value and two feature switches. They
     * serialize as the base bytes followed by three 4-byte integers and one feature byte, 13 bytes
     * in all after the base.
     */
    public static class ValueFileSettings extends EV3CFileSettings {
        final int lowerLimit;
        final int upperLimit;
        final boolean limitedCreditValueEnabled;
        final int initialValue;
        final boolean getFreeValueEnabled;
        final byte numberOfAdditionalAccessConditions;
        final byte [] numberOfAdditionalAccessRights;
        /**
         * Not final and not set by either constructor, so it starts false and is turned on only
         * through setMifareClassicFileLevelSupport before serializing.
         */
        boolean mifareClassicFileLevelSupport;

        public ValueFileSettings(
                IDESFireEV1.CommunicationType communicationType, byte readKey, byte writeKey, byte readWriteKey,
                byte changeKey, int lowerLimit, int upperLimit, int initialValue, boolean limitedCreditValueEnabled,
                boolean getFreeValueEnabled) {
            super(EV3FileType.Value, communicationType, readKey, writeKey, readWriteKey, changeKey);
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.limitedCreditValueEnabled = limitedCreditValueEnabled;
            this.initialValue = initialValue;
            this.getFreeValueEnabled = getFreeValueEnabled;
            // Short form: no additional access conditions and a null rights array, so toByteArray
            // leaves bit 7 clear.
            this.numberOfAdditionalAccessConditions = 0;
            this.numberOfAdditionalAccessRights = null;
        }

        /**
         * Long form. A non-null rights array sets bit 7 in the serialized first byte, while the
         * conditions count is only stored and returned by its getter.
         */
        public ValueFileSettings(
                IDESFireEV1.CommunicationType communicationType, byte readKey, byte writeKey, byte readWriteKey,
                byte changeKey, int lowerLimit, int upperLimit, int initialValue, boolean limitedCreditValueEnabled,
                boolean getFreeValueEnabled, byte numberOfAdditionalAccessConditions,
                byte [] numberOfAdditionalAccessRights) {
            super(EV3FileType.Value, communicationType, readKey, writeKey, readWriteKey, changeKey);
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.limitedCreditValueEnabled = limitedCreditValueEnabled;
            this.initialValue = initialValue;
            this.getFreeValueEnabled = getFreeValueEnabled;
            this.numberOfAdditionalAccessConditions = numberOfAdditionalAccessConditions;
            this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
        }

        public static byte[] toByteArray(ValueFileSettings settings)
        {
            // Enabled Features
            byte features = 0;
            // Feature byte: bit 0 for limitedCreditValueEnabled and bit 1 for getFreeValueEnabled.
            // Both enabled gives 0x03; neither gives 0x00.
            if(settings.limitedCreditValueEnabled) {
                features |= 0x01;
            }

            if(settings.getFreeValueEnabled) {
                features |= 0x02;
            }

            // Writes the lower limit, upper limit and initial value in that order, then the
            // feature byte. Neither the access-conditions count nor the rights array contents are
            // appended, only the rights array's presence flag below.
            byte[] result = mUtility.concat(
                    EV3CFileSettings.toByteArray(settings),
                    mUtility.intToBytes(settings.lowerLimit, 4),
                    mUtility.intToBytes(settings.upperLimit, 4),
                    mUtility.intToBytes(settings.initialValue, 4),
                    new byte[] {features}
            );
            // The flags go into the first byte returned by EV3CFileSettings.toByteArray. With a
            // rights array and MIFARE Classic support, a first byte of 0x01 becomes 0x01 | 0x80 |
            // 0x20 = 0xA1. Any non-null rights array sets bit 7, even an empty one.
            if(settings.numberOfAdditionalAccessRights != null) {
                result[0] |= (1 << 7);
            }
            if(settings.mifareClassicFileLevelSupport == true) {
                result[0] |= (1 << 5);
            }
            return result;
        }

        public boolean isMifareClassicFileLevelSupportEnabled() {
            return mifareClassicFileLevelSupport;
        }

        public void setMifareClassicFileLevelSupport(boolean mifareClassicFileLevelSupport) {
            this.mifareClassicFileLevelSupport = mifareClassicFileLevelSupport;
        }

        public byte getNumberOfAdditionalAccessConditions()
        {
            return numberOfAdditionalAccessConditions;
        }

        /**
         * Returns the stored array itself, so the caller and this object share it.
         */
        public byte[] getNumberOfAdditionalAccessRights()
        {
            return numberOfAdditionalAccessRights;
        }

        public boolean isLimitedCreditValueEnabled(){
            return limitedCreditValueEnabled;
        }

        public boolean isGetFreeValueEnabled(){
            return getFreeValueEnabled;
        }

        public int getUpperLimit() {
            return upperLimit;
        }

        public int getLowerLimit() {
            return lowerLimit;
        }

        public int getInitialValue() {
            return initialValue;
        }
    }

    /**
     * Common base for the linear and cyclic record kinds. The package-private constructor lets
     * only classes in this package, such as those two subclasses, create instances.
     */
    public static class RecordFileSettings extends EV3CFileSettings {
        final int recordSize;
        final int maxNumberOfRecords;
        /**
         * Read only by getCurrentNumberOfRecords; toByteArray does not write it.
         */
        final int currentNumberOfRecords;
        final byte numberOfAdditionalAccessConditions;
        final byte []numberOfAdditionalAccessRights;

        RecordFileSettings(EV3FileType fileType,
                           IDESFireEV1.CommunicationType communicationType, byte readKey, byte writeKey,
                           byte readWriteKey, byte changeKey,
                           int recordSize, int maxNumberOfRecords, int currentNumberOfRecords,
                           byte numberOfAdditionalAccessConditions,
                           byte []numberOfAdditionalAccessRights) {
            super(fileType, communicationType, readKey, writeKey, readWriteKey, changeKey);
            this.recordSize = recordSize;
            this.maxNumberOfRecords = maxNumberOfRecords;
            this.currentNumberOfRecords = currentNumberOfRecords;
            this.numberOfAdditionalAccessConditions = numberOfAdditionalAccessConditions;
            this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
        }

        /**
         * Appends the record size and the maximum record count as 3 bytes each through intToBytes,
         * adding 6 bytes after the base bytes. Bit 7 of the first byte marks a non-null rights
         * array; record files get no MIFARE Classic or SDM flag here.
         */
        public static byte []toByteArray(RecordFileSettings settings){
            byte[] result = mUtility.concat(
                    EV3CFileSettings.toByteArray(settings),
                    mUtility.intToBytes(settings.recordSize, 3),
                    mUtility.intToBytes(settings.maxNumberOfRecords, 3));

            if(settings.numberOfAdditionalAccessRights != null) {
                result[0] |= (1 << 7);
            }
            return result;
        }

        public int getCurrentNumberOfRecords() {
            return currentNumberOfRecords;
        }

        public int getMaxNumberOfRecords() {
            return maxNumberOfRecords;
        }

        public int getRecordSize() {
            return recordSize;
        }

        public byte getNumberOfAdditionalAccessConditions()
        {
            return numberOfAdditionalAccessConditions;
        }

        public byte[] getNumberOfAdditionalAccessRights()
        {
            return numberOfAdditionalAccessRights;
        }
    }

    /**
     * Linear record settings. Their constructors differ from the cyclic ones only in the file type
     * passed to the base class.
     */
    public static class LinearRecordFileSettings extends DESFireEV3CFile.RecordFileSettings {
        public LinearRecordFileSettings(
                IDESFireEV1.CommunicationType communicationType,
                byte readKey,
                byte writeKey,
                byte readWriteKey,
                byte changeKey,
                int recordSize,
                int maxNumberOfRecords,
                int currentNumberOfRecords) {
            super(EV3FileType.RecordLinear, communicationType, readKey, writeKey, readWriteKey, changeKey,
                    recordSize, maxNumberOfRecords, currentNumberOfRecords,(byte) 0, null);
        }

        public LinearRecordFileSettings(
                IDESFireEV1.CommunicationType communicationType,
                byte readKey,
                byte writeKey,
                byte readWriteKey,
                byte changeKey,
                int recordSize,
                int maxNumberOfRecords,
                int currentNumberOfRecords,
                byte numberOfAdditionalAccessConditions,
                byte []numberOfAdditionalAccessRights) {
            super(EV3FileType.RecordLinear, communicationType, readKey, writeKey, readWriteKey, changeKey,
                    recordSize, maxNumberOfRecords, currentNumberOfRecords,
                    numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
        }

        /**
         * Delegates to DESFireFile.RecordFileSettings.toByteArray and returns its bytes unchanged.
         * It does not call the RecordFileSettings serializer defined in this file.
         */
        public static byte[] toByteArray(DESFireFile.RecordFileSettings settings){
            byte[] result = DESFireFile.RecordFileSettings.toByteArray(settings);

            return result;
        }
    }

    public static class CyclicRecordFileSettings extends DESFireEV3CFile.RecordFileSettings {
        public CyclicRecordFileSettings(
                IDESFireEV1.CommunicationType communicationType,
                byte readKey,
                byte writeKey,
                byte readWriteKey,
                byte changeKey,
                int recordSize,
                int maxNumberOfRecords,
                int currentNumberOfRecords) {
            super(EV3FileType.RecordCyclic, communicationType, readKey, writeKey, readWriteKey, changeKey,
                    recordSize, maxNumberOfRecords, currentNumberOfRecords, (byte) 0, null);
        }

        public CyclicRecordFileSettings(
                IDESFireEV1.CommunicationType communicationType,
                byte readKey,
                byte writeKey,
                byte readWriteKey,
                byte changeKey,
                int recordSize,
                int maxNumberOfRecords,
                int currentNumberOfRecords,
                byte numberOfAdditionalAccessConditions,
                byte[]numberOfAdditionalAccessRights) {
            super(EV3FileType.RecordCyclic, communicationType, readKey, writeKey, readWriteKey, changeKey,
                    recordSize, maxNumberOfRecords, currentNumberOfRecords,
                    numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
        }

        /**
         * Delegates to this file's RecordFileSettings serializer and returns its bytes unchanged.
         * A cyclic file therefore serializes through the same steps as any other
         * RecordFileSettings, differing only in the file type given to the constructor.
         */
        public static byte[] toByteArray(DESFireEV3CFile.RecordFileSettings settings){
            byte[] result = DESFireEV3CFile.RecordFileSettings.toByteArray(settings);

            return result;
        }
    }

    /**
     * Standard data file settings. Unlike backup files, they can add both the MIFARE Classic flag
     * (0x20) and the SDM flag (0x40) to the first byte.
     */
    public static class StdEV3CDataFileSettings extends EV3CDataFileSettings {
        public StdEV3CDataFileSettings(
                IDESFireEV1.CommunicationType communicationType,
                byte readKey,
                byte writeKey,
                byte readWriteKey,
                byte changeKey,
                int fileSize) {
            super(EV3FileType.DataStandard, communicationType, readKey, writeKey, readWriteKey, changeKey,
                    fileSize, (byte) 0, null);
        }

        public StdEV3CDataFileSettings(
                IDESFireEV1.CommunicationType communicationType,
                byte readKey,
                byte writeKey,
                byte readWriteKey,
                byte changeKey,
                int fileSize,
                byte numberOfAdditionalAccessConditions,
                byte []numberOfAdditionalAccessRights) {
            super(EV3FileType.DataStandard, communicationType, readKey, writeKey, readWriteKey, changeKey,
                    fileSize, numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
        }

        public static byte[] toByteArray(StdEV3CDataFileSettings settings) {
            byte[] result = EV3CDataFileSettings.toByteArray(settings);
            if(settings.mifareClassicFileLevelSupport == true) {
                result[0] |= (1 << 5);
            }
            // Only the SDM on/off switch reaches the bytes here. The SDM offsets, lengths, access
            // rights and counter settings stored in EV3CDataFileSettings are not appended by this
            // method. With a rights array, MIFARE Classic and SDM all enabled, a first byte of
            // 0x00 becomes 0xE0.
            if(settings.isSDMEnabled == true) {
                result[0] |= (1 << 6);
            }
            return result;
        }
    }

    /**
     * Shared settings for standard and backup data files. The file size and access-condition
     * fields are fixed at construction; the MIFARE Classic and SDM options are mutable and set
     * through setters afterwards.
     */
    public static class EV3CDataFileSettings extends EV3CFileSettings
    {
        final int fileSize;
        final byte numberOfAdditionalAccessConditions;
        final byte numberOfAdditionalAccessRights[];
        /**
         * These options default to false or null because the constructor never sets them. They
         * must be set before a subclass toByteArray is called for them to take effect.
         */
        boolean mifareClassicFileLevelSupport;
        boolean isSDMEnabled;
        boolean isUIDMirroringEnabled;
        boolean isSDMReadCounterEnabled;
        boolean isSDMReadCounterLimitEnabled;
        boolean isSDMEncryptFileDataEnabled;
        /**
         * SDM byte arrays. Their setters keep the caller's reference, and nothing in this file
         * checks their lengths or serializes them.
         */
        byte []sdmAccessRights;
        byte []uidOffset;
        byte []sdmReadCounterOffset;
        byte []piccDataOffset;
        byte []sdmMacInputOffset;
        byte []sdmEncryptionOffset;
        byte [] sdmEncryptionLength;
        byte [] sdmMacOffset;
        byte []sdmReadCounterLimit;

        EV3CDataFileSettings(EV3FileType fileType, IDESFireEV1.CommunicationType communicationType, byte readKey,
                             byte writeKey, byte readWriteKey, byte changeKey,
                             int fileSize, byte numberOfAdditionalAccessConditions,
                             byte numberOfAdditionalAccessRights[]) {
            super(fileType, communicationType, readKey, writeKey, readWriteKey, changeKey);
            this.fileSize = fileSize;
            this.numberOfAdditionalAccessConditions = numberOfAdditionalAccessConditions;
            this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
        }

        public int getFileSize() {
            return fileSize;
        }

        public byte getNumberOfAdditionalAccessConditions() {
            return numberOfAdditionalAccessConditions;
        }

        public byte[] getNumberOfAdditionalAccessRights() {
            return numberOfAdditionalAccessRights;
        }

        public boolean isSDMEnabled() {
            return isSDMEnabled;
        }

        public void setSDMEnabled(boolean sdmEnabled) {
            isSDMEnabled = sdmEnabled;
        }

        public boolean isUIDMirroringEnabled() {
            return isUIDMirroringEnabled;
        }

        public void setUIDMirroringEnabled(boolean uidMirroringEnabled) {
            isUIDMirroringEnabled = uidMirroringEnabled;
        }

        public boolean isSDMReadCounterEnabled() {
            return isSDMReadCounterEnabled;
        }

        public void setSDMReadCounterEnabled(boolean sdmReadCounterEnabled) {
            isSDMReadCounterEnabled = sdmReadCounterEnabled;
        }

        public boolean isSDMReadCounterLimitEnabled() {
            return isSDMReadCounterLimitEnabled;
        }

        public void setSDMReadCounterLimitEnabled(boolean sdmReadCounterLimitEnabled) {
            isSDMReadCounterLimitEnabled = sdmReadCounterLimitEnabled;
        }

        public boolean isSDMEncryptFileDataEnabled() {
            return isSDMEncryptFileDataEnabled;
        }

        public void setSDMEncryptFileDataEnabled(boolean isSDMEncryptFileDataEnabled) {
            this.isSDMEncryptFileDataEnabled = isSDMEncryptFileDataEnabled;
        }

        public byte[] getSdmAccessRights() {
            return sdmAccessRights;
        }

        public void setSdmAccessRights(byte[] sdmAccessKeyAssignment) {
            this.sdmAccessRights = sdmAccessKeyAssignment;
        }

        public byte[] getUidOffset() {
            return uidOffset;
        }

        public void setUidOffset(byte[] uidOffset) {
            this.uidOffset = uidOffset;
        }

        public byte[] getSdmReadCounterOffset() {
            return sdmReadCounterOffset;
        }

        public void setSdmReadCounterOffset(byte[] sdmReadCounterOffset) {
            this.sdmReadCounterOffset = sdmReadCounterOffset;
        }

        public byte[] getPiccDataOffset() {
            return piccDataOffset;
        }

        public void setPiccDataOffset(byte[] piccDataOffset) {
            this.piccDataOffset = piccDataOffset;
        }

        public byte[] getSdmMacInputOffset() {
            return sdmMacInputOffset;
        }

        public void setSdmMacInputOffset(byte[] sdmMacInputOffset) {
            this.sdmMacInputOffset = sdmMacInputOffset;
        }

        public byte[] getSdmEncryptionOffset() {
            return sdmEncryptionOffset;
        }

        public void setSdmEncryptionOffset(byte[] sdmEncryptionOffset) {
            this.sdmEncryptionOffset = sdmEncryptionOffset;
        }

        public byte[] getSdmEncryptionLength() {
            return sdmEncryptionLength;
        }

        public void setSdmEncryptionLength(byte[] sdmEncryptionLength) {
            this.sdmEncryptionLength = sdmEncryptionLength;
        }

        public byte[] getSdmMacOffset() {
            return sdmMacOffset;
        }

        public void setSdmMacOffset(byte[] sdmMacOffset) {
            this.sdmMacOffset = sdmMacOffset;
        }

        public byte[] getSdmReadCounterLimit() {
            return sdmReadCounterLimit;
        }

        public void setSdmReadCounterLimit(byte[] sdmReadCounterLimit) {
            this.sdmReadCounterLimit = sdmReadCounterLimit;
        }

        public boolean isMifareClassicFileLevelSupportEnabled() {
            return mifareClassicFileLevelSupport;
        }

        public void setMifareClassicFileLevelSupport(boolean mifareClassicFileLevelSupport) {
            this.mifareClassicFileLevelSupport = mifareClassicFileLevelSupport;
        }

        /**
         * Appends the file size as 3 bytes after the base bytes and sets bit 7 when a rights array
         * is present. The standard and backup serializers call this first and then OR their own
         * bits into the same first byte, so bit 7 survives alongside 0x20 and 0x40.
         */
        public static byte[] toByteArray(EV3CDataFileSettings settings)
        {
            byte[] result = mUtility.concat(
                    EV3CFileSettings.toByteArray(settings),
                    mUtility.intToBytes(settings.fileSize, 3)
                    );
            if(settings.numberOfAdditionalAccessRights != null) {
                result[0] |= (1 << 7);
            }
            return result;
        }
    }
}
