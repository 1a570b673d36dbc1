/*
 * Covers NTAG 424 DNA application selection, either by DF name or by file ID, EV2 first
 * authentication, and file data reads and writes.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.IReader;

/**
 * NTAG 424 DNA: ISO 7816-4 wrapped commands with EV2 secure messaging.
 */
public interface INTAG424DNA {

	IReader getReader();

	void isoSelectApplicationByDFName(byte[] dfName);

	void isoSelectApplicationByFileID(byte[] fileId);

	void authenticateEV2First(int keyNo, IKeyData key, byte[] pcdCap2);

	byte[] readData(int fileNo, int offset, int length);

	void writeData(int fileNo, int offset, byte[] data);
}
