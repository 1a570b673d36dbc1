/*
 * Sends app events to Firebase Analytics through one lazily created, shared logger. Callers store
 * a Context with setContext and then pass logEvent one delimited string, which is split into an
 * event name, a value and a parameter and logged with a Bundle against the FirebaseAnalytics
 * instance for that context. The delimiter and the Bundle keys come from decode, which depends on
 * the table and shift that init sets from the static block. Exceptions raised while logging go to
 * ErrorReporter instead of to the caller.
 */
package com.ralvelor.nfc.tagwriter;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.StringTokenizer;

/**
 * Class to handle the logging of app analytics data
 * Firebase Analytics API is used for this purpose
 */
public class AnalyticsLogger {

    private static final String TAG = AnalyticsLogger.class.getName();

    static {
        // Runs before the static field declarations further down, which have no initializers and
        // so keep what init assigns; instance's explicit null initializer runs after this block.
        init();
    }

    private FirebaseAnalytics analytics;
    private Context context = null;
    private static AnalyticsLogger instance = null;

    /**
     * Private so that getInstance controls creation; the three decoded strings are interned but
     * not kept.
     */
    private AnalyticsLogger() {
        decode("").intern();
        decode("").intern();
        decode("").intern();
    }

    /**
     * Returns the instance of the AnalyticsLogger class
     *
     * @return instance
     */
    public static synchronized AnalyticsLogger getInstance() {
        // The class-level lock makes concurrent first calls share a single instance.
        if (instance == null)
            instance = new AnalyticsLogger();
        return instance;
    }

    /**
     * Runs on every logged event, so each event uses the FirebaseAnalytics instance for whatever
     * context setContext stored last.
     */
    private synchronized final void initAnalytics(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Sets the context to be used by the AnalyticsLogger
     *
     * @param context
     */
    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * Logs event data to the Firebase server.
     * The event string holds the event name, its value and an optional parameter value as separate tokens.
     *
     * @param event
     */
    public final void logEvent(String event) {
        if (event != null) {
            try {
                StringTokenizer st = new StringTokenizer(event, decode("").intern());
                // At least three tokens are required: for tokens A, B and C the name is A, the
                // value is B and the parameter is C; a two-token string logs nothing, and a fourth
                // token is ignored.
                if ((st.countTokens() > 2)) {
                    String eventName = null, eventValue = null, paramValue = null;
                    if (st.hasMoreElements()) {
                        eventName = (String) st.nextElement();
                    }
                    // Same test as hasMoreElements(); once three or more tokens are counted, all
                    // three reads here succeed.
                    if ((st.hasMoreElements() ? 69 : 73) != 73) {
                        eventValue = (String) st.nextElement();
                    } else {
                        eventValue = null;
                    }
                    if (st.hasMoreElements()) {
                        paramValue = (String) st.nextElement();
                    }
                    if (eventName != null && eventValue != null) {
                        initAnalytics(context);
                        Bundle bundle = new Bundle();
                        bundle.putString(decode("").intern(), eventValue);
                        bundle.putString(decode("").intern(), paramValue);
                        analytics.logEvent(eventName, bundle);
                    }
                }
            } catch (Exception e) {
                // Decoding, tokenizing and Firebase failures all end here, so no Exception reaches
                // the caller.
                ErrorReporter.report(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Decodes an obfuscated string constant
     */
    private static String decode(String string) {
        try {
            byte[] data = string.getBytes("");
            char[] TABLE = table;
            int SHIFT = shift;
            if ((initialized ? 1 : 0) != 1) {
                if (useArray) {
                    char[] DATA_CHAR = null;
                    char[] STRING_CHAR = new char[DATA_CHAR.length];
                    for (int CHAR = 0; CHAR < DATA_CHAR.length; CHAR++) {
                        STRING_CHAR[CHAR] = (char) (TABLE[DATA_CHAR[DATA_CHAR.length - 1 - CHAR] - 127] - SHIFT);
                    }
                    return new String(STRING_CHAR);
                }
                int[] DATA = null;
                char[] STRING_CHAR = new char[DATA.length];
                for (int CHAR = 0; CHAR < DATA.length; CHAR++) {
                    STRING_CHAR[CHAR] = (char) (TABLE[DATA[DATA.length - 1 - CHAR] - 127] - SHIFT);
                }
                return new String(STRING_CHAR);
            }
            char[] STRING_CHAR = new char[data.length];
            for (int CHAR = 0; CHAR < data.length; CHAR++) {
                // Each byte b becomes TABLE[b + 127] - SHIFT, so a byte of 0 reads TABLE[127]; the
                // bytes are read back to front, so the last byte yields the first char.
                STRING_CHAR[CHAR] = (char) (TABLE[data[data.length - 1 - CHAR] + 127] - SHIFT);
            }
            return new String(STRING_CHAR);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    private static boolean useArray;
    private static char table[];
    private static int shift;
    private static boolean initialized;

    /**
     * Sets up the decoding table and flags
     */
    static void init() {
        table = new char[]{};
        useArray = true;
        shift = 282;
        initialized = true;
    }

    /**
     * Rethrows the given throwable without wrapping it, also when it is checked
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable, checked or not, propagates
        // unwrapped; the declared return type lets decode write throw rethrow(t).
        throw (T) thrown;
    }

}
