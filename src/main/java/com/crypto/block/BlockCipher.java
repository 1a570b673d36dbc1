package com.crypto.block;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class BlockCipher {
    public int position;
    public int left;
    public int right;

    public static void swapKeys(int[] keys) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static int substitute(int value) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
