/*
 * Carries a caller-supplied detail message. Class initialization loads a native library, which the
 * declared native method needs before it can link.
 */
package com.ralvelor.nfclib.exceptions;

public class NotSupportedException extends NxpNfcLibException {
    static {
        System.loadLibrary("");
    }
    public static native char c(int i);

    public NotSupportedException(String detailMessage) {
        super(detailMessage);
    }


}
