package guard;

import com.ralvelor.nfclib.NxpNfcLib;

/**
 * Licence state as DESFireFactory and PlusSL1Factory ask it: each feature is allowed only once
 * NxpNfcLib is registered.
 */
public final class FeatureGuard {

    private FeatureGuard() {
    }

    public static boolean isInitialized() {
        return NxpNfcLib.isInitialized();
    }

    public static boolean isFeatureEnabled() {
        return NxpNfcLib.isRegistered();
    }

    public static boolean isFactoryAllowed() {
        return NxpNfcLib.isRegistered();
    }

    public static boolean isDESFireEV1Allowed() {
        return NxpNfcLib.isRegistered();
    }

    public static boolean isDESFireEV2Allowed() {
        return NxpNfcLib.isRegistered();
    }

    public static boolean isNTagDNAAllowed() {
        return NxpNfcLib.isRegistered();
    }
}
