/*
 * Callback interface that reports whether an asynchronous operation succeeded.
 */
package com.ralvelor.nfc.tagwriter.providers;

public interface AsyncResponse {
    void processFinish(boolean result);
}
