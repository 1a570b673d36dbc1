package com.ralvelor.nfclib.interfaces;

public interface IAsymmetricCryptoGram
{
    /**
     * The result comes back as a boolean; no exception is declared.
     */
    public abstract boolean verify(String s, byte data[], byte signature[]);
}
