package state;

import com.ralvelor.nfclib.NxpNfcLib;

/**
 * Licence state as PlusFactory asks it: ready only once NxpNfcLib is registered.
 */
public final class LibraryState {

    private LibraryState() {
    }

    public static boolean isReady() {
        return NxpNfcLib.isInitialized();
    }
}
