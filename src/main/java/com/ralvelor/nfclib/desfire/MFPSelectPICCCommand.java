/*
 * Selects an application on the card by name with an ISO 7816 SELECT that is sent in plain mode
 * and needs no authentication. generateAPDU decodes hex name text with decryptString and converts
 * it to bytes through the utility module. decryptString reads the round-key chars that initKeys
 * sets, and the static initializer calls initKeys before its own decode for that reason.
 * handleResponse clears the secure messaging authentication state and session data, then checks
 * the response status. Every method shares static counters kept in 0..127 by modulo 128, and
 * several methods branch on the parity of a sum built from them.
 */
package com.ralvelor.nfclib.desfire;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.common.util.CharMixer;
import com.common.util.IndexHolder;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.IUtility;

class MFPSelectPICCCommand extends AbstractMIFAREPrimeCommand {

    /**
     * Hex text decoded once during class initialization by decryptString and interned.
     */
    private static final String PICC_MF_NAME_HEX;

    /**
     * decryptCounter and decryptParity drive decryptString's per-block branch; the other counters
     * are advanced by the command methods, each update reduced modulo 128.
     */
    private static int decryptCounter;
    private static int decryptParity = 1;
    private static int primaryCounter;
    private static int secondaryCounter;
    private static int initCounter;
    private static int initSeed;

    /**
     * Round keys and mix values for decryptString's two mixing steps; each round XORs a key with a
     * fixed long constant and keeps the low 16 bits. They are zero until initKeys runs.
     */
    private static char firstRoundKey, firstRoundMix, secondRoundKey, secondRoundMix;

    static {
        initCounter = 1;
        primaryCounter = 1;
        // Must come before decryptString below, since every round reads these four chars.
        initKeys();
        int axisFromString = MotionEvent.axisFromString("");
        Object[] decoded = new Object[1];
        decryptString("", axisFromString + 15, decoded);
        PICC_MF_NAME_HEX = ((String) decoded[0]).intern();
        // initCounter takes initSeed + 91 modulo 128; an even sum throws ArithmeticException,
        // which aborts class initialization.
        int i = initSeed + 91;
        initCounter = i % 128;
        if (i % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    static void initKeys() {
        secondRoundKey = (char) 10055;
        secondRoundMix = (char) 5124;
        firstRoundKey = (char) 53500;
        firstRoundMix = (char) 43258;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        // Class 0x00, instruction 0xA4, P1 0x04 and P2 0x00: an ISO 7816 SELECT by name.
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0, (byte) -92, (byte) 4, (byte) 0);
        IUtility utility = CustomModules.getUtility();
        int edgeSlop = ViewConfiguration.getEdgeSlop();
        Object[] decoded = new Object[1];
        // The name is decoded again on each call; the length passed is 14 minus the edge slop
        // shifted right by 16 bits.
        decryptString("", 14 - (edgeSlop >> 16), decoded);
        apdu.setCommandData(utility.hexToBytes(((String) decoded[0]).intern()));
        secondaryCounter = (primaryCounter + 47) % 128;
        return apdu;
    }

    @Override
    public Object returnResponse() {
        int i = primaryCounter;
        secondaryCounter = (i + 97) % 128;
        secondaryCounter = (i + 123) % 128;
        return null;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        // The parity of primaryCounter + 43 only decides the value passed to setExecutionOver;
        // both branches do the same reset and status check.
        int i = primaryCounter + 43;
        secondaryCounter = i % 128;
        boolean executionOver;
        if (i % 2 != 0) {
            // The reset comes before the status check, so earlier session data is dropped whatever
            // the check does.
            MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
            Error.checkForISO7816Error(responseAPDU.getResponseCode());
            executionOver = false;
        } else {
            MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
            Error.checkForISO7816Error(responseAPDU.getResponseCode());
            executionOver = true;
        }
        setExecutionOver(executionOver);
        primaryCounter = (secondaryCounter + 117) % 128;
    }

    @Override
    public boolean isAuthenticationRequired() {
        primaryCounter = (secondaryCounter + 85) % 128;
        return false;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean z) {
        // Returns Plain when secondaryCounter + 61 is odd; an even sum throws ArithmeticException
        // instead.
        int i = secondaryCounter + 61;
        primaryCounter = i % 128;
        if (i % 2 == 0) {
            MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.Plain;
            throw new ArithmeticException();
        }
        MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.Plain;
        secondaryCounter = (primaryCounter + 121) % 128;
        return communicationMode;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean z) {
        secondaryCounter = (primaryCounter + 45) % 128;
        MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.Plain;
        int i = secondaryCounter + 73;
        primaryCounter = i % 128;
        // throw null raises NullPointerException when secondaryCounter + 73 is even.
        if (i % 2 == 0) {
            throw null;
        }
        return communicationMode;
    }

    /**
     * Decodes str in two-char blocks. Each block runs up to 16 rounds in which CharMixer.mix
     * updates one char from the other (shifted left by 4 and right by 5), a round key and a
     * running sum, and the pair is then written back at the same positions.
     */
    private static void decryptString(String str, int length, Object[] out) {
        Object source;

        // A null str becomes a null array, so reading chars.length below throws
        // NullPointerException.
        if (str != null) {
            int i = decryptCounter + 29;
            decryptParity = i % 128;
            if (i % 2 == 0) {
                throw null;
            }
            source = str.toCharArray();
        } else {
            source = str;
        }
        char[] chars = (char[]) source;

        IndexHolder holder = new IndexHolder();

        char[] result = new char[chars.length];
        holder.index = 0;
        char[] block = new char[2];

        while (holder.index < chars.length) {
            int i2 = decryptParity + 19;
            decryptCounter = i2 % 128;

            int round;
            // On odd parity only the second char is reloaded, the first keeps its previous value,
            // and mixing starts at round 1, so 15 rounds run instead of 16.
            if (i2 % 2 != 0) {
                block[1] = chars[holder.index];
                block[1] = chars[holder.index];
                round = 1;
            } else {
                block[0] = chars[holder.index];
                block[1] = chars[holder.index + 1];
                round = 0;
            }

            int sum = 58224;

            for (; round < 16; round++) {
                block[1] = CharMixer.mix(block[1], (block[0] + sum) ^ ((block[0] << 4) + ((char) (0x4c2ea7e0a7c114d0L ^ firstRoundKey))), (block[0] >>> 5), firstRoundMix);
                block[0] = CharMixer.mix(block[0], (block[1] + sum) ^ ((block[1] << 4) + ((char) (0x4c2ea7e0a7c114d0L ^ secondRoundKey))), (block[1] >>> 5), secondRoundMix);
                // The sum is an int and goes negative instead of wrapping: 58224, then 17721, then
                // -22782.
                sum -= 40503;
            }

            result[holder.index] = block[0];
            result[holder.index + 1] = block[1];

            // The loop ends only if this call moves holder.index forward; each block writes index
            // and index + 1.
            EV1ApplicationKeySettings.Builder.D(holder, holder);

            decryptParity = (25 + decryptCounter) % 128;
        }

        // Keeps only the first length chars of the decoded array.
        out[0] = new String(result, 0, length);
    }
}
