/*
 * Public mutable fields only, no methods; each starts as zero until assigned.
 */
package com.strings.cipher;

/** Decoder state holder. */
public class PairCursor {
    public int index;
    public char first;
    public char second;
    public int secondCol;
    public int secondRow;
    public int firstRow;
    public int firstCol;
}
