package com.ralvelor.nfc.tagwriter;

import android.util.Log;

/**
 * Reports an error that the app caught and carries on after.
 */
final class ErrorReporter {

    private ErrorReporter() {
    }

    static void report(String tag, String message, Exception e) {
        Log.e(tag, String.valueOf(message), e);
    }
}
