package com.ralvelor.nfclib.desfire;

/**
 * Reader data of a MIFARE Identity transaction: POS ID (5 bytes), Unix time (4), GPS
 * coordinates (6) and the transaction summary (1).
 */
public class IssueTransactionParams {
	private final byte[] posId;
	private final byte[] unixTime;
	private final byte[] gpsCoordinates;
	private final byte[] transactionSummary;

	public IssueTransactionParams(byte[] posId, byte[] unixTime, byte[] gpsCoordinates, byte[] transactionSummary) {
		this.posId = posId;
		this.unixTime = unixTime;
		this.gpsCoordinates = gpsCoordinates;
		this.transactionSummary = transactionSummary;
	}

	public byte[] getPosId() {
		return posId;
	}

	public byte[] getUnixTime() {
		return unixTime;
	}

	public byte[] getGpsCoordinates() {
		return gpsCoordinates;
	}

	public byte[] getTransactionSummary() {
		return transactionSummary;
	}
}
