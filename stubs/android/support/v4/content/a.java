package android.support.v4.content;

import com.ralvelor.nfc.tagwriter.A2dpService;
import com.ralvelor.nfc.tagwriter.BluetoothService;

/**
 * Stand-in for the support-library helper (an obfuscated class named a) that reached the
 * platform's hidden Bluetooth A2DP and Bluetooth services. Apps cannot bind them on current
 * Android, so both come back null and the callers treat the service as absent.
 */
public final class a {

    private a() {
    }

    public static A2dpService getA2dp() {
        return null;
    }

    public static BluetoothService getBluetooth() {
        return null;
    }
}
