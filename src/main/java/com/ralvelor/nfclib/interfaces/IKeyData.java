package com.ralvelor.nfclib.interfaces;

/**
 * A key as the crypto modules take it; ICryptoGram.createKeyData makes one from key bytes.
 */
public interface IKeyData {
}
