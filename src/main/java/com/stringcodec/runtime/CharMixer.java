package com.stringcodec.runtime;

/** Decoder state holder (the fields of cipher.DecodeState); its helper functions' tables are not in the project. */
public class CharMixer extends cipher.DecodeState {

    public static char mix(char value, int sum, int shifted, int key) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static char mixRound(char value, int sum, int shifted, int key) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
