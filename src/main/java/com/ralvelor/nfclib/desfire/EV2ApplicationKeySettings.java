/*
 * Holds an application's key settings in the EV2 form: the EV1 fields from the parent class, plus
 * an optional third settings byte with key set, VC key and capability data flags. When key sets
 * are enabled, it also holds the active key set version, key set count, maximum key size and roll
 * access right. Instances come from the byte-array constructors, from
 * createEV2ApplicationKeySettings for a layout without the third settings byte, or from the nested
 * Builder, and toByteArray writes them back in the layout the constructors read. The Builder
 * forwards the EV1 setters to the parent builder, checks the key set count and key size, and
 * copies everything into a new instance in buildSettings. A failed check throws UsageException
 * with a message that decodeString produces from a static byte table.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.decoder.support.DecodeState2;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.exceptions.UsageException;

public class EV2ApplicationKeySettings extends EV1ApplicationKeySettings{

    /**
     * Flag from bit 0x04 of the third settings byte; it is one of the three flags whose presence
     * makes toByteArray emit the extension bytes.
     */
    protected boolean applicationCapabilityData;
    /**
     * Flag from bit 0x02 of the third settings byte.
     */
    protected boolean applicationVCKeys;
    /**
     * Bit 0x01 of the third settings byte; it decides whether the constructors read the four key
     * set values below and whether toByteArray writes them.
     */
    protected boolean applicationKeySets;
    /**
     * Key set values are held as int, so a byte argument is sign-extended: an input byte 0x80
     * becomes -128 here, and toByteArray casts it back to the same byte.
     */
    protected int activeKeySetVersion;
    protected int numberOfKeySets;
    protected int maxKeySize;
    /**
     * Kept to its low three bits (0..7) when parsed from arrays; the seven-argument constructor
     * stores it unmasked.
     */
    protected byte rollKeysetAccessRight;

    /**
     * Bit in the second settings byte that says a third settings byte follows; toByteArray sets it
     * whenever any of the extension flags is true.
     */
    protected static final byte KEYSETTING3_PRESENT = 0x10;// 0b00010000

    /**
     * Used by the factory and buildSettings, which fill the fields through setters;
     * applicationKeySets and the key set numbers keep their Java defaults of false and 0 here.
     */
    EV2ApplicationKeySettings(){
        applicationCapabilityData = false;
        applicationVCKeys = false;
    }
    /**
     * Parses the separate settings bytes; the four key set arguments are stored as given only when
     * keySettings2 has 0x10 and appKeySettings3 has bit 0x01, and are ignored otherwise.
     */
    public EV2ApplicationKeySettings(byte appKeySettingsByte, byte keySettings2, byte appKeySettings3, byte appKeySetVersion, byte numberOfKeySets, byte maxKeySize, byte rollKeysetAccessRight){
        super(appKeySettingsByte, keySettings2);

        applicationCapabilityData = false;
        applicationVCKeys = false;

        // Example: keySettings2 0x15 contains 0x10, and appKeySettings3 0x05 turns on key sets and
        // capability data but not VC keys.
        if( (keySettings2&KEYSETTING3_PRESENT)== KEYSETTING3_PRESENT){
            setApplicationKeySets((appKeySettings3&0x01)==0x01? true:false);
            setApplicationVCKeys((appKeySettings3&0x02)==0x02? true:false);
            setApplicationCapabilityData((appKeySettings3&0x04)==0x04? true:false);
        }
        // When the 0x10 bit was clear, applicationKeySets is still false here, so the key set
        // values stay 0.
        if(isApplicationKeySetsSet()){
            setActiveKeySetVersion(appKeySetVersion);
            setNumberOfKeySets(numberOfKeySets);
            setMaxKeySize(maxKeySize);
            setRollKeysetAccessRight(rollKeysetAccessRight);
        }
    }
    /**
     * Reads the same layout as the seven-argument constructor from one array: indexes 0 and 1 are
     * the EV1 settings, 2 is the third settings byte, and 3 to 6 are the key set values; missing
     * trailing bytes leave their fields at 0.
     */
    public EV2ApplicationKeySettings(byte[] aryAppKeySettings){
        super(aryAppKeySettings);
        applicationCapabilityData = false;
        applicationVCKeys = false;


        // Index 1 is read before the length test, so the array needs at least two bytes; the
        // length test guards only index 2.
        if( ((aryAppKeySettings[1])&KEYSETTING3_PRESENT)==KEYSETTING3_PRESENT && aryAppKeySettings.length >=3){
            setApplicationKeySets((aryAppKeySettings[2]&0x01)==0x01?true:false);
            setApplicationVCKeys((aryAppKeySettings[2]&0x02)==0x02?true:false);
            setApplicationCapabilityData((aryAppKeySettings[2]&0x04)==0x04?true:false);
        }
        // Each key set value needs both the flag and its own index, so a five-byte array stores
        // version and count but leaves max size and roll right at 0.
        if(isApplicationKeySetsSet() && aryAppKeySettings.length >=4){
            setActiveKeySetVersion(aryAppKeySettings[3]);
        }
        if(isApplicationKeySetsSet() && aryAppKeySettings.length >=5){
            setNumberOfKeySets(aryAppKeySettings[4]);
        }
        if(isApplicationKeySetsSet() && aryAppKeySettings.length >=6){
            setMaxKeySize(aryAppKeySettings[5]);
        }
        if(isApplicationKeySetsSet() && aryAppKeySettings.length >=7){
            // Example: a byte of 0x1A masked with 0x07 gives 2.
            setRollKeysetAccessRight((byte) (aryAppKeySettings[6]&0x07));
        }
    }

    /**
     * Builds settings from a layout with no third settings byte: ver[0] holds the access flags and
     * change right, ver[1] holds the key count and key type, and the key set values start directly
     * at ver[2].
     */
    static EV2ApplicationKeySettings createEV2ApplicationKeySettings(byte[] ver) {
        EV2ApplicationKeySettings appKeySettings = new EV2ApplicationKeySettings();
        // Low nibble bits are 8 for settings changeable and 1 for master key changeable; bits 2
        // and 4 are inverted, so a set bit means authentication is not required. Example: ver[0] =
        // 0x2B gives low nibble 0xB, so settings and master key are changeable, file management
        // needs no authentication and file configuration needs it.
        byte mByte = (byte) (ver[0] & 0x0F);
        if ((mByte & 8) == 8) {
            appKeySettings.setAppKeySettingsChangeable(true);
        } else {
            appKeySettings.setAppKeySettingsChangeable(false);
        }

        if ((mByte & 1) == 1) {
            appKeySettings.setAppMasterKeyChangeable(true);
        } else {
            appKeySettings.setAppMasterKeyChangeable(false);
        }

        if ((mByte & 2) == 2) {
            appKeySettings.setAuthenticationRequiredForFileManagement(false);
        } else {
            appKeySettings.setAuthenticationRequiredForFileManagement(true);
        }

        if ((mByte & 4) == 4) {
            appKeySettings.setAuthenticationRequiredForFileConfigurationData(false);
        } else {
            appKeySettings.setAuthenticationRequiredForFileConfigurationData(true);
        }
        // The high nibble is shifted down, so 0x2B gives 2; the field is written directly rather
        // than through a setter.
        appKeySettings.appKeyChangeAccessRight = (byte)(((ver[0] & 0xF0) >> 4)&0x0F);

        // Only the low nibble counts keys, so ver[1] = 0x85 gives 5; the whole byte goes to the
        // key type lookup.
        appKeySettings.setMaxNumberOfApplicationKeys((byte) (ver[1] & 0x0F));
        appKeySettings.setKeyTypeOfApplicationKeys(getKeyTypeBaseOnKeySettingBytes(ver[1]));
        // This layout carries no ISO file identifier flag, so the factory stores false.
        appKeySettings.setIsoFileIdentifierPresent(false);

        // Unlike the constructors, the version at ver[2] is stored even without key sets;
        // applicationKeySets becomes true only once the count at ver[3] is present, and VC keys
        // and capability data stay false.
        if(ver.length >=3){
            appKeySettings.setActiveKeySetVersion(ver[2]);
        }
        if(ver.length >=4){
            appKeySettings.setApplicationKeySets(true);
            appKeySettings.setNumberOfKeySets(ver[3]);
        }
        if(ver.length >=5){
            appKeySettings.setMaxKeySize(ver[4]);
        }
        if(ver.length >=6){
            appKeySettings.setRollKeysetAccessRight((byte) (ver[5]&0x07));
        }
        return appKeySettings;
    }

    public boolean isApplicationCapabilityDataSet() {
        return applicationCapabilityData;
    }

    void setApplicationCapabilityData(boolean applicationCapabilityData){
        this.applicationCapabilityData = applicationCapabilityData;
    }

    public boolean isApplicationVCKeysSet(){
        return applicationVCKeys;
    }

    void setApplicationVCKeys(boolean applicationVCKeys){
        this.applicationVCKeys = applicationVCKeys;
    }

    public boolean isApplicationKeySetsSet(){
        return applicationKeySets;
    }

    void setApplicationKeySets(boolean applicationKeySets){
        this.applicationKeySets = applicationKeySets;
    }

    public int getActiveKeySetVersion() {
        return activeKeySetVersion;
    }
    /**
     * Package-private alias that returns the same field as getActiveKeySetVersion.
     */
    int getApplicationKeySetVersion() {
        return activeKeySetVersion;
    }

    void setActiveKeySetVersion(int activeKeySetVersion){
        this.activeKeySetVersion = activeKeySetVersion;
    }

    public int getNumberOfKeySets() {
        return numberOfKeySets;
    }

    void setNumberOfKeySets(int numberOfKeySets){
        this.numberOfKeySets = numberOfKeySets;
    }

    public int getMaxKeySize() {
        return maxKeySize;
    }

    void setMaxKeySize(int maxKeySize){
        this.maxKeySize = maxKeySize;
    }

    public byte getRollKeysetAccessRight() {
        return rollKeysetAccessRight;
    }

    void setRollKeysetAccessRight(byte rollKeysetAccessRight){
        this.rollKeysetAccessRight = rollKeysetAccessRight;
    }

    /**
     * Starts from the parent encoding. When any of the three flags is true, it sets 0x10 in the
     * second byte and appends the third settings byte; it appends the four key set bytes only when
     * key sets are enabled. Example: parent bytes {0x0F, 0x05} with key sets only, version 0, 3
     * sets, max size 16 and roll right 0 give {0x0F, 0x15, 0x01, 0x00, 0x03, 0x10, 0x00}, which
     * the byte-array constructor reads back to the same values.
     */
    @Override
    public byte[] toByteArray(){
        byte[] aryEV1AppKeySetting = super.toByteArray();
        byte[] aryAppKeySettings = null;
        byte[] aryKeySettings = null;
        byte keySettings = 0;
        boolean extNeeded =false;
        if( applicationCapabilityData || applicationVCKeys || applicationKeySets ){
            extNeeded = true;
            // The flag is OR-ed into the parent array itself, which then becomes the front of the
            // result.
            aryEV1AppKeySetting[1] |= KEYSETTING3_PRESENT;
        }
        // Each int is cut to its low byte; the array is appended only when applicationKeySets is
        // true.
        byte[] aryKeySets = new byte[]{
                (byte) activeKeySetVersion,
                (byte) numberOfKeySets,
                (byte) maxKeySize,
                rollKeysetAccessRight
        };

        // Bit positions match the parsing in the constructors: 0x04 for capability data, 0x02 for
        // VC keys and 0x01 for key sets.
        if(applicationCapabilityData){
            keySettings = (byte)(keySettings|0x04);
        }
        if(applicationVCKeys){
            keySettings = (byte)(keySettings|0x02);
        }
        if(applicationKeySets){
            keySettings = (byte)(keySettings|0x01);
        }
        // With no extension, the parent bytes are returned unchanged, so the 0x10 bit is whatever
        // the parent wrote.
        if(!extNeeded){
            aryAppKeySettings = aryEV1AppKeySetting;
        } else{
            aryKeySettings = new byte[]{keySettings};
            if (applicationKeySets) {
                aryAppKeySettings = CustomModules.getUtility().concat(aryEV1AppKeySetting, aryKeySettings, aryKeySets);
            } else {
                aryAppKeySettings = CustomModules.getUtility().concat(
                        new byte[][]{
                                aryEV1AppKeySetting,
                                aryKeySettings
                        }
                );
            }
        }
        return aryAppKeySettings;
    }

    /**
     * Returns only the parent class encoding, without the 0x10 flag or the extension bytes that
     * toByteArray adds.
     */
    public byte[] toByteArrayEV2(){
        return super.toByteArray();
    }
    /**
     * Builds EV2 settings: each overridden EV1 setter forwards to its Impl method, and the EV2
     * values wait in the fields below until buildSettings copies them. The overrides declare the
     * EV1 Builder as their return type, so chaining an EV2-only setter after one of them needs a
     * cast.
     */
    public static class Builder extends EV1ApplicationKeySettings.Builder{
        /**
         * Static and shared by every Builder; decodeString writes it as it steps.
         */
        private static int scratchIndex;
        private static short[] shortTable;
        private static byte[] keyBytes;

        /**
         * Read by decodeString when it steps scratchIndex; it is not written anywhere in this
         * class.
         */
        private static int stateSeed =1;
        /**
         * Fixed values that go, together with the call arguments, into the helper functions
         * decodeString uses.
         */
        private static int keyOffset =-402151368;
        private static int keyBase =-667364084;
        private static int keyMask =-777401362;
        // counters stepped by the obfuscated control flow
        private static int stateCounter =1;
        /**
         * Static like stateCounter, so all Builder instances and threads step the same pair of
         * values.
         */
        private static int clearMask;


        /**
         * EV2 values that buildSettings copies into the settings; they change only through the
         * setters below.
         */
        private boolean applicationCapabilityData;
        private boolean applicationVCKeys;
        private boolean applicationKeySets;
        private int activeKeySetVersion;
        private int numberOfKeySets;
        private int maxKeySize;
        private byte rollKeysetAccessRight;

        static {
            // Table that decodeString reads the message characters from, walking it backwards.
            byte[] xorKeys = {44, 76, -15, -27, 5, 79, 32, 90, -26, 7, 74, 73, -8, 50, 15, -9, 54, 8, 76, 67, -14, -13, 65,
                    39, 25, 75, -5, 70, 39, 19, -32, -18, -97, 14, 67, 59, 26, -7, -9, 65, 76, -109, 53, -120, -103, 121,
                    -106, -126, -65, -33, 118, -117, -107, -126, -41, 64, -120, -55, 71, -125, -68, -115, -116, -66, -40,
                    64, -80, -102, -99, -8, 108, -97, -31, -16, 115, -100, -97};
            keyBytes = xorKeys;
        }
        /**
         * Defaults are no extension flags, version 0, two key sets (the smallest count
         * setNumberOfKeySets accepts), a maximum key size of 24 and a roll access right of 0.
         */
        public Builder(){
            applicationCapabilityData = false;
            applicationVCKeys = false;
            applicationKeySets = false;
            activeKeySetVersion = 0;
            numberOfKeySets = 2;
            maxKeySize = 24;
            rollKeysetAccessRight = 0;
        }
        /**
         * Delegates to the Impl method, which calls the parent builder's setter; the counters are
         * stepped before and after the call.
         */
        @Override
        public EV1ApplicationKeySettings.Builder setAppKeyChangeAccessRight(byte appKeyChangeAccessRight) {
            clearMask = (stateCounter + 23) % 128;
            EV2ApplicationKeySettings.Builder builder = setAppKeyChangeAccessRightImpl(appKeyChangeAccessRight);
            stateCounter = (clearMask + 41) % 128;
            return builder;
        }

        @Override
        public EV1ApplicationKeySettings.Builder setAppKeySettingsChangeable(boolean appKeySettingsChangeable) {
            int vv = clearMask + 81;
            stateCounter = vv % 128;
            EV2ApplicationKeySettings.Builder builder = setAppKeySettingsChangeableImpl(appKeySettingsChangeable);
            if (vv % 2 != 0) {
                return builder;
            }
            throw new ArithmeticException();
        }

        @Override
        public EV1ApplicationKeySettings.Builder setAppMasterKeyChangeable(boolean appMasterKeyChangeable) {
            int v = clearMask + 93;
            stateCounter = v % 128;
            if (v % 2 != 0) {
                EV2ApplicationKeySettings.Builder builder = setAppMasterKeyChangeableImpl(appMasterKeyChangeable);
                int vn = clearMask + 117;
                stateCounter = vn % 128;
                if (vn % 2 != 0) {
                    return builder;
                }
                throw null;
            }
            setAppMasterKeyChangeableImpl(appMasterKeyChangeable);
            throw null;
        }


        @Override
        public EV1ApplicationKeySettings.Builder setAuthenticationRequiredForDirectoryConfigurationData(boolean authenticationRequiredForDirectoryConfigurationData) {
            int v = clearMask + 69;
            stateCounter = v % 128;
            EV2ApplicationKeySettings.Builder builder = setAuthenticationRequiredForDirectoryConfigurationDataImpl(authenticationRequiredForDirectoryConfigurationData);
            if (v % 2 != 0) {
                clearMask = (stateCounter + 89) % 128;
                return builder;
            }
            throw new ArithmeticException();
        }

        @Override
        public EV1ApplicationKeySettings.Builder setAuthenticationRequiredForFileManagement(boolean authenticationRequiredForFileManagement) {
            clearMask = (stateCounter + 45) % 128;
            EV2ApplicationKeySettings.Builder builder = setAuthenticationRequiredForFileManagementImpl(authenticationRequiredForFileManagement);
            stateCounter = (clearMask + 27) % 128;
            return builder;
        }

        @Override
        public EV1ApplicationKeySettings.Builder setIsoFileIdentifierPresent(boolean isoFileIdentifierPresent) {
            stateCounter = (clearMask + 95) % 128;
            EV2ApplicationKeySettings.Builder builder = setIsoFileIdentifierPresentImpl(isoFileIdentifierPresent);
            stateCounter = (clearMask + 7) % 128;
            return builder;
        }

        @Override
        public EV1ApplicationKeySettings.Builder setKeyTypeOfApplicationKeys(KeyType keyTypeOfApplicationKeys) {
            int v = stateCounter + 15;
            clearMask = v % 128;
            if (v % 2 != 0) {
                setKeyTypeOfApplicationKeysImpl(keyTypeOfApplicationKeys);
                throw null;
            }
            EV2ApplicationKeySettings.Builder builder = setKeyTypeOfApplicationKeysImpl(keyTypeOfApplicationKeys);
            return builder;
        }

        @Override
        public EV1ApplicationKeySettings.Builder setMaxNumberOfApplicationKeys(int maxNumberOfApplicationKeys) {
            int v = stateCounter + 43;
            clearMask = v % 128;
            if (v % 2 != 0) {
                setMaxNumberOfApplicationKeysImpl(maxNumberOfApplicationKeys);
                throw null;
            }
            EV2ApplicationKeySettings.Builder builder = setMaxNumberOfApplicationKeysImpl(maxNumberOfApplicationKeys);
            int v2 = clearMask + 55;
            stateCounter = v2 % 128;
            if (v2 % 2 == 0) {
                throw null;
            }
            return builder;
        }


        /**
         * Creates the settings through buildSettings; the declared return type is the EV1 type, so
         * callers cast to reach the EV2 getters.
         */
        @Override
        public EV1ApplicationKeySettings build(){
            int vv = clearMask + 29;
            stateCounter = vv % 128;
            if (vv % 2 != 0) {
                EV2ApplicationKeySettings obj = buildSettings();
                clearMask = (stateCounter + 65) % 128;
                return obj;
            }
            buildSettings();
            throw null;
        }

        /**
         * Each Impl method stores the value through the parent builder's setter and returns this
         * builder typed as the EV2 Builder.
         */
        public EV2ApplicationKeySettings.Builder setAppMasterKeyChangeableImpl(boolean appMasterKeyChangeable) {
            int h = stateCounter + 71;
            clearMask = h % 128;
            if (h % 2 != 0) {
                super.setAppMasterKeyChangeable(appMasterKeyChangeable);
                throw null;
            }
            super.setAppMasterKeyChangeable(appMasterKeyChangeable);
            return this;
        }


        public EV2ApplicationKeySettings.Builder setAuthenticationRequiredForDirectoryConfigurationDataImpl(boolean authenticationRequiredForDirectoryConfigurationData) {
            int vv = clearMask + 119;
            stateCounter = vv % 128;
            if (vv % 2 == 0) {
                super.setAuthenticationRequiredForDirectoryConfigurationData(authenticationRequiredForDirectoryConfigurationData);
                throw null;
            }
            super.setAuthenticationRequiredForDirectoryConfigurationData(authenticationRequiredForDirectoryConfigurationData);
            return this;
        }

        public EV2ApplicationKeySettings.Builder setAppKeySettingsChangeableImpl(boolean appKeySettingsChangeable) {
            int g = stateCounter + 87;
            clearMask = g % 128;
            if (g % 2 != 0) {
                super.setAppKeySettingsChangeable(appKeySettingsChangeable);
                throw null;
            }
            super.setAppKeySettingsChangeable(appKeySettingsChangeable);
            int g2 = stateCounter + 89;
            clearMask = g2 % 128;
            if (g2 % 2 != 0) {
                throw new ArithmeticException();
            }
            return this;
        }


        public EV2ApplicationKeySettings.Builder setAuthenticationRequiredForFileManagementImpl(boolean authenticationRequiredForFileManagement) {
            int vv = stateCounter + 69;
            clearMask = vv % 128;
            if (vv % 2 != 0) {
                super.setAuthenticationRequiredForFileManagement(authenticationRequiredForFileManagement);
                throw null;
            }
            super.setAuthenticationRequiredForFileManagement(authenticationRequiredForFileManagement);
            return this;
        }

        public EV2ApplicationKeySettings.Builder setAppKeyChangeAccessRightImpl(byte appKeyChangeAccessRight) {
            int v = stateCounter + 57;
            clearMask = v % 128;
            if (v % 2 != 0) {
                super.setAppKeyChangeAccessRight(appKeyChangeAccessRight);
                throw new ArithmeticException();
            }
            super.setAppKeyChangeAccessRight(appKeyChangeAccessRight);
            int v2 = clearMask + 19;
            stateCounter = v2 % 128;
            if (v2 % 2 != 0) {
                return this;
            }
            throw new ArithmeticException();
        }

        public EV2ApplicationKeySettings.Builder setMaxNumberOfApplicationKeysImpl(int maxNumberOfApplicationKeys) {
            int v = stateCounter + 55;
            clearMask = v % 128;
            if (v % 2 != 0) {
                super.setMaxNumberOfApplicationKeys(maxNumberOfApplicationKeys);
                throw new ArithmeticException();
            }
            super.setMaxNumberOfApplicationKeys(maxNumberOfApplicationKeys);
            return this;
        }

        public EV2ApplicationKeySettings.Builder setIsoFileIdentifierPresentImpl(boolean isoFileIdentifierPresent) {
            stateCounter = (clearMask + 95) % 128;
            super.setIsoFileIdentifierPresent(isoFileIdentifierPresent);
            int i3 = stateCounter + 49;
            clearMask = i3 % 128;
            if (i3 % 2 != 0) {
                throw new ArithmeticException();
            }
            return this;
        }

        public EV2ApplicationKeySettings.Builder setKeyTypeOfApplicationKeysImpl(KeyType keyTypeOfApplicationKeys) {
            int vv = clearMask + 35;
            stateCounter = vv % 128;
            if (vv % 2 == 0) {
                super.setKeyTypeOfApplicationKeys(keyTypeOfApplicationKeys);
                throw new ArithmeticException();
            }
            super.setKeyTypeOfApplicationKeys(keyTypeOfApplicationKeys);
            int v = clearMask + 73;
            stateCounter = v % 128;
            if (v % 2 != 0) {
                return this;
            }
            throw null;
        }

        /**
         * The EV2 setters store into the builder fields only; nothing reaches a settings object
         * until buildSettings runs.
         */
        public EV2ApplicationKeySettings.Builder setApplicationCapabilityData(boolean applicationCapabilityData){
            int vv = stateCounter + 117;
            clearMask = vv % 128;
            if (vv % 2 != 0) {
                this.applicationCapabilityData = applicationCapabilityData;
                throw null;
            }
            this.applicationCapabilityData = applicationCapabilityData;
            stateCounter = (clearMask + 113) % 128;
            return this;
        }

        public EV2ApplicationKeySettings.Builder setApplicationVCKeys(boolean applicationVCKeys){
            clearMask = (stateCounter + 77) % 128;
            this.applicationVCKeys = applicationVCKeys;
            stateCounter = (clearMask + 41) % 128;
            return this;

        }

        public EV2ApplicationKeySettings.Builder setApplicationKeySets(boolean applicationKeySets){
            int v = clearMask + 123;
            stateCounter = v % 128;
            if (v % 2 == 0) {
                this.applicationKeySets = applicationKeySets;
                throw null;
            }
            this.applicationKeySets = applicationKeySets;
            return this;
        }

        public EV2ApplicationKeySettings.Builder setActiveKeySetVersion(int activeKeySetVersion){
            int vv = stateCounter + 101;
            clearMask = vv % 128;
            if (vv % 2 != 0) {
                this.activeKeySetVersion = activeKeySetVersion;
                throw null;
            }
            this.activeKeySetVersion = activeKeySetVersion;
            int vv2 = clearMask + 67;
            stateCounter = vv2 % 128;
            if (vv2 % 2 == 0) {
                throw new ArithmeticException();
            }
            return this;
        }

        /**
         * Writes the same field as setActiveKeySetVersion.
         */
        public EV2ApplicationKeySettings.Builder setApplicationKeySetVersion(int activeKeySetVersion){
            clearMask = (stateCounter + 1) % 128;
            this.activeKeySetVersion = activeKeySetVersion;
            stateCounter = (clearMask + 99) % 128;
            return this;
        }


        /**
         * Accepts 2 through 16 inclusive; both bounds are tested before the value is stored, so a
         * rejected call leaves the previous count in place. Example: 16 passes, while 1 and 17
         * both fall through to the UsageException below.
         */
        public EV2ApplicationKeySettings.Builder setNumberOfKeySets(int numberOfKeySets){
            int v = clearMask;
            stateCounter = (v + 123) % 128;
            if (numberOfKeySets >= 2) {
                v += 89;
                int v2 = v % 128;
                stateCounter = v2;
                if (numberOfKeySets <= 16) {
                    this.numberOfKeySets = numberOfKeySets;
                    v2 += 21;
                    clearMask = v2 % 128;
                    return this;
                }
            }
            // number of key sets outside 2..16: build the error message and fail
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int alpha = Color.alpha(0);
            short delta = (short) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) - 96);
            int resolveOpacity = Drawable.resolveOpacity(0, 0);
            byte mask = (byte) (TextUtils.indexOf("", "", 0) - 50);
            Object[] result = new Object[1];
            // decodeString puts its output into result[0], which is interned and used as the
            // exception message.
            decodeString(-52 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), -967730146 - alpha, delta,
                    resolveOpacity - 160505480, mask, result);
            throw new UsageException(((String) result[0]).intern());
        }

        /**
         * Only an upper bound is checked, so zero and negative sizes are stored; the bound, 99 or
         * 25, is picked by the parity of clearMask + 125, and the default of 24 passes either one.
         */
        public EV2ApplicationKeySettings.Builder setMaxKeySize(int maxKeySize){
            int v = clearMask;
            int v2 = v + 125;
            stateCounter = v2 % 128;
            if (v2 % 2 == 0 ? maxKeySize <= 99 : maxKeySize <= 25) {
                this.maxKeySize = maxKeySize;
                v += 109;
                stateCounter = v % 128;
                if (v % 2 == 0) {
                    throw null;
                }
                return this;
            }
            // key size too large: build the error message and fail
            int defaultSize = View.getDefaultSize(0, 0);
            int green = Color.green(0);
            float minVolume = AudioTrack.getMinVolume();
            short delta = (short) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) - 88);
            int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
            byte mask = (byte) (-7 - Drawable.resolveOpacity(0, 0));
            Object[] result = new Object[1];
            // As in setNumberOfKeySets, result[0] carries the message for the UsageException.
            decodeString(-53 - defaultSize, -967730104 - green, delta, -160505481 - (keyRepeatTimeout >> 16), mask, result);
            throw new UsageException(((String) result[0]).intern());
        }

        /**
         * No range check is made here; the parsing constructors mask to three bits, but this
         * builder stores the byte as given.
         */
        public EV2ApplicationKeySettings.Builder setRollKeysetAccessRight(byte rollKeysetAccessRight){
            int v = stateCounter + 37;
            clearMask = v % 128;
            if (v % 2 != 0) {
                this.rollKeysetAccessRight = rollKeysetAccessRight;
                throw null;
            }
            this.rollKeysetAccessRight = rollKeysetAccessRight;
            clearMask = (stateCounter + 67) % 128;
            return this;
        }


        /**
         * Copies the EV2 fields and the parent builder's fields into a new instance; the key set
         * values are copied even when applicationKeySets is false, though toByteArray then leaves
         * them out.
         */
        public EV2ApplicationKeySettings buildSettings(){
            EV2ApplicationKeySettings applicationKeySettings = new EV2ApplicationKeySettings();
            applicationKeySettings.setApplicationVCKeys(applicationVCKeys);
            applicationKeySettings.setApplicationKeySets(applicationKeySets);
            applicationKeySettings.setApplicationCapabilityData(applicationCapabilityData);
            applicationKeySettings.setActiveKeySetVersion(activeKeySetVersion);
            applicationKeySettings.setNumberOfKeySets(numberOfKeySets);
            applicationKeySettings.setMaxKeySize(maxKeySize);
            applicationKeySettings.setRollKeysetAccessRight(rollKeysetAccessRight);
            applicationKeySettings.setAuthenticationRequiredForFileManagement(this.authenticationRequiredForFileManagement);
            // The parent builder's directory-configuration flag is stored as the settings'
            // file-configuration flag.
            applicationKeySettings.setAuthenticationRequiredForFileConfigurationData(this.authenticationRequiredForDirectoryConfigurationData);
            applicationKeySettings.setAppKeySettingsChangeable(this.appKeySettingsChangeable);
            applicationKeySettings.setAppMasterKeyChangeable(this.appMasterKeyChangeable);
            applicationKeySettings.setAppKeyChangeAccessRight(this.appKeyChangeAccessRight);
            applicationKeySettings.setMaxNumberOfApplicationKeys(this.maxNumberOfApplicationKeys);
            applicationKeySettings.setIsoFileIdentifierPresent(this.isoFileIdentifierPresent);
            applicationKeySettings.setKeyTypeOfApplicationKeys(this.keyTypeOfApplicationKeys);
            int v = clearMask + 11;
            stateCounter = v % 128;
            if (v % 2 == 0) {
                throw null;
            }
            return applicationKeySettings;
        }

        // Decodes an obfuscated message from the static tables into out[0].
        private static void decodeString(int lengthKey, int startOffset, short delta, int seed, byte mask, Object[] out) {
            // The state object carries the index, position, previous character and current
            // character between the steps below.
            DecodeState2 state = new DecodeState2();
            StringBuilder sb = new StringBuilder();
            // A length of -1 from this call means the real length is read from the table instead,
            // at an offset derived from startOffset.
            int length = EV1PICCKeySettings.Builder.o(lengthKey, keyMask);
            int fromKeyBytes;
            if (length == -1) {
                fromKeyBytes = 1;
            } else {
                fromKeyBytes = 0;
            }
            if (fromKeyBytes != 0) {
                byte[] table = Builder.keyBytes;
                if (table != null) {
                    int tableLength = table.length;
                    byte[] decoded = new byte[tableLength];
                    scratchIndex = (stateSeed + 81) % 128;
                    for (int k = 0; k < tableLength; k++) {
                        decoded[k] = EV1PICCKeySettings.Builder.l(table[k]);
                    }
                    scratchIndex = (stateSeed + 9) % 128;
                    table = decoded;
                }
                if (table != null) {
                    length = (byte) ((byte) (int) (Builder.keyBytes[EV1PICCKeySettings.Builder.o(startOffset,
                            keyOffset)] ^ 0x5a064b4dd1a9cbdaL) + (int) (keyMask ^ 0x5a064b4dd1a9cbdaL));
                } else {
                    length = (short) ((short) (int) (shortTable[(int) (keyOffset ^ 0x5a064b4dd1a9cbdaL) + startOffset]
                            ^ 0x5a064b4dd1a9cbdaL) + (int) (keyMask ^ 0x5a064b4dd1a9cbdaL));
                }
            }
            // A zero or negative length skips all decoding and leaves an empty string in out[0].
            if (length > 0) {
                int base = (int) (keyOffset ^ 0x5a064b4dd1a9cbdaL);
                int extra;
                if (fromKeyBytes != 0) {
                    scratchIndex = (stateSeed + 45) % 128;
                    extra = 1;
                } else {
                    extra = 0;
                }
                // Starting index of the backward walk: the start offset plus length minus 2 plus
                // the base, with one more when the length came from the table.
                state.index = startOffset + length - 2 + base + extra;
                ((StringBuilder) EV3CMFCValuePairConfiguration.m(state, seed, keyBase, sb))
                        .append(state.current);
                // The first character comes from the helper call above; each later character is
                // built on the one before it.
                state.previous = state.current;
                byte[] table = Builder.keyBytes;
                if (table != null) {
                    int seedStep = stateSeed + 95;
                    scratchIndex = seedStep % 128;
                    int tableLength;
                    byte[] decoded;
                    if (seedStep % 2 != 0) {
                        tableLength = table.length;
                        decoded = new byte[tableLength];
                    } else {
                        tableLength = table.length;
                        decoded = new byte[tableLength];
                    }
                    for (int k = 0; k < tableLength; k++) {
                        decoded[k] = (byte) (int) (table[k] ^ 0x5a064b4dd1a9cbdaL);
                    }
                    table = decoded;
                }
                int useKeyBytes = table != null ? 1 : 0;
                state.position = 1;
                // Reads one table entry per character, moving the index down. Each character is
                // the previous one plus the XOR of (entry + delta) with mask, so the order and
                // every argument affect all following characters.
                while (state.position < length) {
                    if (useKeyBytes != 0) {
                        byte value = (byte) (int) (Builder.keyBytes[state.index--] ^ 0x5a064b4dd1a9cbdaL);
                        state.current = (char) (state.previous + ((byte) (value + delta) ^ mask));
                    } else {
                        short value = (short) (int) (shortTable[state.index--] ^ 0x5a064b4dd1a9cbdaL);
                        state.current = (char) (state.previous + ((short) (value + delta) ^ mask));
                    }
                    sb.append(state.current);
                    state.previous = state.current;
                    state.position++;
                }
            }
            // The string is handed back through the array because the method returns nothing.
            out[0] = sb.toString();
        }

    }
}
