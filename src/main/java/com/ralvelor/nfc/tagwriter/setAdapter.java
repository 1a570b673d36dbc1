package com.ralvelor.nfc.tagwriter;

import com.ralvelor.nfclib.NxpNfcLib;

/**
 * Licence state as the bundled tag driver's factory (PlaybackStateCompatApi22) asks it: the
 * factory only once NxpNfcLib is initialized, the NTAG 5 variants only once it is registered.
 */
final class setAdapter {

    private setAdapter() {
    }

    static boolean INotificationSideChannel() {
        return NxpNfcLib.isInitialized();
    }

    static boolean INotificationSideChannel$Stub() {
        return NxpNfcLib.isRegistered();
    }
}
