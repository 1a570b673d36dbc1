/*
 * Builds a raw command as the class byte, then the instruction byte, then the payload; a null or
 * empty payload gives just the two header bytes.
 */
package com.ralvelor.nfclib.icode;

final class ApduFrame {
	private final byte cla, ins;
	private final byte[] payload;

	ApduFrame(final byte cla, final byte ins, final byte[] payload) {
		this.cla = cla;
		this.ins = ins;
		this.payload = payload;
	}

	final byte[] toBytes() {

		// Null and empty payloads both count as length zero, so the array is never shorter than
		// two bytes; a three-byte payload gives five.
		final int payloadLength = (payload == null || payload.length == 0) ? 0 : payload.length;
		final byte[] data = new byte[2 + payloadLength];

		data[0] = cla;
		data[1] = ins;

		if (payload != null && payload.length != 0) {
			System.arraycopy(payload, 0, data, 2, payload.length);
		}

		return data;
	}
}
