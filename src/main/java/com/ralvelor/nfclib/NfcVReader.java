/*
 * Adapts Android's NfcV tag technology to IReader, forwarding connect, close, transceive and
 * status calls to the NfcV object given to the constructor and wrapping IOException in
 * NxpNfcLibException. Timeouts cannot be set: setTimeout never returns normally and throws
 * NotSupportedException with a message it builds at call time using the static key. Protocol
 * details are read from the tag once and then cached.
 */
package com.ralvelor.nfclib;

import android.nfc.tech.NfcV;
import android.text.TextUtils;

import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.plus.IPlus;
import com.ralvelor.nfclib.ultralight.UltralightAESCommand;
import com.strings.cipher.CipherCursor;

import java.io.IOException;

// Referenced classes of package com.ralvelor.nfclib:
//            ProtocolDetails

public class NfcVReader implements IReader {

    /**
     * Set by initKey in the static initializer and mixed into every character that setTimeout
     * builds.
     */
    private static long key;
    private static NfcV nfcV;
    private ProtocolDetails protocolDetails;

    public NfcVReader(NfcV nfcv) {
        protocolDetails = null;
        nfcV = nfcv;
    }

    @Override
    public final void connect() {
        try {
            nfcV.connect();
        } catch (IOException ioexception) {
            throw new NxpNfcLibException(ioexception.getMessage());
        }
    }

    @Override
    public final void close() {
        try {
            nfcV.close();
        } catch (IOException ioexception) {
            throw new NxpNfcLibException(ioexception.getMessage());
        }
    }

    @Override
    public final boolean isConnected() {
        return nfcV.isConnected();
    }

    @Override
    public final void setTimeout(long l) {
        CipherCursor cope2_send_optin_sms = new CipherCursor();
        // Seed for the scramble helper; the same cursor object also carries the loop index.
        cope2_send_optin_sms.seed = TextUtils.getCapsMode("", 0, 0) + 45413;
        Object aobj[] = new Object[1];
        char ac[] = "".toCharArray();
        int length = ac.length;
        // Decode the message text before reporting the unsupported operation
        long mixed[] = new long[length];
        cope2_send_optin_sms.index = 0;
        // Neither loop increments its index itself; UltralightAESCommand.v is what moves the
        // cursor forward between iterations.
        while (cope2_send_optin_sms.index < ac.length) {
            // Each input character is scrambled with the cursor state, then XORed with key after
            // key has been combined with a fixed constant.
            mixed[cope2_send_optin_sms.index] = IPlus.CardDetails.scramble(ac[cope2_send_optin_sms.index],
                    cope2_send_optin_sms, cope2_send_optin_sms) ^ (key ^ 0x7e7408580870a4a9L);
            UltralightAESCommand.v(cope2_send_optin_sms, cope2_send_optin_sms);
        }
        char decoded[] = new char[length];
        cope2_send_optin_sms.index = 0;
        while (cope2_send_optin_sms.index < ac.length) {
            // The second pass keeps only the low 16 bits of each long, narrowing it to a char.
            decoded[cope2_send_optin_sms.index] = (char) (int) mixed[cope2_send_optin_sms.index];
            UltralightAESCommand.v(cope2_send_optin_sms, cope2_send_optin_sms);
        }
        aobj[0] = new String(decoded);
        // Thrown on every call, so callers that set timeouts on this reader must handle
        // NotSupportedException.
        throw new NotSupportedException(((String) aobj[0]).intern());
    }

    @Override
    public final byte[] transceive(byte abyte0[]) {
        byte abyte1[];
        try {
            abyte1 = nfcV.transceive(abyte0);
        } catch (IOException ioexception) {
            throw new NxpNfcLibException(ioexception.getMessage());
        }
        return abyte1;
    }

    @Override
    public final ProtocolDetails getProtocolDetails() {
        // Built lazily and cached like the NfcA version; atqa stays null and sak stays -1 because
        // NfcV offers neither value.
        if (protocolDetails == null) {
            protocolDetails = new ProtocolDetails();
            protocolDetails.maxTransceiveLength = nfcV.getMaxTransceiveLength();
            protocolDetails.responseFlags = nfcV.getResponseFlags();
            protocolDetails.historicalBytes = null;
            protocolDetails.dsfId = nfcV.getDsfId();
            protocolDetails.uid = nfcV.getTag().getId();
        }
        return protocolDetails;
    }

    static void initKey() {
        key = -3097282206597034621L;
    }

    static {
        initKey();
        // Runs after initKey; nfcV stays null until a constructor assigns it.
        nfcV = null;
    }
}
