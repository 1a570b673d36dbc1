package com.stringcodec.runtime;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CharMixer {
    public int position;
    public char firstChar;
    public char secondChar;
    public int secondColumn;
    public int secondRow;
    public int firstRow;
    public int firstColumn;

    public static char mix(char value, int sum, int shifted, int key) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static char mixRound(char value, int sum, int shifted, int key) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
