package com.cipher.support;

/** Decoder helper functions; their tables are not in the project. */
public class RoundFunction {

    public static char apply(char value, int sum, int shifted, int key) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
