package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.interfaces.IReader;

/**
 * DESFire Light: a fixed file system reached by ISO 7816-4 commands.
 */
public interface IDESFireLight {

	IReader getReader();

	int getTotalMemory();

	boolean isT4T();

	void isoSelectApplicationByDFName(byte[] dfName);

	byte[] isoReadBinary(byte[] fileId, int offset, int length);

	void isoUpdateBinary(byte[] fileId, int offset, byte[] data);
}
