/*
 * Adapts Android's NfcA tag technology to the library's IReader interface. Every operation
 * forwards to the NfcA object given to the constructor, and any IOException is turned into an
 * NxpNfcLibException that carries only the original message text.
 */
package com.ralvelor.nfclib;

import android.nfc.tech.NfcA;

import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.interfaces.IReader;

import java.io.IOException;

// Referenced classes of package com.ralvelor.nfclib:
//            ProtocolDetails

public class NfcAReader implements IReader {

    private static NfcA nfcA;
    private ProtocolDetails protocolDetails;

    public NfcAReader(NfcA nfca) {
        protocolDetails = null;
        nfcA = nfca;
    }

    @Override
    public final void connect() {
        try {
            nfcA.connect();
        } catch (IOException ioexception) {
            throw new NxpNfcLibException(ioexception.getMessage());
        }
    }

    @Override
    public final void close() {
        try {
            nfcA.close();
        } catch (IOException ioexception) {
            throw new NxpNfcLibException(ioexception.getMessage());
        }
    }

    @Override
    public final boolean isConnected() {
        return nfcA.isConnected();
    }

    @Override
    public final void setTimeout(long l) {
        // Narrowed to int because NfcA.setTimeout takes an int number of milliseconds.
        nfcA.setTimeout((int) l);
    }

    @Override
    public final byte[] transceive(byte abyte0[]) {
        try {
            return nfcA.transceive(abyte0);
        } catch (IOException ioexception) {
            throw new NxpNfcLibException(ioexception.getMessage());
        }
    }

    @Override
    public final ProtocolDetails getProtocolDetails() {
        // Built on the first call and cached, so later calls return the same object and the NfcA
        // values are read only once; dsfId and responseFlags keep their -1 defaults.
        if (protocolDetails == null) {
            protocolDetails = new ProtocolDetails();
            protocolDetails.atqa = nfcA.getAtqa();
            protocolDetails.maxTransceiveLength = nfcA.getMaxTransceiveLength();
            protocolDetails.historicalBytes = null;
            protocolDetails.uid = nfcA.getTag().getId();
            protocolDetails.sak = nfcA.getSak();
        }
        return protocolDetails;
    }
}
