package com.cipher.support;

/** Decoder state holder (the fields of com.decoder.state.CharMixer); its helper functions' tables are not in the project. */
public class CharMixer extends com.decoder.state.CharMixer {

    public static char combine(char value, int sum, int shifted, int key) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
