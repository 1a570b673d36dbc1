package access;

import com.ralvelor.nfclib.NxpNfcLib;

/**
 * Licence state as UltralightFactory asks it: available only once NxpNfcLib is registered.
 */
public final class AccessGate {

    private AccessGate() {
    }

    public static boolean isFactoryAvailable() {
        return NxpNfcLib.isInitialized();
    }

    public static boolean isModuleAvailable() {
        return NxpNfcLib.isRegistered();
    }
}
