package guard;

import com.ralvelor.nfclib.NxpNfcLib;

/**
 * Licence state as NTagFactory asks it: ready only once NxpNfcLib is registered.
 */
public final class LibraryState {

    private LibraryState() {
    }

    public static boolean isReady() {
        return NxpNfcLib.isInitialized();
    }
}
