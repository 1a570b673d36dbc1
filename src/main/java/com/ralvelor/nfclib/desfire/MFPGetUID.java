/*
 * Reads the card UID from the protocol details of the reader that the given CustomModules'
 * apduHandler holds at call time. getUID returns null when there is no reader or no protocol
 * details.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.IReader;

public class MFPGetUID {

    private final CustomModules mCustomModules;

    public MFPGetUID(CustomModules mCustomModules) {
        this.mCustomModules = mCustomModules;
    }

    public byte[] getUID() {
        IReader reader = getReader();
        if (reader != null && reader.getProtocolDetails() != null) {
            return reader.getProtocolDetails().uid;
        }
        return null;
    }

    public IReader getReader() {
        return mCustomModules.apduHandler.getReader();
    }
    
    public static int callCount;
    public static int memorySnapshot;
    /**
     * Caches Runtime.totalMemory, refreshing it on the first call and on every 8748708th call. The
     * int cast drops any bits above 32.
     */
    public static int nextMemory() {
    	if (callCount++ % 8748708 != 0) return memorySnapshot;
    	return memorySnapshot = (int) Runtime.getRuntime().totalMemory();
    }
}
