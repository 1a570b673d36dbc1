/*
 * Adds to the EV1 commands the EV2 first authentication, transaction commit with or without a
 * transaction MAC, file selection that can return the FCI, data and record access, and virtual
 * card selection, which takes separate MAC and encryption keys.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.interfaces.IKeyData;

/**
 * DESFire EV2: EV1 plus EV2 secure messaging, transaction MAC and virtual cards.
 */
public interface IDESFireEV2 extends IDESFireEV1 {

	void authenticateEV2First(int keyNo, IKeyData key, byte[] pcdCap2);

	byte[] commitAndGetTransactionMac();

	byte[] commitReaderId(byte[] readerId);

	byte[] isoSelectFile(boolean returnFci, byte p1, boolean firstOccurrence, byte[] fileId);

	byte[] readData(int fileNo, int offset, int length);

	byte[] readRecords(int fileNo, int offset, int numberOfRecords);

	void writeRecord(int fileNo, int offset, byte[] data, IDESFireEV1.CommunicationType communicationType);

	byte[] selectVirtualCard(byte[] iid, IKeyData vcSelectMacKey, IKeyData vcSelectEncKey);
}
