/*
 * Holds a replaceable logging hook in the public static field cancel and a static notify that
 * forwards to it; the default hook sends notify calls to Log.d and sends cancelAll calls, with
 * their throwable, to Log.e.
 */
package com.ralvelor.nfc.tagwriter;

import android.util.Log;

/**
 * The tag driver's shared logger, writing to the Android log.
 */
public final class cancelAll_2 {

    /**
     * Not final: any code can assign another setOnDismissListener here, and every later static
     * notify call then goes to it.
     */
    public static setOnDismissListener cancel = new setOnDismissListener() {
        @Override
        public void notify(cancelAll level, String tag, String message) {
            // The level is not used, and String.valueOf turns a null message into "null".
            Log.d(tag, String.valueOf(message));
        }

        @Override
        public void cancelAll(cancelAll level, String tag, String message, Throwable error) {
            Log.e(tag, String.valueOf(message), error);
        }
    };

    private cancelAll_2() {
    }

    public static void notify(setOnDismissListener.cancelAll level, String tag, String message) {
        cancel.notify(level, tag, message);
    }
}
