package com.cipher.support;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CharMixer {
    public int index;
    public char first;
    public char second;
    public int secondColumn;
    public int secondRow;
    public int firstRow;
    public int firstColumn;

    public static char combine(char value, int sum, int shifted, int key) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
