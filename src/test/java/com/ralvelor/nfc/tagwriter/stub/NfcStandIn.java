package com.ralvelor.nfc.tagwriter.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;

/**
 * Robolectric side of the NFC tag stand-in (Ntag21xStandIn in stubs/, a stand-in for a tag device).
 * Robolectric's stock ShadowBasicTagTechnology and ShadowIsoDep fake connect() and transceive()
 * without reaching the tag; the two empty shadows below replace them, so the real android.nfc.tech
 * code runs and talks to the INfcTag behind the Tag. They are registered for every test in
 * robolectric.properties (registering them per test mixes shadows within a run and fails).
 * A tag is presented to an activity as the system would: enableNfc() before the activity is built,
 * then controller.newIntent(standIn.discoveryIntent()).
 */
public final class NfcStandIn {

    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class Basic {
    }

    @Implements(android.nfc.tech.IsoDep.class)
    public static class IsoDep {
    }

    private NfcStandIn() {
    }

    /** A phone with NFC, switched on. Call before anything asks for the NfcAdapter. */
    public static NfcAdapter enableNfc() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }
}
