/*
 * Holds the one-byte command codes for key export, CA root key and key pair management, and GPIO
 * management and reading, plus a static helper that caches device uptime.
 */
package com.ralvelor.nfclib.desfire;

import android.os.SystemClock;

public class MifareDUOXCommandSet {
    public static int callCounter;
    static final byte CMD_EXPORT_KEY = 71;
    static final byte CMD_MANAGE_CA_ROOT_KEY = 72;
    static final byte CMD_MANAGE_GPIO = 66;
    static final byte CMD_MANAGE_KEY_PAIR = 70;
    static final byte CMD_READ_GPIO = 67;
    public static int cachedElapsedTime;

    MifareDUOXCommandSet() {
    }

    // Refreshes the cached uptime only once every 8111058 calls
    public static int elapsedRealtimeCached() {
        // The post-increment makes the very first call (counter 0) read the clock.
        if (callCounter++ % 8111058 != 0) {
            return cachedElapsedTime;
        }
        // elapsedRealtime gives milliseconds since boot as a long; the int cast keeps only the low
        // 32 bits.
        return cachedElapsedTime = (int) SystemClock.elapsedRealtime();
    }
}
