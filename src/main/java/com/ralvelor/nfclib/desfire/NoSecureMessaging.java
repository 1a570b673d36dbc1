/*
 * Passes data through without secure messaging: both interface methods return their input
 * unchanged. currentTime returns a cached elapsedRealtime value.
 */
package com.ralvelor.nfclib.desfire;

import android.os.SystemClock;

public class NoSecureMessaging implements IMFPSecureMessagingType {
    public static int callCount = 0;
    public static int cachedTime = 0;

    public static int currentTime() {
        // The count is read before it is incremented, so the cached time is refreshed on call 0,
        // call 6850900, and so on.
        if (callCount++ % 6850900 != 0) {
            return cachedTime;
        } else {
            cachedTime = (int) SystemClock.elapsedRealtime();
            return cachedTime;
        }
    }


    NoSecureMessaging() {
    }

    @Override
    public MIFAREPrimeAPDU encipherCommunicationData(MIFAREPrimeAPDU primeAPDU) {
        return primeAPDU;
    }

    @Override
    public ResponseAPDU decipherCommunicationData(MIFAREPrimeAPDU primeAPDU, ResponseAPDU responseAPDU) {
        return responseAPDU;
    }
}
