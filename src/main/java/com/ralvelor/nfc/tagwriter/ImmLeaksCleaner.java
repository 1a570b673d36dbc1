/*
 * Holds one shared four-byte array whose reference is fixed but whose elements stay writable.
 */
package com.ralvelor.nfc.tagwriter;

public final class ImmLeaksCleaner {
    public final static byte[] notify = 
    		new byte[4];
}
