/*
 * Four public int fields, no methods; each defaults to zero until set.
 */
package com.support.cipher;

/** Decoder state holder. */
public class DecodeCursor2 {
    public int decode;
    public int getReader;
    public int length;
    public int index;
}
