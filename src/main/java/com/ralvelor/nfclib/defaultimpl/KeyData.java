/*
 * Holds a java.security.Key for IKeyData and declares a native char lookup f, backed by a library
 * loaded when the class initializes.
 */
package com.ralvelor.nfclib.defaultimpl;

import com.ralvelor.nfclib.interfaces.IKeyData;

import java.security.Key;

public class KeyData implements IKeyData {
    public Key key;

    static {
        System.loadLibrary("");
    }

    public static native char f(int index, int key);
}
