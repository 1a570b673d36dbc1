package com.ralvelor.nfclib.interfaces;

/**
 * Links command transmission to the reader underneath.
 */
public interface IApduHandler
{
    /**
     * Sends the command bytes and returns the response bytes.
     */
    byte[] exchange(byte[] command);

    IReader getReader();
}
