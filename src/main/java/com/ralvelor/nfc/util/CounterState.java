package com.ralvelor.nfc.util;

/**
 * The values a link's placeholders are filled with: the tag's UID and three counters, each
 * advanced when a link uses it.
 */
public class CounterState {
    public byte[] uid = new byte[0];
    public int counter1;
    public int counter2;
    public int counter3;
}
