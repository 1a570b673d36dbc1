/*
 * Represents DESFire EV3 application key settings: it decodes them from card bytes, encodes them
 * back to bytes, and assembles them through a Builder. createEV3ApplicationKeySettings reads a
 * flag nibble, an access-right nibble, a key count and key type, and up to four optional key-set
 * bytes into a fresh instance. toByteArray starts from the EV2 encoding and appends an options
 * byte, plus key-set bytes, whenever any EV3-only option is on. The Builder holds EV3 values
 * beside the inherited EV1 builder fields, and buildSettings copies all of them into a new
 * instance. Builder methods read and rewrite static counters shared by every Builder instance.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.widget.ExpandableListView;

import com.crypto.block.BlockCipher;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.CryptogramDetails;

/**
 * Application key settings to be used with PICC supporting the
 * EV3 features. Includes the EV3 feature flags/settings.
 * {@link EV3ApplicationKeySettings} class is a sub-class of
 * {@link EV2ApplicationKeySettings} class.
 */
public class EV3ApplicationKeySettings extends EV2ApplicationKeySettings {

    /**
     * When true, toByteArray puts 0x10 in the options byte and switches to the extended layout;
     * createEV3ApplicationKeySettings never reads it, so parsed settings keep the default false.
     */
    protected boolean appDeletionWithAppMasterKey;

    /**
     * Used by the factory and by Builder.buildSettings, which fill every field afterwards through
     * setters.
     */
    EV3ApplicationKeySettings() {
        super();
    }

    /**
     * Creates the settings from individual setting bytes, passed on to
     * {@link EV2ApplicationKeySettings}.
     */
    public EV3ApplicationKeySettings(byte RFU2, byte RFU1, byte appKeySettingsChangeable, byte appMasterKeyChangeable,
                                     byte authenticationRequiredForFileManagement, byte authenticationRequiredForFileReadWrite,
                                     byte RFU3) {
        // The seven bytes pass unchanged to the EV2 constructor; no EV3 field is touched, so
        // appDeletionWithAppMasterKey stays false.
        super(RFU2, RFU1, appKeySettingsChangeable, appMasterKeyChangeable,
                    authenticationRequiredForFileManagement,
                        authenticationRequiredForFileReadWrite, RFU3);
    }

    /**
     * @param currentAppKeySettings of format byte array.Byte array of length
     * including "Key Type" configuration along with key settings.
     */
    public EV3ApplicationKeySettings(byte[] currentAppKeySettings) {
        // Parsing is left entirely to the EV2 constructor; appDeletionWithAppMasterKey stays false
        // here too.
        super(currentAppKeySettings);
    }

    /**
     * @param currentAppKeySettings of format byte array
     */
    static EV3ApplicationKeySettings createEV3ApplicationKeySettings(byte[] currentAppKeySettings) {
        // Indices 0 and 1 are read without a length check, so the array needs at least two bytes;
        // a shorter one throws ArrayIndexOutOfBoundsException before anything is returned.
        EV3ApplicationKeySettings applicationKeySettings = new EV3ApplicationKeySettings();
        // Only the low nibble carries the four flag bits tested below; the high nibble is read
        // separately as the key-change access right.
        byte appkeySetting = (byte) (currentAppKeySettings[0] & 0x0F);

        /* Key configuration flags */
        if ((appkeySetting & 0x08) == 0x08) {
            // Key configuration bits map directly: 0x08 gives settings changeable and 0x01 gives
            // master key changeable, e.g. a first byte 0x09 sets both to true.
            applicationKeySettings.setAppKeySettingsChangeable(true);
        } else {
            applicationKeySettings.setAppKeySettingsChangeable(false);
        }
        if ((appkeySetting & 0x01) == 0x01) {
            applicationKeySettings.setAppMasterKeyChangeable(true);
        } else {
            applicationKeySettings.setAppMasterKeyChangeable(false);
        }
        /* Operational flags */
        if ((appkeySetting & 0x02) == 0x02) {
            // The operational bits are inverted: a set bit means authentication is not required,
            // e.g. low nibble 0x0F gives false for both file management and configuration data,
            // and 0x00 gives true for both.
            applicationKeySettings.setAuthenticationRequiredForFileManagement(false);
        } else {
            applicationKeySettings.setAuthenticationRequiredForFileManagement(true);
        }
        if ((appkeySetting & 0x04) == 0x04) {
            // Bit 0x04 goes to the file configuration data flag, which is the same setter
            // Builder.buildSettings feeds from its directory configuration flag.
            applicationKeySettings.setAuthenticationRequiredForFileConfigurationData(false);
        } else {
            applicationKeySettings.setAuthenticationRequiredForFileConfigurationData(true);
        }

        // The high nibble is moved down to 0..15, e.g. a first byte 0xE3 gives access right 0x0E.
        applicationKeySettings.appKeyChangeAccessRight = (byte) (((currentAppKeySettings[0] & 0xF0) >> 4) & 0x0F);

        // The low nibble of the second byte is the key count, e.g. 0x85 gives 5, while the whole
        // byte is handed to getKeyTypeBaseOnKeySettingBytes to pick the key type.
        applicationKeySettings.setMaxNumberOfApplicationKeys((byte) (currentAppKeySettings[1] & 0x0F));
        applicationKeySettings.setKeyTypeOfApplicationKeys(
                getKeyTypeBaseOnKeySettingBytes(currentAppKeySettings[1]));

        // ISO file identifier presence is cleared whatever the input bytes contain.
        applicationKeySettings.setIsoFileIdentifierPresent(false);

        // Each trailing byte is applied independently by length, e.g. a four-byte array sets the
        // version from index 2 and the set count from index 3, and leaves max key size and roll
        // right at the instance defaults.
        if (currentAppKeySettings.length >= 3) {
            applicationKeySettings.setActiveKeySetVersion(currentAppKeySettings[2]);
        }
        if (currentAppKeySettings.length >= 4) {
            // The mere presence of a fourth byte turns key sets on; its value is stored without a
            // range check.
            applicationKeySettings.setApplicationKeySets(true);
            applicationKeySettings.setNumberOfKeySets(currentAppKeySettings[3]);
        }
        if (currentAppKeySettings.length >= 5) {
            applicationKeySettings.setMaxKeySize(currentAppKeySettings[4]);
        }
        if (currentAppKeySettings.length >= 6) {
            // Only the low three bits survive, e.g. 0xFD becomes 0x05.
            applicationKeySettings.setRollKeysetAccessRight((byte) (currentAppKeySettings[5] & 0x07));
        }
        return applicationKeySettings;
    }

    /**
     * Get the App Deletion Permission.
     * @return true if the App Deletion Permission is set.
     * @return false if the App Deletion Permission is not set.
     */
    public boolean isAppDeletionWithAppMasterKey() {
        return appDeletionWithAppMasterKey;
    }

    /**
     * Set the app Deletion Permission.
     * @param appDeletionWithAppMasterKey typeof boolean.
     */
    void setAppDeletionWithAppMasterKey(boolean appDeletionWithAppMasterKey) {
        this.appDeletionWithAppMasterKey = appDeletionWithAppMasterKey;
    }

    @Override
    public byte[] toByteArray() {
        boolean isTwoBytesConfigurationRequired = false;
        byte[] byteArray = super.toByteArrayEV2();
        
        if (applicationCapabilityData || applicationVCKeys || applicationKeySets || appDeletionWithAppMasterKey)
        {
        	// Sets bit 0x10 of the second byte, e.g. 0x0E becomes 0x1E, so a reader knows the
        	// options byte follows.
        	byteArray[1] |= 1<<4; // mark that extended application key settings follow
            isTwoBytesConfigurationRequired = true;
        }

        // Filled every time but appended only for the extended layout with key sets; int fields
        // keep their low eight bits, e.g. maxKeySize 24 becomes 0x18 and 300 would become 0x2C.
        byte[] keySubSetSettings = new byte[4];
        keySubSetSettings[0] = (byte) activeKeySetVersion;
        keySubSetSettings[1] = (byte) numberOfKeySets;
        keySubSetSettings[2] = (byte) maxKeySize;
        keySubSetSettings[3] = rollKeysetAccessRight;

        // Options byte example: deletion plus VC keys gives 0x10 | 0x02 = 0x12.
        byte[] rvcAndKeype = new byte[1];
        // 0x10: app deletion with app master key, 0x04: application capability data,
        // 0x02: VC keys, 0x01: key sets
        if (appDeletionWithAppMasterKey)
        	rvcAndKeype[0] = 0x10;
        
        // The deletion bit is assigned rather than ORed, so that step has to stay ahead of these
        // ORs; placed after them it would wipe 0x04, 0x02 and 0x01.
        if (applicationCapabilityData)
            rvcAndKeype[0] |= 0x04;
        if (applicationVCKeys)
            rvcAndKeype[0] |= 0x02;
        if (applicationKeySets) {
            rvcAndKeype[0] |= 0x01;
        }
        // Without an extended option, key-set values are dropped from the output even if they
        // differ from the defaults.
        if (isTwoBytesConfigurationRequired) { // it was extended AppKeySetting
            if (applicationKeySets) {
                // Layout example with only key sets on and Builder defaults: EV2 bytes, then 0x01,
                // then 0x00 0x02 0x18 0x00.
                byteArray = CustomModules.getUtility().concat(byteArray, rvcAndKeype, keySubSetSettings);
            } else {
                byteArray = CustomModules.getUtility().concat(byteArray, rvcAndKeype);
            }
        }
        return byteArray;
    }

    /**
     * Chained calls made through the EV1 builder type are routed by the overrides at the end into
     * the apply methods here, so EV3 values and EV1 values end up on the same builder.
     */
    public static class Builder extends EV1ApplicationKeySettings.Builder {
        /**
         * index and lastIndex are written and read only inside decodeString, offset modulo 128.
         */
        private static int index = 1;
        private static int lastIndex = 0;
        /**
         * state and nextState are static, so every Builder instance and thread reads and rewrites
         * the same two counters, each kept in 0..127 by the modulo.
         */
        private static int nextState = 0;
        private static int state = 1;
        /**
         * Eighteen entries, each passed through CryptogramDetails.s to become the round keys of
         * decodeString: sixteen for the rounds and two XORed after them.
         */
        private static int[] encodedKeys = new int[]{-1498781457, -622481037, -1693706637, -1372542223, 376768572,
                -1827651933, -1708897397, -1419885530, 299743129, 1448941832, -329908303, 1799394567, 1810535548,
                1049072207, -240989570, 2144891272, 559455952, 1560751627};
        /**
         * EV3-only values wait here until buildSettings copies them; the EV1 values live in fields
         * inherited from the parent builder.
         */
        private boolean applicationCapabilityData = false;
        private boolean applicationKeySets = false;
        private int activeKeySetVersion = 0x00;
        private int numberOfKeySets = 2; // number of keysets (minimum 2, maximum 16)
        private int maxKeySize = 24; // at most 32.
        private byte rollKeysetAccessRight = (byte) 0x00; // Right to roll key-sets.
        private boolean applicationVCKeys = false;
        private boolean appDeletionWithAppMasterKey = false;
        
        public Builder() {
        }

        // Decodes an encoded string of the given length into out[0].
        private static void decodeString(int[] encoded, int length, Object[] out) {
            // Each pair of ints in encoded forms one 64-bit block of two 32-bit halves, which goes
            // through sixteen Feistel-style rounds and a final swap and XOR, and yields four
            // chars; encoded therefore needs an even length, and length may not exceed twice
            // encoded.length.
            BlockCipher cipher = new BlockCipher();
            char[] block = new char[4];
            // Each int yields two 16-bit chars, so 22 ints give 44 chars.
            char[] chars = new char[encoded.length << 1];
            int[] keys = encodedKeys;
            if (keys != null) {
                int count = keys.length;
                int[] transformed = new int[count];
                for (int k = 0; k < count; k++) {
                    transformed[k] = CryptogramDetails.s(keys[k]);
                }
                keys = transformed;
            }
            // Only the length of the transformed keys is used here; the values copied into
            // roundKeys come from the second transformation of encodedKeys below.
            int count = keys.length;
            int[] roundKeys = new int[count];
            int[] source = encodedKeys;
            if (source != null) {
                index = (lastIndex + 115) % 128;
                int sourceCount = source.length;
                int[] transformed = new int[sourceCount];
                for (int k = 0; k < sourceCount; k++) {
                    transformed[k] = CryptogramDetails.s(source[k]);
                }
                source = transformed;
            }
            // Both counts come from encodedKeys, so all eighteen transformed values are copied.
            System.arraycopy(source, 0, roundKeys, 0, count);
            cipher.position = 0;
            index = (lastIndex + 89) % 128;
            while (cipher.position < encoded.length) {
                lastIndex = (index + 119) % 128;
                // A half splits into its high and low 16 bits, e.g. 0x12345678 gives 0x1234 and
                // 0x5678, and the two lines after the split rebuild the same int.
                block[0] = (char) (encoded[cipher.position] >> 16);
                block[1] = (char) encoded[cipher.position];
                block[2] = (char) (encoded[cipher.position + 1] >> 16);
                block[3] = (char) encoded[cipher.position + 1];
                cipher.left = (block[0] << 16) + block[1];
                cipher.right = (block[2] << 16) + block[3];
                // Applied to the round keys before the rounds of each block and again once the
                // output halves are taken, so every block starts from the same sequence.
                BlockCipher.swapKeys(roundKeys);
                // Round r XORs the left half with roundKeys[r] for r from 0 to 15; indices 16 and
                // 17 are used only after the loop.
                for (int round = 0; round < 16; round++) {
                    cipher.left ^= roundKeys[round];
                    // The round function result becomes the new right half while the old right
                    // half moves left, the usual Feistel exchange.
                    int mixed = DESFireFile.FileSettings.roundFunction(cipher, BlockCipher.substitute(cipher.left),
                            cipher, cipher);
                    cipher.left = cipher.right;
                    cipher.right = mixed;
                }
                // Undoes the exchange made by the last round before the final two key XORs.
                int swapped = cipher.left;
                cipher.left = cipher.right;
                cipher.right = swapped;
                cipher.right ^= roundKeys[16];
                cipher.left ^= roundKeys[17];
                int leftCopy = cipher.left;
                int rightCopy = cipher.right;
                // The unsigned shift and char casts split each half into 16-bit chars, mirroring
                // how the input was split.
                block[0] = (char) (cipher.left >>> 16);
                block[1] = (char) cipher.left;
                block[2] = (char) (cipher.right >>> 16);
                block[3] = (char) cipher.right;
                BlockCipher.swapKeys(roundKeys);
                // Output starts at twice the block position, e.g. position 0 writes chars 0 to 3
                // and position 2 writes chars 4 to 7.
                chars[cipher.position << 1] = block[0];
                chars[(cipher.position << 1) + 1] = block[1];
                chars[(cipher.position << 1) + 2] = block[2];
                chars[(cipher.position << 1) + 3] = block[3];
                // Nothing else in the loop body changes cipher.position, so this call is what
                // moves the loop to the next block.
                EV3PICCKeySettings.q(cipher, cipher);
            }
            // Only the first length chars form the string, e.g. 44 decoded chars with length 42
            // drop the last two.
            out[0] = new String(chars, 0, length);
        }

        /**
         * Stores the key type through super so the call reaches the EV1 builder setter; calling
         * the override on this would loop back into this method.
         */
        public Builder applySetKeyTypeOfApplicationKeys(KeyType keyType) {
            int i = state + 49;
            nextState = i % 128;
            if (i % 2 != 0) {
                super.setKeyTypeOfApplicationKeys(keyType);
                throw new ArithmeticException();
            }
            super.setKeyTypeOfApplicationKeys(keyType);
            nextState = (state + 121) % 128;
            return this;
        }

        /**
         * Stores the key count through the parent setter; no range check is made here.
         */
        public Builder applySetMaxNumberOfApplicationKeys(int maxNumberOfApplicationKeys) {
            int i = nextState + 39;
            state = i % 128;
            if (i % 2 == 0) {
                super.setMaxNumberOfApplicationKeys(maxNumberOfApplicationKeys);
                throw null;
            }
            super.setMaxNumberOfApplicationKeys(maxNumberOfApplicationKeys);
            int i1 = nextState + 19;
            state = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return this;
        }

        /**
         * Forwards the directory configuration flag to the parent builder, where buildSettings
         * later reads it.
         */
        public Builder applySetAuthenticationRequiredForDirectoryConfigurationData(
                boolean authenticationRequiredForDirectoryConfigurationData) {
            state = (nextState + 111) % 128;
            super.setAuthenticationRequiredForDirectoryConfigurationData(authenticationRequiredForDirectoryConfigurationData);
            state = (nextState + 99) % 128;
            return this;
        }

        /**
         * Stores the file management flag on the parent builder through super, not through the
         * override below.
         */
        public Builder applySetAuthenticationRequiredForFileManagement(
                boolean authenticationRequiredForFileManagement) {
            int i = nextState + 89;
            state = i % 128;
            if (i % 2 == 0) {
                super.setAuthenticationRequiredForFileManagement(authenticationRequiredForFileManagement);
                throw null;
            }
            super.setAuthenticationRequiredForFileManagement(authenticationRequiredForFileManagement);
            int i1 = nextState + 47;
            state = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return this;
        }

        /**
         * The access-right byte is stored as given; createEV3ApplicationKeySettings only ever
         * produces 0..15 for it.
         */
        public Builder applySetAppKeyChangeAccessRight(byte appKeyChangeAccessRight) {
            int i = state + 19;
            nextState = i % 128;
            if (i % 2 != 0) {
                super.setAppKeyChangeAccessRight(appKeyChangeAccessRight);
                throw null;
            }
            super.setAppKeyChangeAccessRight(appKeyChangeAccessRight);
            nextState = (state + 9) % 128;
            return this;
        }

        /**
         * The flag reaches the built settings, though parsed settings always have it cleared.
         */
        public Builder applySetIsoFileIdentifierPresent(boolean isoFileIdentifierPresent) {
            nextState = (state + 27) % 128;
            super.setIsoFileIdentifierPresent(isoFileIdentifierPresent);
            state = (nextState + 89) % 128;
            return this;
        }

        /**
         * Stores the master-key-changeable flag through the parent setter.
         */
        public Builder applySetAppMasterKeyChangeable(boolean currentAppMasterKeyChangable) {
            state = (nextState + 121) % 128;
            super.setAppMasterKeyChangeable(currentAppMasterKeyChangable);
            int i = nextState + 41;
            state = i % 128;
            if (i % 2 == 0) {
                throw null;
            }
            return this;
        }

        /**
         * Stores the settings-changeable flag through the parent setter.
         */
        public Builder applySetAppKeySettingsChangeable(boolean currentKeySettingChangable) {
            int i = state + 115;
            nextState = i % 128;
            if (i % 2 != 0) {
                super.setAppKeySettingsChangeable(currentKeySettingChangable);
                throw null;
            }
            super.setAppKeySettingsChangeable(currentKeySettingChangable);
            return this;
        }

        /**
         * Kept on this builder only; in toByteArray it sets 0x04 in the options byte and forces
         * the extended layout.
         */
        public Builder setApplicationCapabilityData(boolean applicationCapabilityData) {
            int current = nextState;
            state = (current + 107) % 128;
            this.applicationCapabilityData = applicationCapabilityData;
            int i = current + 87;
            state = i % 128;
            if (i % 2 == 0) {
                throw null;
            }
            return this;
        }

        /**
         * Kept on this builder; in toByteArray it sets 0x02 in the options byte.
         */
        public Builder setApplicationVCKeys(boolean applicationVCKeys) {
            int i = nextState + 63;
            int i1 = i % 128;
            state = i1;
            if (i % 2 == 0) {
                this.applicationVCKeys = applicationVCKeys;
                throw null;
            }
            this.applicationVCKeys = applicationVCKeys;
            i1 += 93;
            nextState = i1 % 128;
            return this;
        }

        /**
         * Kept on this builder; only when true does toByteArray append the four key-set bytes.
         */
        public Builder setApplicationKeySets(boolean applicationKeySets) {
            int i = nextState + 111;
            int i1 = i % 128;
            state = i1;
            if (i % 2 == 0) {
                this.applicationKeySets = applicationKeySets;
                throw null;
            }
            this.applicationKeySets = applicationKeySets;
            i1 += 87;
            nextState = i1 % 128;
            if (i1 % 2 != 0) {
                throw new ArithmeticException();
            }
            return this;
        }

        /**
         * Stored without a range check; toByteArray keeps its low eight bits.
         */
        public Builder setActiveKeySetVersion(int activeKeySetVersion) {
            int current = nextState;
            state = (current + 45) % 128;
            this.activeKeySetVersion = activeKeySetVersion;
            state = (current + 41) % 128;
            return this;
        }

        /**
         * Writes the same field as setActiveKeySetVersion, so whichever of the two runs last wins.
         */
        public Builder setApplicationKeySetVersion(int activeKeySetVersion) {
            int i = nextState = (state + 31) % 128;
            this.activeKeySetVersion = activeKeySetVersion;
            state = (i + 69) % 128;
            return this;
        }

        /**
         * Values below 2 or above 16 never get stored and end in UsageException, e.g. 1 or 17 is
         * rejected.
         */
        public Builder setNumberOfKeySets(int numberOfKeySets) {
            int current = nextState;
            state = (current + 61) % 128;
            if (numberOfKeySets >= 2) {
                int i = current + 37;
                state = i % 128;
                if (i % 2 == 0 ? numberOfKeySets <= 6 : numberOfKeySets <= 16) {
                    this.numberOfKeySets = numberOfKeySets;
                    current += 13;
                    state = current % 128;
                    if (current % 2 == 0) {
                        throw null;
                    }
                    return this;
                }
            }
            // Source table for the UsageException message, decoded by decodeString with the length
            // computed below.
            int[] encoded = {737890732, -440510110, -1272085619, -174618984, -1485576117, -1362004235, -1344364475,
                    -109617921, 237782202, -132528789, 357935365, -34144273, -1149559403, -1189581524, -1432579075,
                    677356145, 503794102, -911559187, -1633033652, -1291668005, -951227741, -1732525930};
            // Color.rgb(0, 0, 0) returns -16777216, so the length passed is -16777174 + 16777216 =
            // 42 of the 44 decoded chars.
            int rgb = Color.rgb(0, 0, 0);
            Object[] result = new Object[1];
            decodeString(encoded, -16777174 - rgb, result);
            throw new UsageException(((String) result[0]).intern());
        }

        /**
         * Only the upper bound is checked, e.g. 33 is rejected while 0 or a negative value is
         * stored.
         */
        public Builder setMaxKeySize(int maxKeySize) {
            int i = (nextState + 57) % 128;
            state = i;
            if (maxKeySize <= 32) {
                this.maxKeySize = maxKeySize;
                i += 75;
                nextState = i % 128;
                if (i % 2 != 0) {
                    throw new ArithmeticException();
                }
                return this;
            }
            int[] encoded = {-522028580, 367193567, 915477165, -1082984984, -1046587300, 1458589254, 1557865702,
                    -1993655800, -1784100336, -1027162964, -255517989, -320192622, 1258447633, 769808079, 70192717,
                    2144439650, 2107072377, 682328707};
            // The packed position for a child has its top bit set, so the value is negative and
            // the length becomes 34 + 1 = 35 of 36 decoded chars.
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            Object[] result = new Object[1];
            decodeString(encoded, 34 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                    result);
            // The message is interned before being thrown, like the key-set count message above.
            throw new UsageException(((String) result[0]).intern());
        }

        /**
         * The whole byte is kept and written as-is by toByteArray, whereas
         * createEV3ApplicationKeySettings masks to three bits.
         */
        public Builder setRollKeysetAccessRight(byte rollKeysetAccessRight) {
            int i = state = (nextState + 23) % 128;
            this.rollKeysetAccessRight = rollKeysetAccessRight;
            int i1 = i + 111;
            nextState = i1 % 128;
            if (i1 % 2 != 0) {
                throw new ArithmeticException();
            }
            return this;
        }
        
        /**
         * Sets whether application deletion is allowed using the application
         * master key authentication.
         *
         * @param appDeletionWithAppMasterKey whether the App Deletion permission is to be set or not.
         */
        public Builder setAppDeletionWithAppMasterKey(boolean appDeletionWithAppMasterKey) {
            // Kept on this builder; when true, toByteArray sets 0x10 in the options byte and uses
            // the extended layout.
            int i = state + 105;
            nextState = i % 128;
            if (i % 2 != 0) {
                this.appDeletionWithAppMasterKey = appDeletionWithAppMasterKey;
                throw null;
            }
            this.appDeletionWithAppMasterKey = appDeletionWithAppMasterKey;
            return this;
        }
        
        public EV3ApplicationKeySettings buildSettings() {
        	// A fresh instance is made on each call, so building twice gives two separate objects
        	// with equal values.
        	EV3ApplicationKeySettings appkeySettings = new EV3ApplicationKeySettings();

            appkeySettings.setApplicationVCKeys(applicationVCKeys);
            appkeySettings.setApplicationKeySets(applicationKeySets);
            appkeySettings.setApplicationCapabilityData(applicationCapabilityData);

            appkeySettings.setActiveKeySetVersion(activeKeySetVersion);
            appkeySettings.setNumberOfKeySets(numberOfKeySets);
            appkeySettings.setMaxKeySize(maxKeySize);
            appkeySettings.setRollKeysetAccessRight(rollKeysetAccessRight);

            // Inherited EV1 builder fields are read directly rather than through getters.
            appkeySettings.setAuthenticationRequiredForFileManagement(authenticationRequiredForFileManagement);
            // The builder's directory configuration flag becomes the instance's file configuration
            // data flag, the one tied to bit 0x04 when parsing.
            appkeySettings.setAuthenticationRequiredForFileConfigurationData(
                    authenticationRequiredForDirectoryConfigurationData);

            appkeySettings.setAppKeySettingsChangeable(appKeySettingsChangeable);
            appkeySettings.setAppMasterKeyChangeable(appMasterKeyChangeable);
            appkeySettings.setAppKeyChangeAccessRight(appKeyChangeAccessRight);
          
            appkeySettings.setMaxNumberOfApplicationKeys(maxNumberOfApplicationKeys);
            appkeySettings.setIsoFileIdentifierPresent(isoFileIdentifierPresent);            
            appkeySettings.setKeyTypeOfApplicationKeys(keyTypeOfApplicationKeys);
            // Set last with no dependency on the other setters, so its position in the sequence
            // does not matter.
            appkeySettings.setAppDeletionWithAppMasterKey(appDeletionWithAppMasterKey);
            int i = nextState + 71;
            state = i % 128;
            if (i % 2 == 0) {
                throw null;
            }
            return appkeySettings;
        }
        
        @Override
        public EV1ApplicationKeySettings build() {
            state = (nextState + 125) % 128;
            // The declared type is EV1, but the object is an EV3 instance, so callers cast to
            // reach the EV3 accessors.
            EV3ApplicationKeySettings appkeySettings = buildSettings();
            nextState = (state + 69) % 128;
            return appkeySettings;
        }

        @Override
        public EV1ApplicationKeySettings.Builder setAppKeySettingsChangeable(boolean appKeySettingsChangeable) {
            // Returns this same builder from the apply method, so chains typed as the EV1 builder
            // keep filling this one.
            nextState = (state + 47) % 128;
            EV3ApplicationKeySettings.Builder builder = this.applySetAppKeySettingsChangeable(appKeySettingsChangeable);
            state = (nextState + 111) % 128;
            return builder;
        }

        @Override
        public EV1ApplicationKeySettings.Builder setAppMasterKeyChangeable(boolean appMasterKeyChangeable) {
            state = (nextState + 109) % 128;
            // Delegates to the apply method, which stores the value through super and avoids
            // recursing into this override.
            EV3ApplicationKeySettings.Builder appKeyChangeable = this.applySetAppMasterKeyChangeable(appMasterKeyChangeable);
            state = (nextState + 43) % 128;
            return appKeyChangeable;
        }

        @Override
        public EV1ApplicationKeySettings.Builder setAuthenticationRequiredForDirectoryConfigurationData(boolean authenticationRequiredForDirectoryConfigurationData) {
            int i = nextState + 77;
            state = i % 128;
            if (i % 2 == 0) {
                this.applySetAuthenticationRequiredForDirectoryConfigurationData(authenticationRequiredForDirectoryConfigurationData);
                throw null;
            }
            // Delegates so the value lands on the parent builder field that buildSettings copies.
            return this.applySetAuthenticationRequiredForDirectoryConfigurationData(authenticationRequiredForDirectoryConfigurationData);
        }

        @Override
        public EV1ApplicationKeySettings.Builder setAuthenticationRequiredForFileManagement(boolean authenticationRequiredForFileManagement) {
            int i = state + 71;
            nextState = i % 128;
            if (i % 2 != 0) {
                this.applySetAuthenticationRequiredForFileManagement(authenticationRequiredForFileManagement);
                throw null;
            }
            // Routes through the apply method, which calls the parent setter directly.
            return this.applySetAuthenticationRequiredForFileManagement(authenticationRequiredForFileManagement);
        }

        @Override
        public EV1ApplicationKeySettings.Builder setAppKeyChangeAccessRight(byte appKeyChangeAccessRight) {
            nextState = (state + 31) % 128;
            // The apply method stores the byte through the parent setter.
            EV3ApplicationKeySettings.Builder builder = this.applySetAppKeyChangeAccessRight(appKeyChangeAccessRight);
            int i = state + 105;
            nextState = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            return builder;
        }

        @Override
        public EV1ApplicationKeySettings.Builder setIsoFileIdentifierPresent(boolean isoFileIdentifierPresent) {
            int i = nextState + 105;
            state = i % 128;
            if (i % 2 == 0) {
                this.applySetIsoFileIdentifierPresent(isoFileIdentifierPresent);
                throw null;
            }
            // Delegates to the apply method, which stores the flag on the parent builder.
            EV3ApplicationKeySettings.Builder ee = this.applySetIsoFileIdentifierPresent(isoFileIdentifierPresent);
            int i1 = state + 73;
            nextState = i1 % 128;
            if (i1 % 2 != 0) {
                throw new ArithmeticException();
            }
            return ee;
        }

        @Override
        public EV1ApplicationKeySettings.Builder setMaxNumberOfApplicationKeys(int maxNumberOfApplicationKeys) {
            state = (nextState + 67) % 128;
            // Routes through the apply method; the key count is not range checked on either path.
            EV3ApplicationKeySettings.Builder builder = this.applySetMaxNumberOfApplicationKeys(maxNumberOfApplicationKeys);
            nextState = (state + 7) % 128;
            return builder;
        }

        @Override
        public EV1ApplicationKeySettings.Builder setKeyTypeOfApplicationKeys(KeyType keyTypeOfApplicationKeys) {
            nextState = (state + 91) % 128;
            // Routes through the apply method, whose super call keeps this override from
            // recursing.
            EV3ApplicationKeySettings.Builder builder = this.applySetKeyTypeOfApplicationKeys(keyTypeOfApplicationKeys);
            int i = nextState + 33;
            state = i % 128;
            if (i % 2 == 0) {
                throw new ArithmeticException();
            }
            return builder;
        }

    }
}
