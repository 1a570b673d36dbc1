/*
 * Holds the protocol values a reader reports for a tag; -1 and null mark fields a reader did not
 * fill in, while readerData and tagType keep Java's defaults of null and 0.
 */
package com.ralvelor.nfclib;

public class ProtocolDetails {

    public byte dsfId;
    public byte atqa[];
    public int maxTransceiveLength;
    public byte responseFlags;
    public byte historicalBytes[];
    public short sak;
    public byte uid[];
    public byte readerData[];
    public short tagType;

    public ProtocolDetails() {
        atqa = null;
        sak = -1;
        historicalBytes = null;
        uid = null;
        maxTransceiveLength = -1;
        dsfId = -1;
        responseFlags = -1;
    }
}
