package com.ralvelor.nfclib.ndef;

public interface INdefMessage {

	/**
	 * Returns the serialized NDEF message.
	 */
	byte[] toBytes();
}
