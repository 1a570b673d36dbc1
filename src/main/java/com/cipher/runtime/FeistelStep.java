package com.cipher.runtime;

/** Decoder helper functions; their tables are not in the project. */
public class FeistelStep {

    public static char round(char value, int sum, int shifted, int key) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
