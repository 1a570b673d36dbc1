/*
 * Carries a caller-supplied detail message. Class initialization loads a native library, which the
 * declared native method needs before it can link.
 */
package com.ralvelor.nfclib.exceptions;

public class PICCException extends NxpNfcLibException {

    static {
        System.loadLibrary("");
    }

    public static native int u(Object obj);

    public PICCException(String detailMessage) {
        super(detailMessage);

    }
}
