/*
 * Builds a one-APDU command that sends a file number to the card, logs the card's reply, checks
 * its status word and returns the reply bytes. The three access bytes given at construction decide
 * whether authentication is required, and that choice picks either the configured communication
 * mode or plain mode for both command and response. Static counters shared by all instances are
 * updated from each other modulo 128 as methods run, and several methods throw when a counter's
 * parity test fails, so a call's outcome depends on which calls came before it. The log text and
 * tag come from decodeString, which runs reflective cipher steps over character pairs.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.decoder.state.DecodeCursor;

import java.lang.reflect.Method;

import com.ralvelor.nfclib.interfaces.ILogger;
import support.ReflectionCache;

class MFPClearRecordFileCommand extends AbstractMIFAREPrimeCommand {
    /**
     * Stays null until handleResponse succeeds; returnResponse hands this same array back.
     */
    private byte[] responseData = null;
    private final int fileNumber;
    private final MFPCard.CommunicationMode commMode;
    /**
     * These three bytes are compared with 14 in isAuthenticationRequired.
     */
    private final byte readWriteAccess;
    private final byte writeAccess;
    private final byte readAccess;
    private static final String TAG;
    private final ILogger mLogger;
    /**
     * stateIndex and stateValue are kept in 0..127 by the modulo updates, and their parity decides
     * whether some methods throw; being static, they are shared across every instance.
     */
    private static int stateIndex;
    private static int stateCounterB;
    /**
     * Set once by initCharKeys from the static initializer; keys A and C are XORed with a long
     * constant and narrowed to char before each use.
     */
    private static char charKeyA;
    private static char charKeyB;
    private static char charKeyC;
    private static char charKeyD;
    private static int stateValue;
    private static int stateCounterA;

    /**
     * The logger is taken from the DESFireLightContext singleton here, so that context must be set
     * up before any command is built.
     */
    MFPClearRecordFileCommand(int fileNumber, MFPCard.CommunicationMode commMode, byte readAccess, byte readWriteAccess, byte writeAccess) {
        this.fileNumber = fileNumber;
        this.commMode = commMode;
        this.readAccess = readAccess;
        this.readWriteAccess = readWriteAccess;
        this.writeAccess = writeAccess;
        this.mLogger = DESFireLightContext.getInstance().getLogger();
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        // Header bytes -112 and -21 with two zero parameter bytes; the single header byte is the
        // file number cut to its low 8 bits, so 256 would be sent as 0.
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte)-112, (byte)-21, (byte)0, (byte)0);
        apdu.setCommandHeader(new byte[]{(byte)this.fileNumber});
        // Example: after static init stateIndex is 1, giving (1 + 21) % 128 = 22, which is even,
        // so no exception is thrown.
        stateValue = (stateIndex + 21) % 128;
        if (stateValue % 2 != 0) {
            throw new ArithmeticException();
        }
        return apdu;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {
        StringBuilder builder = new StringBuilder();
        int offsetBefore = TextUtils.getOffsetBefore("", 0);
        Object[] decoded = new Object[1];
        decodeString("", 32 - offsetBefore, decoded);
        this.logDebug(builder.append(((String)decoded[0]).intern()).append(apdu).toString());
        // The status is checked before storing data, so an error status leaves responseData null
        // and the command not marked finished.
        Error.checkForISO7816Error(apdu.getResponseCode());
        this.responseData = apdu.getResponseData();
        this.setExecutionOver(true);
        stateIndex = (stateValue + 91) % 128;
    }

    @Override
    public boolean isAuthenticationRequired() {
        // The result is false whenever the read-write byte is 14 and true otherwise; the read and
        // write bytes only change which counter update runs and whether the parity check is
        // reached.
        if (this.readWriteAccess == (byte)14) {
            if (this.readAccess == (byte)14) {
                stateValue=(stateIndex + 43) % 128;
                if (this.writeAccess == (byte)14) {
                    return false;
                }
            }
            // Reached when the read or write byte is not 14, or when both are 14 except the write
            // byte; an odd result throws instead of returning false.
            stateValue = (stateIndex + 47) % 128;
            if (stateValue % 2 != 0) {
                throw new java.lang.NullPointerException();
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean secure) {
        // On an odd value the access check still runs before the exception is thrown.
        stateValue=(stateIndex + 11) % 128;
        if(stateValue % 2 != 0)
        {
            isAuthenticationRequired();
            throw new java.lang.NullPointerException();
        }
        // Only the Plain path writes stateIndex back.
        if(this.isAuthenticationRequired())
        {
            return this.commMode;
        }
        stateIndex=(stateValue+125)%128;
        return MFPCard.CommunicationMode.Plain;

    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean secure) {
        stateIndex=(stateValue+19)%128;
        if(this.isAuthenticationRequired())
        {
            stateValue=(stateIndex+41)%128;
            return this.commMode;
        }else
            return MFPCard.CommunicationMode.Plain;
    }

    // Decodes an obfuscated string two characters at a time through reflectively resolved cipher steps.
    private static void decodeString(String input, int length, Object[] out) {
        try{
            char[] source = (char[]) (input != null ? input.toCharArray() : input);
            DecodeCursor cursor = new DecodeCursor();
            char[] result = new char[source.length];
            cursor.index = 0;
            char[] pair = new char[2];
            stateCounterA=(stateCounterB+103)%128;

            // Each pass consumes two characters, so the source length must be even or the read at
            // index + 1 goes past the end.
            while(cursor.index < source.length)
            {
                pair[0] = source[cursor.index];
                pair[1] = source[cursor.index + 1];
                // The round constant starts at 58224 and drops by 40503 after each of the 16
                // rounds; it is an int and is not narrowed to char.
                int sum = 58224;

                for(int round = 0; round < 16;)
                {
                    stateCounterB=(stateCounterA+25)%128;
                    char second = pair[1];
                    char first = pair[0];


                    char keyC = (char)((int)(charKeyC ^ 0xcecfd77c07cc4b9fL));
                    char keyD = charKeyD;
                    char newSecond;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) keyD;
                        args[2] = first >>> 5;
                        // Since + binds tighter than ^, this is ((first << 4) + keyC) ^ (first +
                        // sum).
                        args[1] = (first << 4) + keyC ^ first + sum;
                        args[0] = (int) second;
                        // Both half-rounds look up the same cache key, so whichever resolves the
                        // method first stores it and the other reuses it.
                        Object method = ReflectionCache.methodCache.get(546053387);
                        if (method == null) {
                            char classKey = (char) (Color.rgb(0, 0, 0) + 16777216);
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            method = ((Class) ReflectionCache.resolveClass(classKey,
                                    9 - Long.signum(elapsedCpuTime),
                                    1 - Long.signum(elapsedRealtime)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(546053387, method);
                        }
                        newSecond = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // Reflection wraps the invoked method's exception in another, so the cause
                        // is rethrown to surface the original failure.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The second character is replaced before the next half-round, so the first
                    // character's update uses the new value and the two halves chain.
                    pair[1] = newSecond;

                    char currentFirst = pair[0];
                    char keyA = (char)((int)(charKeyA ^ 0xcecfd77c07cc4b9fL));
                    char keyB = charKeyB;
                    char newFirst;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) keyB;
                        args[2] = newSecond >>> 5;
                        args[1] = (newSecond << 4) + keyA ^ newSecond + sum;
                        args[0] = (int) currentFirst;
                        Object method = ReflectionCache.methodCache.get(546053387);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass((char) KeyEvent.keyCodeFromString(""),
                                    Color.red(0) + 8, ViewConfiguration.getLongPressTimeout() >> 16))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(546053387, method);
                        }
                        newFirst = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    pair[0] = newFirst;
                    sum -= 40503;
                    ++round;
                }

                result[cursor.index] = pair[0];
                result[cursor.index + 1] = pair[1];
                // advances the cursor to the next character pair
                try {
                    // The loop only ends if this invoked method moves cursor.index forward;
                    // nothing else in the loop changes it.
                    Object[] args = new Object[]{cursor, cursor};
                    Object method = ReflectionCache.methodCache.get(-223758166);
                    if (method == null) {
                        char classKey = (char) Gravity.getAbsoluteGravity(0, 0);
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        method = ((Class) ReflectionCache.resolveClass(classKey,
                                8 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                                View.combineMeasuredStates(0, 0))).getMethod("", Object.class, Object.class);
                        ReflectionCache.methodCache.put(-223758166, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Only the first length characters are kept; a length larger than the source makes the
            // String constructor throw IndexOutOfBoundsException.
            out[0] = new String(result, 0, length);

        }catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, escape without a throws clause.
            throw rethrow(thrown);
        }
    }

    @Override
    public Object returnResponse() {
        stateIndex=(stateValue + 87) % 128;
        byte[] response = this.responseData;
        stateIndex=(stateValue+113)%128;
        // Example: stateValue 22 gives (22 + 113) % 128 = 7, which is odd, so the stored bytes are
        // returned.
        if(stateIndex % 2 == 0)
        {
            throw new java.lang.NullPointerException();
        }else
            return response;
    }

    private void logDebug(String message) {
        Object[] decoded;
        String tag;
        ILogger.LogLevel level;
        ILogger logger;
        stateIndex = (stateValue + 7) % 128;
        // The branches differ only in the length passed; with an UNSPECIFIED spec of 0,
        // View.resolveSize returns its size argument, giving 123 << 1 = 246 here and 25 - 0 = 25
        // below.
        if (stateIndex % 2 == 0) {
            logger = this.mLogger;
            level = ILogger.LogLevel.DEBUG;
            decoded = new Object[1];
            decodeString("", 123 << View.resolveSize(1, 0), decoded);
            tag = ((String)decoded[0]).intern();
        }
        else
        {
            logger = this.mLogger;
            level = ILogger.LogLevel.DEBUG;
            decoded = new Object[1];
            decodeString("", 25 - View.resolveSize(0, 0), decoded);
            tag = ((String)decoded[0]).intern();
        }

        logger.log(level, tag, message);
        stateIndex=(stateValue+73)%128;
    }

    static {

        // The counters and keys are set before the first decodeString call because that method
        // reads both.
        stateCounterB=1;
        stateIndex=1;
        initCharKeys();
        Object[] decodedTag = new Object[1];
        decodeString("", 24 - TextUtils.lastIndexOf("", '0'), decodedTag);
        TAG = ((String)decodedTag[0]).intern();
        stateIndex=(stateValue+89)%128;
        // An even value throws here, which fails class initialization and makes the class
        // unusable.
        if(stateIndex % 2 == 0)
        {
            throw new java.lang.NullPointerException();
        }

    }
    static void initCharKeys()
    {
        charKeyA = 58613;
        charKeyB = 7748;
        charKeyC = 25305;
        charKeyD = 24063;
    }


    /**
     * The cast to T is unchecked and erased, so the original Throwable is thrown unchanged; the
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
