package com.ralvelor.nfclib.icode;

/**
 * The part of an ISO/IEC 15693 request between the command (and manufacturer code) and the
 * parameters.
 */
final class HeaderBuilder {

	private HeaderBuilder() {
	}

	/**
	 * @return the UID when the request flags have the address flag, else nothing.
	 */
	static byte[] buildHeader(byte flags, byte[] uid) {
		return (flags & ICode.ADDRESS_FLAG) != 0 ? uid : new byte[0];
	}
}
