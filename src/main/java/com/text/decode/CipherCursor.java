/*
 * Four public int fields with no behaviour; each starts at zero.
 */
package com.text.decode;

/** Decoder state holder. */
public class CipherCursor {
    public int seed;
    public int index;
    public int key;
    public int position;
}
