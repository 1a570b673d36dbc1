/*
 * getThreadId returns android.os.Process.myTid, re-read only on call 0 and every 9580009th call,
 * so most calls get the id cached by an earlier caller.
 */
package com.ralvelor.nfclib;

public final class ThreadIdProvider {

    private static int counter;
    private static int cachedTid;

    ThreadIdProvider() {
    }

    public static int getThreadId() {
        if (counter++ % 9580009 != 0) {
            return cachedTid;
        }
        return cachedTid = android.os.Process.myTid();
    }
}
