package com.support.cipher;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class BlockCipher {
    public int Base64;
    public int apduExchange;
    public int AndroidApduHandler;

    public static void cancel(int[] keys) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static int cancelAll(int value) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static void advance(Object state, Object cursor) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
