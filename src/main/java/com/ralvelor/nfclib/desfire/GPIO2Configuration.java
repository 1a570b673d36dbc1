/*
 * Holds the settings for a card's second general-purpose I/O pin: its mode, a configuration byte,
 * pad control, notification on authentication, the NFC-pause file number, offset and length, and
 * the initial output level after a power cycle. The mode is fixed in the constructor and gates
 * other values. getGpio2Config yields 1 only for the two output modes with the high initial state
 * set, and setInitialStateAfterPowerOffCycleHigh rejects every other mode. Most accessors also
 * advance two static counters shared by all instances, and several throw on the parity of the
 * result, so outcomes depend on earlier calls anywhere in the class. Rejected input raises
 * UsageException with text built by decodeString.
 */
package com.ralvelor.nfclib.desfire;

import android.view.View;
import android.view.ViewConfiguration;

import com.codec.runtime.DecodeCursor2;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.ntag.NTAG22xHelper;

public class GPIO2Configuration {
    private final IMifareDUOX.GPIOMode gpio2Mode;
    /**
     * Starts at 0 and is changed only inside getGpio2Config, which can set it to 1; no code here
     * sets it back to 0.
     */
    private byte gpio2Config = 0x00;

    private GPIOPadControl gpio2PadCtrl;

    private IMifareDUOX.GPIONotif gpio2NotificationOnAuthentication;

    private byte nfcPauseFileNo;

    /**
     * setNfcPauseOffset accepts three bytes, or four when flowCounter + 3 is even at the time of
     * the call.
     */
    private byte[] nfcPauseOffset;

    /**
     * setNfcPauseLength accepts exactly three bytes.
     */
    private byte[] nfcPauseLength;


    /**
     * Can be set only in the Output or OutputWithNFCPauseFile modes, and feeds getGpio2Config.
     */
    private boolean initialStateAfterPowerOffCycleHigh;

    // Counters used by the parity checks in the accessors and in decodeString
    private static int decodeCounter;
    /**
     * These counters are static, so every instance and every accessor steps the same values, each
     * kept in 0..127 by the modulo 128.
     */
    private static int decodeState = 1;
    private static int flowCounter;
    private static int flowState;

    // Table and settings for decodeString
    private static char[] keyChars;
    private static int keySeed;
    private static boolean useCharInput;
    private static boolean useByteInput;

    static {
        System.loadLibrary("");
        flowCounter = 0;
        flowState = 1;
        keyChars = new char[]{};
        keySeed = 1409627035;
        useCharInput = true;
        useByteInput = true;
    }


    public GPIO2Configuration(IMifareDUOX.GPIOMode gpio2Mode) {

        // Any mode except Reserved and DownstreamPowerOut is accepted; a rejected mode leaves no
        // object behind because the method ends in a throw.
        if (gpio2Mode != IMifareDUOX.GPIOMode.Reserved
            && gpio2Mode != IMifareDUOX.GPIOMode.DownstreamPowerOut) {
            this.gpio2Mode = gpio2Mode;
            return;
        }
        // The error text is three decoded fragments with the two rejected mode names between them.
        StringBuilder builder = new StringBuilder();
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] first = new Object[1];
        // makeMeasureSpec(0, 0) combines size 0 and mode 0 into 0, so the shift here is 127.
        decodeString(null, 127 - makeMeasureSpec, null, "", first);
        builder.append(((String) first[0]).intern()).append(IMifareDUOX.GPIOMode.DownstreamPowerOut);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] second = new Object[1];
        // The shift becomes 127 when the elapsed CPU time is positive and 128 when it is zero.
        decodeString(null, 128 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), null, "", second);
        builder.append(((String) second[0]).intern()).append(IMifareDUOX.GPIOMode.Reserved);
        // getSize(0) is 0, so this fragment also uses shift 127.
        int size = View.MeasureSpec.getSize(0);
        Object[] third = new Object[1];
        decodeString(null, size + 127, null, "", third);
        throw new UsageException(builder.append(((String) third[0]).intern()).toString());
    }

    /**
     * @return the gpio2Mode
     */
    public IMifareDUOX.GPIOMode getGpio2Mode() {
        // With the initial counters (flowCounter 0, flowState 1), state is 5 and next is 56, which
        // is even, so the call returns and flowCounter becomes 56.
        int state = flowState = (flowCounter + 5) % 128;
        IMifareDUOX.GPIOMode gpio2Mode = this.gpio2Mode;
        int next = state + 51;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            throw new ArithmeticException();
        }
        return gpio2Mode;
    }

    /**
     * @return the gpio2Config
     */
    public byte getGpio2Config() {
        flowState = (flowCounter + 93) % 128;
        // Only the two output modes with the high initial state can produce 1. Once stored, the 1
        // stays even if the flag is cleared later, because nothing writes 0 back.
        if (gpio2Mode == IMifareDUOX.GPIOMode.Output || gpio2Mode == IMifareDUOX.GPIOMode.OutputWithNFCPauseFile){
            if(initialStateAfterPowerOffCycleHigh) {
                flowCounter = (flowState + 37) % 128;
                gpio2Config = 1;
            }
        } 
        return gpio2Config;
    }

    /**
     * @return the gpio2PadCtrl
     */
    public GPIOPadControl getGpio2PadCtrl() {
        // There are two parity checks. If flowState + 31 is even, state is even, so state + 11 is
        // odd and the second check passes too. Example: flowState 1 gives 32 and then 43, and the
        // value is returned.
        int next = flowState + 31;
        int state = next % 128;
        flowCounter = state;
        GPIOPadControl gpio2PadCtrl = this.gpio2PadCtrl;
        if (next % 2 != 0) {
            throw new ArithmeticException();
        }
        state += 11;
        flowState = state % 128;
        if (state % 2 == 0) {
            // Throwing null raises a NullPointerException.
            throw null;
        }
        return gpio2PadCtrl;
    }

    /**
     * @param gpio2PadCtrl the gpio2PadCtrl to set
     */
    public void setGpio2PadCtrl(GPIOPadControl gpio2PadCtrl) {
        int state = flowCounter = (flowState + 103) % 128;
        this.gpio2PadCtrl = gpio2PadCtrl;
        flowState = (state + 95) % 128;
    }

    /**
     * @return the gpio2NotificationOnAuthentication
     */
    public IMifareDUOX.GPIONotif getGpio2NotificationOnAuthentication() {
        // This getter has no parity check, so it returns the field whatever the counters hold.
        int state = flowState = (flowCounter + 17) % 128;
        IMifareDUOX.GPIONotif gpio2NotificationOnAuthentication = this.gpio2NotificationOnAuthentication;
        flowCounter = (state + 77) % 128;
        return gpio2NotificationOnAuthentication;
    }

    /**
     * @param gpio2NotificationOnAuthentication the gpio2NotificationOnAuthentication to set
     */

    public void setGpio2NotificationOnAuthentication(
            IMifareDUOX.GPIONotif gpio2NotificationOnAuthentication) {
        int counter = flowCounter;
        int next = counter + 81;
        flowState = next % 128;
        // The field is assigned before either throw, so the new value is kept even when an
        // exception is raised. When this check passes, flowCounter is even, so counter + 29 is odd
        // and the second check passes as well.
        if (next % 2 == 0) {
            this.gpio2NotificationOnAuthentication = gpio2NotificationOnAuthentication;
            throw null;
        }
        this.gpio2NotificationOnAuthentication = gpio2NotificationOnAuthentication;
        counter += 29;
        flowState = counter % 128;
        if (counter % 2 == 0) {
            throw new ArithmeticException();
        }
    }


    public byte getNfcPauseFileNo() {
        int state = flowCounter = (flowState + 121) % 128;
        byte nfcPauseFileNo = this.nfcPauseFileNo;
        int next = state + 81;
        flowState = next % 128;
        if (next % 2 == 0) {
            throw new ArithmeticException();
        }
        return nfcPauseFileNo;
    }

    public void setNfcPauseFileNo(byte nfcPauseFileNo) {
        int state = flowState = (flowCounter + 11) % 128;
        // The value is stored before the parity check, so it stays set even if the check throws.
        this.nfcPauseFileNo = nfcPauseFileNo;
        int next = state + 13;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    public byte[] getNfcPauseOffset() {
        int next = flowCounter + 73;
        int state = next % 128;
        flowState = state;
        // If flowCounter + 73 is odd, state is odd, so state + 21 is even and the later check
        // passes.
        if (next % 2 == 0) {
            throw null;
        }
        byte[] nfcPauseOffset = this.nfcPauseOffset;
        state += 21;
        flowCounter = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return nfcPauseOffset;
    }

    public void setNfcPauseOffset(byte[] nfcPauseOffset) {
        int counter = flowCounter;
        int next = counter + 3;
        flowState = next % 128;
        // The length required depends on parity. Example: flowCounter 0 gives 3, which is odd, so
        // three bytes are required. A null array throws NullPointerException before any message is
        // built.
        if (next % 2 == 0 ? nfcPauseOffset.length != 4 : nfcPauseOffset.length != 3) {
            int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
            Object[] message = new Object[1];
            decodeString(null, 127 - (keyRepeatDelay >> 16), null, "", message);
            throw new UsageException(((String) message[0]).intern());
        }
        this.nfcPauseOffset = nfcPauseOffset;
        counter += 61;
        flowState = counter % 128;
        if (counter % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    public byte[] getNfcPauseLength() {
        int state = flowCounter = (flowState + 97) % 128;
        byte[] nfcPauseLength = this.nfcPauseLength;
        flowState = (state + 85) % 128;
        return nfcPauseLength;
    }

    public void setNfcPauseLength(byte[] nfcPauseLength) {
        int state = (flowState + 63) % 128;
        flowCounter = state;
        // A null array throws NullPointerException here rather than UsageException.
        if (nfcPauseLength.length != 3) {
            int threadPriority = android.os.Process.getThreadPriority(0);
            Object[] message = new Object[1];
            // getThreadPriority(0) reads the calling thread's priority, which lies in -20..19;
            // adding 20 and shifting by 6 therefore gives 0, and the shift is 127.
            decodeString(null, 127 - (threadPriority + 20 >> 6), null, "", message);
            throw new UsageException(((String) message[0]).intern());
        }
        this.nfcPauseLength = nfcPauseLength;
        state += 11;
        flowState = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }


    public boolean isInitialStateAfterPowerOffCycleHigh() {
        int state = flowState;
        int next = state + 9;
        flowCounter = next % 128;
        boolean initialStateAfterPowerOffCycleHigh = this.initialStateAfterPowerOffCycleHigh;
        if (next % 2 != 0) {
            throw new ArithmeticException();
        }
        state += 75;
        flowCounter = state % 128;
        return initialStateAfterPowerOffCycleHigh;
    }


    public void setInitialStateAfterPowerOffCycleHigh(boolean  initialStateAfterPowerOffCycleHigh) {

        // Output skips the counter check and the mode test completely. Other modes first face the
        // parity check, and then get the message unless the mode is OutputWithNFCPauseFile.
        if (gpio2Mode != IMifareDUOX.GPIOMode.Output)
        {
            int next = flowState + 83;
            flowCounter = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            if (gpio2Mode != IMifareDUOX.GPIOMode.OutputWithNFCPauseFile) {
                StringBuilder builder = new StringBuilder();
                int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
                Object[] first = new Object[1];
                decodeString(null, (doubleTapTimeout >> 16) + 127, null, "", first);
                builder.append(((String) first[0]).intern()).append(IMifareDUOX.GPIOMode.Output);
                // combineMeasuredStates(0, 0) ORs two zero states, so this fragment uses shift
                // 127.
                int combineMeasuredStates = View.combineMeasuredStates(0, 0);
                Object[] second = new Object[1];
                decodeString(null, 127 - combineMeasuredStates, null, "", second);
                throw new UsageException(builder.append(((String) second[0]).intern())
                        .append(IMifareDUOX.GPIOMode.OutputWithNFCPauseFile).toString());
            }
        }
        this.initialStateAfterPowerOffCycleHigh = initialStateAfterPowerOffCycleHigh;
        flowState = (flowCounter + 1) % 128;

    }

    /*
     * Decodes a string from the given codes, characters or bytes through the
     * key table; the result is stored in out[0].
     */
    private static void decodeString(int[] codes, int shift, String chars, String bytes, Object[] out) {
        // Every failure, including the checked exceptions thrown by getBytes with a charset name,
        // is passed through rethrow, so this method needs no throws clause.
        try {
            Object byteSource = bytes;
            Object charSource = chars;

            if (bytes != null) {
                int next = decodeCounter + 35;
                decodeState = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                byteSource = bytes.getBytes("");
            }
            byte[] byteInput = (byte[]) byteSource;

            if (chars != null) {
                int next = decodeState + 27;
                decodeCounter = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
                charSource = chars.toCharArray();
            }
            char[] charInput = (char[]) charSource;

            // The cursor holds the index and count that each decoding loop walks.
            DecodeCursor2 cursor = new DecodeCursor2();
            char[] table = keyChars;

            if (table != null) {
                int length = table.length;
                char[] decodedTable = new char[length];
                for (int n = 0; n < length; n++) {
                    // Every table entry is mapped through NTAG22xHelper.C before use, so lookups
                    // go through the mapped copy and keyChars itself stays unchanged.
                    decodedTable[n] = NTAG22xHelper.C(table[n]);
                }
                table = decodedTable;
            }

            // This offset is subtracted from every character looked up in the table.
            int offset = DESFireFile.FileSettings.computeCharOffset(keySeed);

            // The flags select one of three sources. With the values the static initializer sets,
            // the byte branch is taken and the others are not reached.
            if (useByteInput) {
                cursor.count = byteInput.length;
                char[] result = new char[cursor.count];
                cursor.index = 0;
                while (cursor.index < cursor.count) {
                    // The input is read back to front: with a count of 3, result[0] comes from
                    // byteInput[2]. The table index is the input value plus shift.
                    result[cursor.index] = (char) (table[byteInput[cursor.count - 1 - cursor.index] + shift] - offset);
                    // EV1ApplicationKeySettings.Builder.I receives the cursor and is what moves
                    // this loop forward.
                    EV1ApplicationKeySettings.Builder.I(cursor, cursor);
                }

                String decoded = new String(result);
                int next = decodeCounter + 1;
                decodeState = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                out[0] = decoded;
                return;
            }

            if (useCharInput) {
                cursor.count = charInput.length;
                char[] result = new char[cursor.count];
                cursor.index = 0;
                while (cursor.index < cursor.count) {
                    // The char branch subtracts shift from the input value, while the byte branch
                    // adds it.
                    result[cursor.index] = (char) (table[charInput[cursor.count - 1 - cursor.index] - shift] - offset);
                    EV1ApplicationKeySettings.Builder.I(cursor, cursor);
                }
                out[0] = new String(result);
                return;
            }

            cursor.count = codes.length;
            char[] result = new char[cursor.count];
            cursor.index = 0;
            while (cursor.index < cursor.count) {
                decodeState = (decodeCounter + 47) % 128;
                // The code branch uses the same reversed lookup, but advances the index inline.
                result[cursor.index] = (char) (table[codes[cursor.count - 1 - cursor.index] - shift] - offset);
                cursor.index++;
            }
            out[0] = new String(result);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static native int b(Object owner, Object context, int mode, Object input, Object output, int flags,
            Object source, Object handle, int offset, Object table, Object extra, int selector, Object result);

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, propagates unchanged.
     * The RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable l) throws T {
        throw (T)l;
    }
}
