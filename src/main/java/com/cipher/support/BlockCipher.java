/*
 * Three public int fields, zero in a new instance, sit beside static helpers that never return a
 * value.
 */
package com.cipher.support;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class BlockCipher {
    public int index;
    public int left;
    public int right;

    /**
     * Throws IllegalStateException on every call, as do advance, expandKey and sbox, whatever the
     * arguments.
     */
    public static void step(Object state, Object cursor) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static void advance(Object state, Object cursor) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static void expandKey(int[] keys) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static int sbox(int value) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
