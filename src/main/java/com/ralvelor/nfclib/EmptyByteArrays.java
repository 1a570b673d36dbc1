/*
 * Provides twenty-two package-visible constant byte arrays, each created by its own initializer,
 * for other classes in the package to share.
 */
package com.ralvelor.nfclib;

final class EmptyByteArrays {
    /**
     * Each field refers to its own array object, so an identity comparison between two of these
     * fields never matches.
     */
    static final byte[] emptyBytes1 = new byte[] {};
    static final byte[] emptyBytes2 = new byte[] {};
    static final byte[] emptyBytes3 = new byte[] {};
    static final byte[] emptyBytes4 = new byte[] {};
    static final byte[] emptyBytes5 = new byte[] {};
    static final byte[] emptyBytes6 = new byte[] {};
    static final byte[] emptyBytes7 = new byte[] {};
    static final byte[] emptyBytes8 = new byte[] {};
    static final byte[] emptyBytes9 = new byte[] {};
    static final byte[] emptyBytes10 = new byte[] {};
    static final byte[] emptyBytes11 = new byte[] {};
    static final byte[] emptyBytes12 = new byte[] {};
    static final byte[] emptyBytes13 = new byte[] {};
    static final byte[] emptyBytes14 = new byte[] {};
    static final byte[] emptyBytes15 = new byte[] {};
    static final byte[] emptyBytes16 = new byte[] {};
    static final byte[] emptyBytes17 = new byte[] {};
    static final byte[] emptyBytes18 = new byte[] {};
    static final byte[] emptyBytes19 = new byte[] {};
    static final byte[] emptyBytes20 = new byte[] {};
    static final byte[] emptyBytes21 = new byte[] {};
    static final byte[] emptyBytes22 = new byte[] {};
}
