package com.ralvelor.nfclib.interfaces;

import com.ralvelor.nfclib.ProtocolDetails;

/**
 * The transport that the APDU handlers reach through getReader.
 */
public interface IReader
{
    byte[] transceive(byte command[]);
    ProtocolDetails getProtocolDetails();
    boolean isConnected();
    void close();
    void connect();
    /**
     * Only the long type is fixed here; the unit is not.
     */
    void setTimeout(long timeout);
}
