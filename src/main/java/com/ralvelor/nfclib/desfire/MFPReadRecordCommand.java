/*
 * Builds the DESFire Read Records request and stores the card's raw reply. The constructor keeps
 * the file, first record, record count, mode and access bytes and takes the shared logger.
 * generateAPDU packs these into the header; the mode methods choose Plain when a free access
 * condition applies; handleResponse logs, checks status and stores the data for returnResponse.
 * Most methods also move two static counters, flowState and flowCounter, modulo 128 and throw on a
 * given parity, so every instance shares that state. A static decoder builds the log strings and
 * TAG from a char table at class load.
 */
package com.ralvelor.nfclib.desfire;

import com.decoder.runtime.DecodeCursor;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.interfaces.ILogger;

/**
 * MFPReadRecordCommand handles Read Records command for DESFire Card
 */
class MFPReadRecordCommand extends AbstractMIFAREPrimeCommand {

    /**
     * Kept as an int but cast to one byte in the header, so only its low 8 bits reach the card.
     */
    private final int                      fileNumber;
    private final int                      recordNumber;
    private final int                      recordCount;
    private final MFPCard.CommunicationMode commMode;
    private final byte                     readAccess;
    private final byte                     readWriteAccess;
    /**
     * Taken from the shared context when the command is built, so later changes to that context's
     * logger do not reach this instance.
     */
    private final ILogger                  mLogger;

    private byte[] responseData = null;

    /**
     * Constructor of ReadRecord command
     *
     * @param fileNumber      File-ID
     * @param recordNumber    24 bits Number of the first record to be read.
     * @param recordCount     24 bits Number of records to be read, starting at the specified record.
     * @param commMode        Communication Mode
     * @param readAccess      Access Condition -> Read
     * @param readWriteAccess Access Condition -> Read Write
     */
    MFPReadRecordCommand(final int fileNumber, final int recordNumber, final int recordCount, final MFPCard.CommunicationMode commMode, final byte readAccess, final byte readWriteAccess) {
        super();
        this.fileNumber = fileNumber;
        this.recordNumber = recordNumber;
        this.recordCount = recordCount;
        this.commMode = commMode;
        this.readAccess = readAccess;
        this.readWriteAccess = readWriteAccess;
        this.mLogger = DESFireLightContext.getInstance().getLogger();
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat apduFormat) {
        // The header is the file byte followed by the first record and the record count as 3 bytes
        // each; no range check is made here.
        final MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte)0x90, (byte)0xAB, (byte)0x00, (byte)0x00);
        // Set the Header
        apdu.setCommandHeader(CustomModules.getUtility().concat(new byte[][]{new byte[]{(byte)fileNumber},CustomModules.getUtility().intToBytes(recordNumber, 3),CustomModules.getUtility().intToBytes(recordCount, 3)}));
        // The result depends on the shared flowCounter, e.g. 10 gives (10+125)%128 = 7.
        flowState = (flowCounter + 125) % 128;
        return apdu;
    }

    @Override
    public void handleResponse(final ResponseAPDU responseAPDU) {
        final StringBuilder builder = new StringBuilder();
        final Object[] decoded = new Object[1];
        decodeString(new int[]{}, "", true, decoded);
        // The decoded prefix is interned and the APDU's string form is appended before the debug
        // log call.
        logDebug(builder.append(((String)decoded[0]).intern()).append(responseAPDU).toString());
        // The status is checked before the data is stored, so a rejected reply leaves responseData
        // as it was.
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        responseData = responseAPDU.getResponseData();
        setExecutionOver(true);
        // With flowState 6, next is 33 and odd, so flowCounter becomes 33 and a
        // NullPointerException follows after the data is stored and the command is marked over.
        final int next = flowState + 27;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    @Override
    public boolean isAuthenticationRequired() {
        // Returns false if either access byte is 0x0E. Only when both differ does it return true
        // and move flowState, e.g. 100 gives flowCounter (100+9)%128 = 109, then flowState
        // (109+21)%128 = 2.
        if (readAccess != (byte)0x0E) {
            int state = (flowState + 9) % 128;
            flowCounter = state;
            if (readWriteAccess != (byte)0x0E) {
                state += 21;
                flowState = state % 128;
                return true;
            }
        }
        return false;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(final boolean isAuthenticated) {
        // An even flowCounter+11 runs the access check only for its counter updates and then
        // throws a NullPointerException. An odd one goes on to return the stored mode when a key
        // is needed, else Plain.
        final int next = flowCounter + 11;
        flowState = next % 128;
        if (next % 2 == 0) {
            isAuthenticationRequired();
            throw null;
        }
        if (isAuthenticationRequired()) {
            return commMode;
        }
        flowCounter = (flowState + 73) % 128;
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(final boolean isAuthenticated) {
        // The parity here is the reverse of the command side: an odd flowState+1 throws, an even
        // one reaches the same mode choice.
        final int next = flowState + 1;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            isAuthenticationRequired();
            throw null;
        }
        if (isAuthenticationRequired()) {
            flowState = (flowCounter + 109) % 128;
            return commMode;
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public Object returnResponse() {
        // The stored bytes come back only when flowState+121 is even, e.g. flowState 7 gives 128;
        // before any reply they are null.
        final int next = flowState + 121;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return responseData;
    }

    /**
     * The reverse flag for decoding the tag follows the parity of flowState+113. After logging, an
     * even flowCounter+61 raises an ArithmeticException.
     */
    private void logDebug(final String message) {
        final int next = flowState + 113;
        flowCounter = next % 128;
        final Object[] decoded = new Object[1];
        decodeString(new int[]{}, "", next % 2 != 0, decoded);
        mLogger.log(ILogger.LogLevel.DEBUG, ((String)decoded[0]).intern(), message);
        final int after = flowCounter + 61;
        flowState = after % 128;
        if (after % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    // State of the string decoder and of the control flow
    private static int columns;
    /**
     * thumbs and columns are rewritten during each decode, so their values are shared by every
     * call in the class.
     */
    private static int thumbs = 1;
    private static int flowState = 1;
    private static char[] encodedChars;
    private static int initCounter;
    private static int flowCounter;
    private static final String TAG;
    private static int radiuses;

    static void initEncodedChars() {
        // The table stays empty, and decodeString copies begin..begin+chars from it, so a decode
        // needs that range inside the table.
        encodedChars = new char[]{};
    }

    @SuppressWarnings("unchecked")
    private static <U extends Throwable> RuntimeException rethrow(final Throwable t) throws U {
        throw (U) t;
    }

    /**
     * Decodes an encoded string into result[0].
     */
    private static void decodeString(final int[] params, final String flags, final boolean reverse, final Object[] result) {
        try {
            Object data = flags;
            if (flags != null) {
                data = flags.getBytes("");
                columns = (thumbs + 99) % 128;
            }
            final byte[] flagBytes = (byte[])data;
            final DecodeCursor cursor = new DecodeCursor();
            final int begin = params[0];
            final int chars = params[1];
            final int incr = params[2];
            final int rot = params[3];
            char[] base = encodedChars;
            if (base != null) {
                final int length = base.length;
                final char[] copy = new char[length];
                columns = (thumbs + 49) % 128;
                restart:
                while (true) {
                    for (int i = 0; i < length; i++) {
                        final int next = columns + 81;
                        thumbs = next % 128;
                        if (next % 2 == 0) {
                            copy[i] = MFPDESFireFile.DataFileSettings.toChar(base[i]);
                            continue restart;
                        }
                        copy[i] = MFPDESFireFile.DataFileSettings.toChar(base[i]);
                    }
                    base = copy;
                    break;
                }
            }
            char[] value = new char[chars];
            System.arraycopy(base, begin, value, 0, chars);
            if (flagBytes != null) {
                thumbs = (columns + 11) % 128;
                final char[] mixed = new char[chars];
                cursor.index = 0;
                char key = '\0';
                while (cursor.index < chars) {
                    if (flagBytes[cursor.index] == 1) {
                        columns = (thumbs + 49) % 128;
                        mixed[cursor.index] = com.ralvelor.nfclib.desfire.EV1PICCKeySettings.Builder.j(value[cursor.index], key);
                    }
                    else {
                        mixed[cursor.index] = KeyData.f(value[cursor.index], key);
                    }
                    key = mixed[cursor.index];
                    MISmartApplicationSettings.g(cursor, cursor);
                }
                value = mixed;
            }
            if (rot > 0) {
                final char[] rotated = new char[chars];
                System.arraycopy(value, 0, rotated, 0, chars);
                // A left rotation by rot, e.g. "abcde" with rot 2 becomes "cdeab".
                final int middle = chars - rot;
                System.arraycopy(rotated, 0, value, middle, rot);
                System.arraycopy(rotated, rot, value, 0, middle);
            }
            if (reverse) {
                final char[] reversed = new char[chars];
                cursor.index = 0;
                while (cursor.index < chars) {
                    reversed[cursor.index] = value[chars - cursor.index - 1];
                    cursor.index++;
                }
                value = reversed;
            }
            if (incr > 0) {
                cursor.index = 0;
                while (cursor.index < chars) {
                    value[cursor.index] = (char)(value[cursor.index] - params[2]);
                    cursor.index++;
                }
            }
            final String decoded = new String(value);
            thumbs = (columns + 107) % 128;
            result[0] = decoded;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static {
        // Runs once at class load. initCounter is still 0, so next is 107 and odd, and loading
        // goes on past the parity check after TAG is set.
        radiuses = 1;
        initEncodedChars();
        final Object[] decoded = new Object[1];
        decodeString(new int[]{}, "", false, decoded);
        TAG = ((String)decoded[0]).intern();
        final int next = initCounter + 107;
        radiuses = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

}
