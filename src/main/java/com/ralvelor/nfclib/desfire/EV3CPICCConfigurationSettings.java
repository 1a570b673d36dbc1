/*
 * Serializes EV3C PICC configuration settings into an option-prefixed byte array whose layout is
 * chosen by the inherited option byte. setEnableNUID selects option 0 and records the flag that
 * toByteArray later turns into bit 0x40 of the flags byte. Option 12 is handled outside the
 * switch: it emits the two ATQA bytes, or throws UsageException with a message built by
 * decodeString when ATQA is not two bytes long. The static counters are shared by every instance
 * and are updated on several of these paths.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.decoder.state.CharDecodeState;

import com.ralvelor.nfclib.exceptions.UsageException;

/**
 * PICC configuration settings for MIFARE DESFire EV3C cards
 **/
public class EV3CPICCConfigurationSettings extends EV3PICCConfigurationSettings {
    // Counters driving the string decoder's control flow
    private static int decodeStepA;
    private static int decodeStepB = 1;
    // Counters driving the control flow of the public methods
    private static int flowCounter;
    private static int flowState = 1;
    /**
     * decodeString reads this table directly at index plus offset, so offset plus length must stay
     * within its size.
     */
    private static char[] encodedChars = {};
    /**
     * decodeString XORs this with a fixed constant and multiplies the result by each character
     * index.
     */
    private static long decodeKey = 2403803494613844959L;
    /**
     * Package-visible and read only by the option 0 layout, where true sets bit 0x40 of the flags
     * byte.
     */
    boolean enableNUID;

    public void setEnableNUID(boolean enableNUID) {
        flowCounter = (flowState + 23) % 128;
        // Forces option 0 so that the next toByteArray emits the flags layout that carries this
        // flag.
        this.option = 0;
        this.enableNUID = enableNUID;
        int step = flowState + 89;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            return;
        }
        throw new ArithmeticException();
    }

    @Override
    byte[] toByteArray() {
        byte option = this.option;
        byte[] bArr = null;
        // An option with no case leaves bArr null, so null is returned.
        if (option != 12) {
            switch (option) {
                case 0: {
                    // Flag bits are 0x40 NUID, 0x08 authVC mandatory, 0x04 PC mandatory, 0x02
                    // random ID (0x22 with legacy random ID) and 0x01 format disabled; for
                    // example, NUID plus PC mandatory plus format disabled gives 0x40|0x04|0x01 =
                    // 0x45.
                    int flags = enableNUID ? 64 : 0;
                    if (authVCMandatory) {
                        flags = (byte) (flags | 8);
                    }
                    if (pcMandatory) {
                        flags = (byte) (flags | 4);
                    }
                    if (useRandomID) {
                        int step = flowState + 113;
                        flowCounter = step % 128;
                        if (step % 2 != 0) {
                            boolean useLegacyRandomID = this.useLegacyRandomID;
                            throw new ArithmeticException();
                        }
                        flags = (byte) (this.useLegacyRandomID ? flags | 0x22 : flags | 2);
                    }
                    if (disableFormatCommand) {
                        int step = flowCounter + 31;
                        flowState = step % 128;
                        flags = (byte) (flags | 1);
                    }
                    bArr = new byte[]{this.option, (byte) flags};
                    break;
                }
                case 1:
                    // Layout is the option, then the default key bytes from index 1, then the key
                    // version at index 25; a key longer than 24 bytes reaches index 25 or beyond.
                    bArr = new byte[26];
                    bArr[0] = this.option;
                    for (int i2 = 1; i2 <= appDefaultKey.length; i2++) {
                        bArr[i2] = appDefaultKey[i2 - 1];
                    }
                    bArr[25] = appDefaultKeyVersion;
                    break;
                case 2:
                    // The buffer is sized to the ATS exactly, so any ATS length fits; a null
                    // userDefinedATS throws NullPointerException on the length read.
                    bArr = new byte[(userDefinedATS.length + 1)];
                    bArr[0] = this.option;
                    flowCounter = (flowState + 23) % 128;
                    for (int i2 = 1; i2 <= userDefinedATS.length; i2++) {
                        bArr[i2] = userDefinedATS[i2 - 1];
                    }
                    break;
                case 3:
                    // Three bytes: the option followed by the two SAK values.
                    bArr = new byte[]{this.option, SAK1, SAK2};
                    break;
                case 4: {
                    boolean disableChainedWriting = this.disableChainedWriting;
                    boolean disableEV1SecureMessaging = this.disableEV1SecureMessaging;
                    boolean disableD40SecureMessaging = this.disableD40SecureMessaging;
                    bArr = new byte[]{this.option, (byte) 0, (byte) 0};
                    break;
                }
                case 5:
                    // Eleven-byte layout with the option at index 0 and the VC and PD capability
                    // values at indices 2, 4, 6, 9 and 10; every other byte stays zero.
                    bArr = new byte[11];
                    bArr[0] = this.option;
                    bArr[2] = vcTypeIdentifier;
                    bArr[4] = pdCap1_2;
                    bArr[6] = pdCap2_2;
                    bArr[9] = pdCap2_5;
                    bArr[10] = pdCap2_6;
                    break;
                case 6:
                    // The first non-null of vcIID and then isoDFName wins; the 18-byte buffer
                    // holds the option, a length byte and up to 16 name bytes, and a longer name
                    // makes arraycopy throw.
                    if (vcIID != null) {
                        bArr = new byte[18];
                        bArr[0] = this.option;
                        bArr[1] = (byte) vcIID.length;
                        System.arraycopy(vcIID, 0, bArr, 2, vcIID.length);
                        break;
                    }
                    if (isoDFName != null) {
                        bArr = new byte[18];
                        bArr[0] = this.option;
                        bArr[1] = (byte) isoDFName.length;
                        System.arraycopy(isoDFName, 0, bArr, 2, isoDFName.length);
                        break;
                    }
                    // Only the new DAM name is written, into a 26-byte buffer with room for 24
                    // name bytes; if either DAM name is null at this point, bArr stays null.
                    if (oldIsoDFNameForDamApplication != null) {
                        flowCounter = (flowState + 105) % 128;
                        if (newIsoDFNameForDamApplication != null) {
                            bArr = new byte[26];
                            bArr[0] = this.option;
                            bArr[1] = (byte) newIsoDFNameForDamApplication.length;
                            System.arraycopy(newIsoDFNameForDamApplication, 0, bArr, 2,
                                    newIsoDFNameForDamApplication.length);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // ATQA must be exactly two bytes long.
            if (this.atqa.length != 2) {
                int trimmedLength = TextUtils.getTrimmedLength("");
                int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
                char key = (char) TextUtils.getTrimmedLength("");
                Object[] result = new Object[1];
                decodeString(23 - trimmedLength, minimumFlingVelocity >> 16, key, result);
                throw new UsageException(((String) result[0]).intern());
            }
            // Three bytes: option 12 followed by the two ATQA bytes.
            bArr = new byte[3];
            bArr[0] = 12;
            flowState = (flowCounter + 63) % 128;
            for (int i2 = 1; i2 <= this.atqa.length; i2++) {
                bArr[i2] = this.atqa[i2 - 1];
            }
        }
        return bArr;
    }

    /**
     * Decodes {@code length} characters of the encoded table starting at {@code offset}
     * and stores the resulting string in {@code result[0]}.
     */
    private static void decodeString(int length, int offset, char key, Object[] result) {
        CharDecodeState state = new CharDecodeState();
        // Per-index long values are kept here and narrowed to chars in the second loop.
        long[] values = new long[length];
        state.index = 0;
        while (state.index < length) {
            decodeStepB = (decodeStepA + 47) % 128;
            // Each value is the table character XORed with a fixed constant, with the index times
            // that constant XOR decodeKey, and with key; the char cast on the table read keeps
            // only its low 16 bits.
            values[state.index] = (char) (int) (encodedChars[state.index + offset] ^ 0xa616c08ee57f916bL)
                    ^ state.index * (0xa616c08ee57f916bL ^ decodeKey) ^ key;
            state.index++;
        }
        char[] chars = new char[length];
        state.index = 0;
        decodeStepA = (decodeStepB + 109) % 128;
        while (state.index < length) {
            chars[state.index] = (char) (int) values[state.index];
            state.index++;
        }
        // The result is handed back through the one-element array instead of a return value.
        result[0] = new String(chars);
    }
}
