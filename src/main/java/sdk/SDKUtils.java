package sdk;

import com.ralvelor.nfclib.NxpNfcLib;

/**
 * Licence state as ClassicFactory asks it: ready and enabled only once NxpNfcLib is registered.
 */
public final class SDKUtils {

    private SDKUtils() {
    }

    public static boolean isReady() {
        return NxpNfcLib.isInitialized();
    }

    public static boolean isEnabled() {
        return NxpNfcLib.isRegistered();
    }
}
