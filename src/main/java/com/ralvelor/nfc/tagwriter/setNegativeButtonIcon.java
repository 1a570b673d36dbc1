package com.ralvelor.nfc.tagwriter;

/**
 * Checks an originality signature.
 */
public interface setNegativeButtonIcon {
    /**
     * Whether signature is a valid signature of data under the public key given in hex.
     */
    boolean cancelAll(String publicKeyHex, byte[] signature, byte[] data);
}
