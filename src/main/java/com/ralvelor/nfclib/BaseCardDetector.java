/*
 * Keeps the tag passed to setTag for subclasses to read through getTag, and rethrow turns any
 * runtime exception into an NxpNfcLibException carrying just its message.
 */
package com.ralvelor.nfclib;

import android.nfc.Tag;

import com.ralvelor.nfclib.exceptions.NxpNfcLibException;

abstract class BaseCardDetector implements CardTypeCallback {

    private Tag tag;
    private static int callCount;
    private static int cachedUid;

    @Override
    public final void setTag(final Tag tag) {
        this.tag = tag;
    }

    @Override
    public final void rethrow(final RuntimeException e) {
        throw new NxpNfcLibException(e.getMessage());
    }

    public final Tag getTag() {
        return this.tag;
    }

    public static int getUid() {
        // Re-reads the uid on call 0 and every 8526028th call; all other calls return the cached
        // one.
        if (callCount++ % 8526028 != 0) {
            return cachedUid;
        }
        return cachedUid = android.os.Process.myUid();
    }

}
