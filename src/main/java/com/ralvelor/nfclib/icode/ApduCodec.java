/*
 * Builds ApduFrame commands from a ModuleKeys and a flag byte, or answers tests on the flag byte's
 * bits. dispatch works out which of these to do from a value it computes out of its integer
 * arguments. Frame cases join a header from HeaderBuilder.buildHeader with keyBytes[6], a caller
 * payload, or both, through the IUtility from CustomModules. Error messages come from
 * decryptString and decodeChars, which read the table, seed, key and mode flags that initialize
 * sets in the static block. dispatch and its helpers advance the static counters stepA, stepB,
 * stepC and pos modulo 128, and all callers share them without synchronization.
 */
package com.ralvelor.nfclib.icode;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.decode.support.DecodeCursor2;
import com.decode.support.DecodeState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.cloud.RestfulRequestParameters;
import com.ralvelor.nfclib.desfire.DESFireFile;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;
import com.ralvelor.nfclib.desfire.INTag413DNA;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IUtility;
import com.ralvelor.nfclib.ntag.NTAG22xHelper;

/**
 * Has only static members, so all state lives in the fields below and persists for as long as the
 * class stays loaded.
 */
final class ApduCodec {
    // Counters that are stepped on every call.
    private static int stepA = 1;
    private static int stepC;
    /**
     * Passed with every shifted char to RestfulRequestParameters.n in decodeChars.
     */
    private static int key;
    /**
     * Lookup table for decryptString; that method only reads it, because each call builds a mapped
     * copy.
     */
    private static char[] table;
    /**
     * Run through DESFireFile.FileSettings.decodeKey before each use, then subtracted from every
     * char looked up in the table.
     */
    private static int seed;
    private static int stepB = 1;
    /**
     * Consulted only when useTable is false.
     */
    private static boolean altMode;
    /**
     * When true, decryptString takes the table branch and returns a string.
     */
    private static boolean useTable;
    /**
     * Written by decodeChars and decryptString, and read back by decryptString to derive stepA.
     */
    private static int pos;

    static {
        // Must run before any message is decoded, because decryptString and decodeChars read the
        // fields it sets.
        initialize();
        Color.argb(0, 0, 0, 0);
        int quotient = 115 % 128;
        int parity = 115 % 2;
    }

    // Selects the operation from a value computed out of the integer arguments.
    public static Object dispatch(int code, Object[] args, int mask, int factorA, int factorB) {
        // The three masks and check mix mask, code, factorA and factorB with wrapping int
        // multiplication, and the switch value is a polynomial in all of them, so no single
        // argument alone decides the case reached.
        int maskA = ~(~mask | 0xfffffffa) | ~(mask | 0xfffffffd);
        int maskB = ~(0x76728272 | mask) | 0x898d7d88;
        int maskC = ~(mask | 0x898d7d8d) | 0x76728275;
        int base = code + 2 + 1661237432 * factorB + 961048624 * factorA;
        int baseSquared = base * base;
        int check = maskA * -595 + 2046220497 + maskB * -595 + maskC * 595 + -2040814133 * code + -1614655000 * factorB
                + 500164112 * factorA + 184877056 * baseSquared;
        Boolean falseValue = Boolean.FALSE;
        boolean falseFlag = false;
        switch (maskA * 724679527 + 708669786 + maskB * 724679527 + maskC * -724679527 + code * -605159424
                + factorB * -1559232512 + factorA * 1553989632 + baseSquared * 2020540416 + check * check * 1800994816) {
            case 1:
                {
                    // args[0] must be a ModuleKeys, args[1] a Byte and args[2] a byte[], or a
                    // ClassCastException follows; keyBytes needs at least seven entries because
                    // index 6 is read.
                    ModuleKeys keys = (ModuleKeys) args[0];
                    byte flags = ((Byte) args[1]).byteValue();
                    byte[] payload = (byte[]) args[2];
                    stepB = (stepC + 93) % 128;
                    // Bit 0x40 of flags ends the call with a UsageException. The offset passed is
                    // 128 minus the sign of the thread time, which is 127 for any non-negative
                    // time.
                    if (isFlagSet(flags)) {
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        Object[] message = new Object[1];
                        decryptString(128 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                                "",
                                message);
                        throw new UsageException(((String) message[0]).intern());
                    }
                    int counter = stepB;
                    int next = (counter + 111) % 128;
                    stepC = next;
                    // Only flags with bit 0x20 clear build a frame; with the bit set, the call
                    // ends in the UsageException below. For example, 0x05 passes both checks, 0x25
                    // fails here and 0x45 fails above.
                    if ((flags & 0x20) != 32) {
                        next += 9;
                        stepB = next % 128;
                        if (next % 2 == 0) {
                            throw new ArithmeticException();
                        }
                        byte[][] parts = new byte[2][];
                        byte[] keyBytes = keys.keyBytes;
                        IUtility utility = CustomModules.getUtility();
                        byte prefix = keyBytes[6];
                        parts[0] = HeaderBuilder.buildHeader(flags, keyBytes);
                        parts[1] = payload;
                        // keyBytes[6] goes in front, followed by the header and then the payload,
                        // in that order.
                        byte[] data = utility.prependAndConcatenate(prefix, parts);
                        ApduFrame frame = new ApduFrame(flags, (byte) 57, data);
                        int after = stepC + 15;
                        stepB = after % 128;
                        if (after % 2 == 0) {
                            throw null;
                        }
                        return frame;
                    }
                    stepC = (counter + 1) % 128;
                    int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
                    long uptimeMillis = SystemClock.uptimeMillis();
                    int defaultSize = View.getDefaultSize(0, 0);
                    Object[] message = new Object[1];
                    decodeChars(263 - (doubleTapTimeout >> 16),
                            "",
                            27 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), 3 - defaultSize, message);
                    throw new UsageException(((String) message[0]).intern());
                }
            case 2:
                {
                    // Same body as case 7 except for the second ApduFrame argument: keyBytes[6],
                    // then the header, with no payload and no flag checks.
                    byte[][] parts = new byte[2][];
                    ModuleKeys keys = (ModuleKeys) args[0];
                    byte flags = ((Byte) args[1]).byteValue();
                    byte[] keyBytes = keys.keyBytes;
                    IUtility utility = CustomModules.getUtility();
                    parts[0] = new byte[]{keyBytes[6]};
                    parts[1] = HeaderBuilder.buildHeader(flags, keyBytes);
                    byte[] data = utility.concat(parts);
                    ApduFrame frame = new ApduFrame(flags, (byte) -85, data);
                    stepB = (stepC + 79) % 128;
                    return frame;
                }
            case 3:
                {
                    // Returns true when bit 0x80 of the flag byte is clear, as with 0x7F; a set
                    // bit, as with 0x80, gives false.
                    if ((((Byte) args[0]).byteValue() & 0x80) == 0) {
                        stepC = (stepB + 47) % 128;
                        return Boolean.TRUE;
                    }
                    int next = stepC + 15;
                    stepB = next % 128;
                    if (next % 2 == 0) {
                        throw new ArithmeticException();
                    }
                    return Boolean.FALSE;
                }
            case 4:
                // Bits 0x10 and 0x04 must both be set, so 0x14 and 0x1C pass, while 0x10 alone
                // fails and returns false.
                if ((((Byte) args[0]).byteValue() & 0x14) == 20) {
                    int next = stepC + 121;
                    stepB = next % 128;
                    return next % 2 != 0 ? true : falseFlag;
                }
                stepC = (stepB + 17) % 128;
                return falseValue;
            case 5:
                {
                    byte flags = ((Byte) args[0]).byteValue();
                    // A set bit 0x20 returns true at once. Otherwise the parity of the stepped
                    // counter picks the test. On an even value, flags masked with 0x5F must equal
                    // 0x51, so 0x51 and 0xD1 pass. On an odd value, bit 0x10 alone decides.
                    if ((flags & 0x20) != 32) {
                        int next = stepC + 39;
                        stepB = next % 128;
                        if (next % 2 == 0 ? (flags & 0x5f) != 81 : (flags & 0x10) != 16) {
                            return falseValue;
                        }
                    }
                    stepC = (stepB + 43) % 128;
                    return Boolean.TRUE;
                }
            case 6:
                {
                    // Header first, then the caller payload, with no keyBytes[6] prefix and no
                    // flag checks.
                    byte[][] parts = new byte[2][];
                    ModuleKeys keys = (ModuleKeys) args[0];
                    byte flags = ((Byte) args[1]).byteValue();
                    byte[] payload = (byte[]) args[2];
                    byte[] keyBytes = keys.keyBytes;
                    IUtility utility = CustomModules.getUtility();
                    parts[0] = HeaderBuilder.buildHeader(flags, keyBytes);
                    parts[1] = payload;
                    byte[] data = utility.concat(parts);
                    ApduFrame frame = new ApduFrame(flags, (byte) 53, data);
                    stepC = (stepB + 67) % 128;
                    return frame;
                }
            case 7:
                {
                    byte[][] parts = new byte[2][];
                    ModuleKeys keys = (ModuleKeys) args[0];
                    byte flags = ((Byte) args[1]).byteValue();
                    byte[] keyBytes = keys.keyBytes;
                    IUtility utility = CustomModules.getUtility();
                    parts[0] = new byte[]{keyBytes[6]};
                    parts[1] = HeaderBuilder.buildHeader(flags, keyBytes);
                    byte[] data = utility.concat(parts);
                    ApduFrame frame = new ApduFrame(flags, (byte) -69, data);
                    int next = stepB + 121;
                    stepC = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    return frame;
                }
            case 8:
                {
                    ModuleKeys keys = (ModuleKeys) args[0];
                    byte flags = ((Byte) args[1]).byteValue();
                    int next = stepC + 113;
                    stepB = next % 128;
                    if (next % 2 == 0) {
                        isFlagSet(flags);
                        throw new ArithmeticException();
                    }
                    // As in case 1, bit 0x40 ends the call with a UsageException, but bit 0x20 is
                    // not checked here.
                    if (isFlagSet(flags)) {
                        byte metaMask = (byte) KeyEvent.getModifierMetaStateMask();
                        Object[] message = new Object[1];
                        decryptString(metaMask + 128,
                                "",
                                message);
                        throw new UsageException(((String) message[0]).intern());
                    }
                    byte[][] parts = new byte[2][];
                    byte[] keyBytes = keys.keyBytes;
                    IUtility utility = CustomModules.getUtility();
                    parts[0] = new byte[]{keyBytes[6]};
                    parts[1] = HeaderBuilder.buildHeader(flags, keyBytes);
                    byte[] data = utility.concat(parts);
                    ApduFrame frame = new ApduFrame(flags, (byte) -67, data);
                    int after = stepC + 17;
                    stepB = after % 128;
                    if (after % 2 == 0) {
                        throw new ArithmeticException();
                    }
                    return frame;
                }
            default:
                {
                    // Any other switch value lands here, and it prepends keyBytes[6] to the header
                    // through prependByte rather than concat.
                    ModuleKeys keys = (ModuleKeys) args[0];
                    byte flags = ((Byte) args[1]).byteValue();
                    byte[] keyBytes = keys.keyBytes;
                    byte[] data = CustomModules.getUtility()
                            .prependByte(keyBytes[6], HeaderBuilder.buildHeader(flags, keyBytes));
                    ApduFrame frame = new ApduFrame(flags, (byte) -93, data);
                    stepB = (stepC + 5) % 128;
                    return frame;
                }
        }
    }

    /**
     * Shifts each char of str by i and passes it with key through RestfulRequestParameters.n into
     * a buffer of length previous, then rotates the buffer. str needs at least previous chars.
     */
    private static void decodeChars(int i, String str, int previous, int keyLength, Object[] decoded) {
        char[] creds = str.toCharArray();
        DecodeState decodeState = new DecodeState();
        char[] temp = new char[previous];
        decodeState.index = 0;
        pos = (stepA + 13) % 128;
        // Only advanceState changes decodeState.index inside the loop, so it must move the index
        // forward for the loop to end.
        while (decodeState.index < previous) {
            decodeState.temp = creds[decodeState.index];
            temp[decodeState.index] = (char) (decodeState.temp + i);
            temp[decodeState.index] = RestfulRequestParameters.n(temp[decodeState.index], key);
            INTag413DNA.CardDetails.advanceState(decodeState, decodeState);
        }
        // Rotate the decoded characters left by keyLength positions.
        if (keyLength > 0) {
            // With previous 5 and keyLength 2, "abcde" becomes "cdeab": the first two chars move
            // to the end and the rest move to the front. keyLength must not exceed previous, or
            // the copy lengths go negative.
            decodeState.shift = keyLength;
            char[] originalValue = new char[previous];
            System.arraycopy(temp, 0, originalValue, 0, previous);
            System.arraycopy(originalValue, 0, temp, previous - decodeState.shift, decodeState.shift);
            System.arraycopy(originalValue, decodeState.shift, temp, 0, previous - decodeState.shift);
        }
        String result = new String(temp);
        int next = stepA + 79;
        pos = next % 128;
        if (next % 2 != 0) {
            throw new ArithmeticException();
        }
        // The result goes out through decoded[0] because the method returns nothing.
        decoded[0] = result;
    }

    /**
     * Decodes input into output[0] through the static table. Every exception, checked or not,
     * leaves unchanged through sneakyThrow.
     */
    private static void decryptString(int offset, String input, Object[] output) {
        try {
            int next = pos + 41;
            int wrapped = next % 128;
            stepA = wrapped;
            if (next % 2 == 0) {
                throw new ArithmeticException();
            }
            wrapped++;
            pos = wrapped % 128;
            byte[] byteData = input.getBytes("");
            DecodeCursor2 cursor = new DecodeCursor2();
            char[] table = ApduCodec.table;
            // Maps each table char through NTAG22xHelper.C into a new array, so the static table
            // is left as it was; a null table skips the mapping.
            if (table != null) {
                int length = table.length;
                char[] decodedTable = new char[length];
                for (int k = 0; k < length; k++) {
                    decodedTable[k] = NTAG22xHelper.C(table[k]);
                }
                table = decodedTable;
            }
            // The seed is decoded again on every call rather than kept.
            int decodedSeed = DESFireFile.FileSettings.decodeKey(seed);
            if (useTable) {
                cursor.length = byteData.length;
                char[] decryptedTemp = new char[cursor.length];
                cursor.index = 0;
                // Walk the input bytes from the end and map each through the table.
                while (cursor.index < cursor.length) {
                    // Signed bytes run from -128 to 127, and adding offset turns them into table
                    // indexes; with offset 127 they cover 0 to 254, so the table needs that many
                    // entries. The input is read back to front, so output char k comes from the
                    // k-th byte counted from the end.
                    decryptedTemp[cursor.index] = (char) (table[byteData[cursor.length - 1 - cursor.index] + offset] - decodedSeed);
                    // Only this call moves cursor.index, so the loop ends only if it advances the
                    // index.
                    EV1ApplicationKeySettings.Builder.I(cursor, cursor);
                }
                output[0] = new String(decryptedTemp);
                return;
            }
            if (altMode) {
                throw null;
            }
            throw null;
        } catch (Throwable t) {
            // sneakyThrow lets checked exceptions, such as an encoding failure from getBytes,
            // escape without a throws clause or wrapping.
            throw sneakyThrow(t);
        }
    }

    /**
     * Tests bit 0x40 of id while stepping stepC from stepB. For example, 0x40, 0xC0 and 0x7F
     * return true, and 0x3F returns false.
     */
    private static boolean isFlagSet(byte id) {
        int counter = stepB;
        stepC = (counter + 65) % 128;
        if ((id & 64) == 64) {
            return true;
        }
        counter += 77;
        stepC = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return false;
    }

    /**
     * Sets the state that decryptString and decodeChars read. The static block calls it once, and
     * a later call resets table, seed, key and both mode flags.
     */
    static void initialize() {
        table = new char[]{};
        seed = 1409626968;
        altMode = true;
        useTable = true;
        key = -1380306967;
    }

    /**
     * The unchecked cast to T is erased at run time, so t is rethrown as it is. The
     * RuntimeException return type only lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
