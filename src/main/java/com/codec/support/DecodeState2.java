/*
 * Four public mutable fields and no methods; a new instance starts all zero.
 */
package com.codec.support;

/** Decoder state holder. */
public class DecodeState2 {
    public int index;
    public char current;
    public char previous;
    public int count;
}
