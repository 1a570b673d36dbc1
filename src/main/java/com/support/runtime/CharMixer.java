package com.support.runtime;

/** Decoder helper functions; their tables are not in the project. */
public class CharMixer {

    public static char mix(char value, int sum, int shifted, int key) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
