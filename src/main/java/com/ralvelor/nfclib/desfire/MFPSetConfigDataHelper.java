/*
 * Builds the data bytes for the card's configuration options and hands them back to the caller.
 * Most payloads start with their option number: 7 tag tamper, 8 file renaming, 9 value file, 10
 * failed authentication counter and 11 hardware options. Secure messaging passes its pair with
 * OPTION_4 to prependByte, and PICC configuration starts with 0. Builders that take structures or
 * limits run ParameterValidator first, then lay out fixed positions. Every public builder advances
 * the shared static counters. Where a builder tests their parity, the bytes it returns can depend
 * on earlier calls to any builder in this class.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.common.util.ApduExchangeState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.icode.IICodeBase;

import java.io.PrintStream;

public final class MFPSetConfigDataHelper {

    /**
     * Source table and key read by decryptConfigString; each decoded char uses one table entry.
     */
    private static char[] encodedChars = {};
    private static long decodeKey = 595602833213020687L;

    /**
     * Shared by all builders and advanced modulo 128, so they stay in 0..127.
     */
    private static int stateCounter;
    private static int stepCounter = 1;
    /**
     * Branch counters used only by decryptConfigString.
     */
    private static int decryptCounter;
    private static int decryptParity = 1;

    /**
     * Package-visible option numbers; the user ATS and SAK commands send OPTION_2 and OPTION_3 as
     * their header byte.
     */
    static final byte OPTION_1 = (byte) 1;
    static final byte OPTION_2 = (byte) 2;
    static final byte OPTION_3 = (byte) 3;
    static final byte OPTION_6 = (byte) 6;

    private static final byte OPTION_0 = (byte) 0;
    private static final byte OPTION_4 = (byte) 4;
    private static final byte OPTION_5 = (byte) 5;
    private static final byte OPTION_7 = (byte) 7;
    private static final byte OPTION_8 = (byte)8;
    private static final byte OPTION_9 = (byte)9;
    private static final byte OPTION_10 = (byte)10;
    private static final byte OPTION_11 = (byte)11;

    /**
     * Layout: 8, flags (bit 0 set when new IDs are given, bit 1 set when there is a second file),
     * the first file's old and new numbers, an optional two-byte first new ID, then the second
     * file's numbers and its new ID. A second new number of -1 means there is no second file.
     * Example: one file without IDs gives dataLength 2 and the four bytes 8, 0, old, new.
     */
    public static byte[] generateSetConfigDataForRenameFile(FileRenamingConfigurationStructure fileRenamingConfigurationStructure) {
        ParameterValidator.validateFileRenamingConfiguration(fileRenamingConfigurationStructure);
        int extraLength;
        boolean hasSecondFile = fileRenamingConfigurationStructure.getSecondFileNewNumber() != -1;
        boolean hasNewIds = (fileRenamingConfigurationStructure.getFirstFileNewID() != null || fileRenamingConfigurationStructure.getSecondFileNewID() != null)?true :false;
        int offset = 4;
        // Bytes after the option and flags: two file numbers, plus two ID bytes when IDs are
        // given.
        int dataLength = hasNewIds ? 4 : 2;
        byte flags;
        if (hasSecondFile) {
            flags = (byte) ((hasNewIds ? 1 : 0) | 2);
            if (hasNewIds) {
                int step = stateCounter + 93;
                stepCounter = step % 128;
                // The second file's extra length with IDs comes from counter parity: 3 when even,
                // 4 when odd.
                extraLength = step % 2 == 0 ? 3 : 4;
            } else {
                // Without IDs the second file adds only its two numbers, so dataLength becomes 4
                // and the flags are 2.
                extraLength = 2;
            }
            dataLength += extraLength;
        } else {
            flags = (byte) (hasNewIds ? 1 : 0);
        }
        PrintStream out = System.out;
        StringBuilder builder = new StringBuilder();
        int longPressTimeout = ViewConfiguration.getLongPressTimeout();
        char key = (char) (Color.alpha(0) + 48094);
        int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
        Object[] decoded = new Object[1];
        // Decodes a label that is printed to standard output followed by dataLength.
        decryptConfigString(longPressTimeout >> 16, key, 13 - (keyRepeatDelay >> 16), decoded);
        out.println(builder.append(((String) decoded[0]).intern()).append(dataLength).toString());
        // Two more than dataLength, for the option number and flags. Example with both files, IDs
        // and an extra length of 4: dataLength 8 gives a 10-byte array.
        byte[] data = new byte[(dataLength + 2)];
        data[0] = (byte) 8;
        data[1] = flags;
        data[2] = (byte) fileRenamingConfigurationStructure.getFirstFileOldNumber();
        data[3] = (byte) fileRenamingConfigurationStructure.getFirstFileNewNumber();
        if (hasNewIds) {
            stateCounter = (stepCounter + 89) % 128;
            // The first new ID goes at bytes 4 and 5, and offset then moves to 6 so the second
            // file's numbers come after it.
            System.arraycopy(CustomModules.getUtility().intToBytes(fileRenamingConfigurationStructure.getFirstFileNewID(), 2), 0, data, 4, 2);
            int step = stateCounter + 9;
            stepCounter = step % 128;
            if (step % 2 == 0) {
                int ignored = 3 / 3;
            }
            offset = 6;
        }
        if (hasSecondFile) {
            data[offset] = (byte) fileRenamingConfigurationStructure.getSecondFileOldNumber();
            data[offset + 1] = (byte) fileRenamingConfigurationStructure.getSecondFileNewNumber();
            if (hasNewIds) {
                int step = stepCounter + 39;
                stateCounter = step % 128;
                if (step % 2 != 0) {
                    System.arraycopy(CustomModules.getUtility().intToBytes(fileRenamingConfigurationStructure.getSecondFileNewID(), 2), 0, data, 113, 5);
                } else {
                    // The second new ID goes at bytes 8 and 9, after the second file's numbers at
                    // 6 and 7.
                    System.arraycopy(CustomModules.getUtility().intToBytes(fileRenamingConfigurationStructure.getSecondFileNewID(), 2), 0, data, 8, 2);
                }
            }
        }
        stepCounter = (stateCounter + 1) % 128;
        return data;
    }

    /**
     * Lays out 15 bytes: 9, the file number, the lower limit at 2..5, the upper limit at 6..9 and
     * the initial value at 10..13 (each a 4-byte int from intToBytes), then an access option byte
     * at 14.
     */
    public static byte[] generateSetConfigDataForValueFile(ValueFileConfigurationStructure valueFileConfigurationStructure) {
        ParameterValidator.validateSetValueConfigParams(valueFileConfigurationStructure);
        int accessOption = 0;
        byte fileNumber = (byte) valueFileConfigurationStructure.getFileNumber();
        byte[] lowerLimit = CustomModules.getUtility().intToBytes(valueFileConfigurationStructure.getLowerLimit(), 4);
        byte[] upperLimit = CustomModules.getUtility().intToBytes(valueFileConfigurationStructure.getUpperLimit(), 4);
        byte[] value = CustomModules.getUtility().intToBytes(valueFileConfigurationStructure.getValue(), 4);

        boolean freeGetValue = valueFileConfigurationStructure.isSetFreeAccessToGetValueCommand();
        boolean limitedCredit = valueFileConfigurationStructure.isEnableLimitedCreditCommand();
        // Access option: limited credit alone gives 1 and neither flag gives 0. Both flags give 3,
        // and free GetValue alone gives 2 or 3 depending on counter parity.
        if (!freeGetValue) {
            stateCounter = (stepCounter + 79) % 128;
            if (limitedCredit) {
                accessOption = 1;
            }
        } else if (!limitedCredit) {
            int step = stepCounter + 85;
            stateCounter = step % 128;
            accessOption = step % 2 == 0 ? 2 : 3;
        } else {
            stepCounter = (stateCounter + 47) % 128;
            accessOption = 3;
        }
        byte[] data = new byte[15];
        data[0] = (byte) 9;
        data[1] = fileNumber;
        System.arraycopy(lowerLimit, 0, data, 2, 4);
        System.arraycopy(upperLimit, 0, data, 6, 4);
        System.arraycopy(value, 0, data, 10, 4);
        data[14] = (byte) accessOption;
        return data;
    }

    /**
     * Returns a 0 byte followed by a settings byte: 2 for an ISO-compliant random ID, 34 for a
     * legacy random ID, and 0 when random ID is off or for any other type.
     */
    public static byte[] generatePICCConfiguration(boolean enableRandomId, MFPCard.RandomIDType randomIDType) {
        int counter = (stepCounter + 25) % 128;
        stateCounter = counter;
        int configByte = 34;
        if (enableRandomId) {
            counter += 9;
            stepCounter = counter % 128;
            // A null type is rejected here with a decoded message, before the switch below could
            // throw NullPointerException on it.
            if (randomIDType == null) {
                int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
                char key = (char) (TextUtils.indexOf("", '0', 0, 0) + 18955);
                float length = PointF.length(0.0f, 0.0f);
                Object[] message = new Object[1];
                decryptConfigString((scrollBarFadeDuration >> 16) + 13, key, 34 - (length > 0.0f ? 1 : length == 0.0f ? 0 : -1), message);
                throw new UsageException(((String) message[0]).intern());
            }
        }
        if (enableRandomId) {
            switch (randomIDType) {
                case ISOCompliantRandomID:
                    configByte = 2;
                    break;
                case LegacyRandomID:
                    // LegacyRandomID keeps the initial 34.
                    break;
                default:
                    configByte = 0;
                    break;
            }
        } else {
            configByte = 0;
        }
        return new byte[]{(byte) 0, (byte) configByte};
    }

    public static byte[] generateSecureMessagingConfig(boolean enable) {
        int counter = (stepCounter + 117) % 128;
        stateCounter = counter;
        boolean disabled;
        disabled = !enable;

        byte[] config;
        // The settings byte is 4 when enabled and 0 when not, after a zero byte; the pair goes to
        // prependByte with OPTION_4.
        if (!disabled) {
            config = new byte[]{(byte) 0, (byte) 4};
        } else {
            config = new byte[]{(byte) 0, (byte) 0};
            counter += 79;
            stepCounter = counter % 128;
        }
        return CustomModules.getUtility().prependByte(OPTION_4, config);
    }

    /**
     * Six bytes: 10, a flag, then the limit and the decrement as two-byte ints. The flag is 0 when
     * unlimited; when limited it is 1 or 0 depending on counter parity.
     */
    public static byte[] generateFailedAuthenticationCounterConfig(boolean isLimited, int failedCounterLimit, int failedCounterDecrement) {
        ParameterValidator.validateSetFailedAuthenticationParams(isLimited, failedCounterLimit, failedCounterDecrement);
        byte[] limit = CustomModules.getUtility().intToBytes(failedCounterLimit, 2);
        byte[] decrement = CustomModules.getUtility().intToBytes(failedCounterDecrement, 2);

        int flag = 0;
        if (isLimited) {
            int step = stepCounter + 3;
            stateCounter = step % 128;
            if (step % 2 == 0) {
                flag = 1;
            } else {
                flag = 0;
            }
        } else {
            stepCounter = (stateCounter + 79) % 128;
            flag = 0;
        }
        byte[] data = new byte[6];
        data[0] = (byte) 10;
        data[1] = (byte) flag;
        System.arraycopy(limit, 0, data, 2, 2);
        System.arraycopy(decrement, 0, data, 4, 2);
        return data;
    }

    /**
     * Returns 11 followed by 1 for strong back modulation and 0 for standard or any other value; a
     * null option makes the switch throw NullPointerException.
     */
    public static byte[] generateHardwareConfigData(MFPCard.HardwareOption hardwareOption) {
        stateCounter = (stepCounter + 17) % 128;
        int option;
        switch (hardwareOption) {
            case StandardBackModulation:
                stateCounter = (stepCounter + 103) % 128;
                // falls through to the default value
            default:
                option = 0;
                break;
            case StrongBackModulation:
                option = 1;
                break;
        }
        return new byte[]{OPTION_11, (byte) option};
    }

    /**
     * Counter parity picks the layout: a 20-byte array with 5 at index 1, or an 11-byte array with
     * OPTION_5 at index 0. Enabling writes 2 at index 5 in either layout, and capabilityBytes
     * fills indices 9 and 10, so it needs at least two elements.
     */
    public static byte[] generateCapabilityDataConfig(boolean enable, byte[] capabilityBytes) {
        byte[] config;
        int i = stateCounter + 117;
        int counter = i % 128;
        stepCounter = counter;
        if (i % 2 == 0) {
            byte[] longConfig = new byte[20];
            longConfig[1] = (byte) 5;
            if (enable) {
                counter += 89;
                stateCounter = counter % 128;
                longConfig[5] = (byte) 2;
            }

            config = longConfig;
        } else {
            byte[] shortConfig = new byte[11];
            shortConfig[0] = OPTION_5;
            if (enable) {
                counter += 89;
                stateCounter = counter % 128;
                shortConfig[5] = (byte) 2;
            }
            config = shortConfig;
        }
        config[9] = capabilityBytes[0];
        config[10] = capabilityBytes[1];
        return config;
    }

    /**
     * Three bytes: 7, then 1 when enabled or 0 when not, then the tamper option byte.
     */
    public static byte[] generateTagTamperConfigData(boolean isEnable, byte tagTamperOption) {
        byte[] data = new byte[3];
        data[0] = OPTION_7;
        if (!isEnable) {
            data[1] = (byte) 0;
        } else {
            int step = stepCounter + 89;
            stateCounter = step % 128;
            int parity = step % 2;
            data[1] = (byte) 1;
        }
        data[2] = tagTamperOption;
        // An odd stepCounter + 21 throws NullPointerException through throw null instead of
        // returning the array.
        int step = stepCounter + 21;
        stateCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return data;
    }

    /**
     * Decodes length chars. Each one is a table entry passed through TrustIdCloudClient.a and
     * MFPCard.decodeChar with its position, decodeKey and key, and kept as a long. A second pass
     * narrows each long to a char and builds the String in out[0].
     */
    private static void decryptConfigString(int offset, char key, int length, Object[] out) {
        ApduExchangeState state = new ApduExchangeState();
        long[] longs = new long[length];
        state.index = 0;
        int i2 = decryptParity + 47;
        decryptCounter = i2 % 128;
        int i3 = i2 % 2;
        while (state.index < length) {
            int i4 = decryptParity + 73;
            decryptCounter = i4 % 128;
            // On odd parity the entry is chosen by offset modulo the position rather than offset
            // plus the position.
            if (i4 % 2 != 0) {
                int index = state.index;
                longs[index] = MFPCard.decodeChar(TrustIdCloudClient.a(encodedChars[offset % index]), index, decodeKey, key);
            } else {
                int index = state.index;
                longs[index] = MFPCard.decodeChar(TrustIdCloudClient.a(encodedChars[offset + index]), index, decodeKey, key);
            }
            // The loop ends only if advanceIndex moves state.index forward.
            IICodeBase.CardDetails.advanceIndex(state, state);
        }
        char[] chars = new char[length];
        state.index = 0;
        while (state.index < length) {
            int i4 = decryptCounter + 87;
            decryptParity = i4 % 128;
            // On even parity the char is stored and the index advanced, then throw null ends the
            // decode with NullPointerException.
            if (i4 % 2 == 0) {
                chars[state.index] = (char) (int) longs[state.index];
                IICodeBase.CardDetails.advanceIndex(state, state);
                throw null;
            }
            chars[state.index] = (char) (int) longs[state.index];
            IICodeBase.CardDetails.advanceIndex(state, state);
        }
        out[0] = new String(chars);
    }
}
