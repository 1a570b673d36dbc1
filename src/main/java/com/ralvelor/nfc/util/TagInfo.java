package com.ralvelor.nfc.util;

/**
 * The values a text's placeholders are filled with: the tag's UID and its three counters.
 */
public class TagInfo {
    public byte[] id = new byte[0];
    public int counter1;
    public int counter2;
    public int counter3;
}
