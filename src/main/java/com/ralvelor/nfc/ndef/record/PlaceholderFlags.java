package com.ralvelor.nfc.ndef.record;

/**
 * Which placeholders a link holds: %id% and the counters %ctr1% to %ctr3%.
 */
public class PlaceholderFlags {
    public boolean hasId;
    public boolean hasCtr1;
    public boolean hasCtr2;
    public boolean hasCtr3;
}
