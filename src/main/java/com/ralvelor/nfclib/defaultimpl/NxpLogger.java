/*
 * Forwards library log calls to a java.util.logging Logger, mapping INFO, WARNING and ERROR onto
 * matching levels. Each level is gated by a static flag that the static initializer sets to true.
 * ERROR records get the tag and a decoded string placed before the message. logException appends a
 * decoded string and the throwable's message, then routes the result through log. decodeText
 * builds its text from the table and constants that initConstants sets, while logSeed and logState
 * drive parity-selected branches.
 */
package com.ralvelor.nfclib.defaultimpl;

import android.os.SystemClock;
import android.view.ViewConfiguration;

import com.text.decode.DecodeCursor2;
import com.ralvelor.nfclib.desfire.DESFireFile;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.ntag.NTAG22xHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NxpLogger implements ILogger {

    // Counters driving the control-flow checks
    private static int logState;
    private static boolean fallbackEnabled;
    private static int shiftKey;
    private static boolean useReverse;
    private static int logSeed = 1;
    private static char[] table;
    private static boolean infoEnabled;
    private static boolean warnEnabled;
    private static boolean severeEnabled;

    /**
     * Logger.getLogger returns the existing logger for a name, so all instances write to the same
     * named logger.
     */
    private Logger logger = Logger.getLogger(NxpLogger.class.getName());

    static {
        // This has to run before any decodeText call, which reads table, shiftKey and useReverse.
        initConstants();
        infoEnabled = true;
        warnEnabled = true;
        severeEnabled = true;
        int i = 59 % 128;
        int i1 = 59 % 2;
    }

    @Override
    public final void log(ILogger.LogLevel level, String tag, String message) {
        int i = logState + 31;
        logSeed = i % 128;
        if (i % 2 == 0) {
            level.ordinal();
            throw null;
        }
        // The tag goes into each record as its single parameter, not into the message text, except
        // for ERROR.
        switch (level) {
            case INFO:
                if (infoEnabled) {
                    int i1 = logSeed + 95;
                    logState = i1 % 128;
                    if (i1 % 2 != 0) {
                        logger.log(Level.INFO, message, String.valueOf(tag));
                        throw new ArithmeticException();
                    }
                    logger.log(Level.INFO, message, String.valueOf(tag));
                }
                return;
            case WARNING:
                if (warnEnabled) {
                    // WARNING produces two records, one with the tag as parameter and one plain
                    // warning.
                    logger.log(Level.WARNING, message, String.valueOf(tag));
                    logger.warning(message);
                }
                break;
            case ERROR:
                if (severeEnabled) {
                    // The message is built as tag, then the decoded string, then message;
                    // String.valueOf turns a null tag into the text null.
                    StringBuilder builder = new StringBuilder().append(String.valueOf(tag));
                    int edgeSlop = ViewConfiguration.getEdgeSlop();
                    Object[] os = new Object[1];
                    decodeText((edgeSlop >> 16) + 127, "", os);
                    String msg = builder.append(((String) os[0]).intern()).append(message).toString();
                    logger.log(Level.SEVERE, msg, String.valueOf(tag));
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void logException(ILogger.LogLevel level, String tag, String message, Throwable throwable) {
        // The built text is message, then the decoded string, then the throwable's message, and it
        // passes through log at the same level, so the same flags apply; throwable must be
        // non-null.
        StringBuilder builder = new StringBuilder().append(message);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] os = new Object[1];
        decodeText((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 126, "", os);
        String msg = builder.append(((String) os[0]).intern()).append(throwable.getMessage()).toString();
        log(level, tag, msg);
        int i = logSeed + 75;
        logState = i % 128;
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * Reads text as ISO-8859-1 bytes in reverse order and maps each one to a table entry at byte +
     * length, minus an offset from DESFireFile.FileSettings.deriveOffset(shiftKey). Java bytes are
     * signed, so values from 0x80 up index below length. Table entries first pass through
     * NTAG22xHelper.C into a copy, leaving table unchanged.
     */
    private static void decodeText(int length, String text,
                                   Object[] result) {
        try {
            int i1 = 39 % 128;
            int i2 = 39 % 2;
            byte[] localBytes = text.getBytes("ISO-8859-1");
            DecodeCursor2 cursor = new DecodeCursor2();
            char[] chars = NxpLogger.table;
            if (chars != null) {
                int tableLength = chars.length;
                char[] localChars = new char[tableLength];
                for (int i = 0; i < tableLength; i++) {
                    int i4 = 17 % 128;
                    localChars[i] = NTAG22xHelper.C(chars[i]);
                }
                chars = localChars;
            }
            int delta = DESFireFile.FileSettings.deriveOffset(shiftKey);
            if (useReverse) {
                cursor.length = localBytes.length;
                char[] reversedChars = new char[cursor.length];
                cursor.index = 0;
                int i4 = 79 % 128;
                while (cursor.index < cursor.length) {
                    reversedChars[cursor.index] = (char) (chars[localBytes[cursor.length - 1
                            - cursor.index] + length] - delta);
                    EV1ApplicationKeySettings.Builder.I(cursor, cursor);
                }
                result[0] = new String(reversedChars);
                return;
            }
            if (fallbackEnabled) {
                throw null;
            }
            throw null;
        } catch (Throwable thrown) {
            // Any Throwable, including the checked UnsupportedEncodingException, is rethrown
            // unchanged.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Sets the table, key and mode flags; calling it again only reassigns the same values.
     */
    static void initConstants() {
        table = new char[]{'\u33eb'};
        shiftKey = 1409627083;
        fallbackEnabled = true;
        useReverse = true;
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked exception passes through
     * without a throws clause. The method never returns; the caller's throw only lets its path end
     * in a throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
