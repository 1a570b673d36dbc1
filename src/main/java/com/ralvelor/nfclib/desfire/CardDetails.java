package com.ralvelor.nfclib.desfire;

/**
 * What a card tells about itself: protocol data from the reader and the GetVersion fields.
 */
public class CardDetails {
	public String cardName;
	public String deliveryType;
	public byte[] uid;
	public byte[] atqa;
	public short sak;
	public byte[] historicalBytes;
	public int maxTranscieveLength;
	public byte vendorID;
	public byte majorVersion;
	public byte minorVersion;
	public int totalMemory;
}
