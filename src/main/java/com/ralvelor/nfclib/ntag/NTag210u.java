package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;

/**
 * NTAG 210u: 48 bytes of user memory in pages 4 to 15.
 */
public class NTag210u extends AbstractNTag implements INTag210u {

	NTag210u(CustomModules customModules) {
		super(customModules);
		this.cardType = CardType.NTag210u;
		setLayout(20, 16);
	}

	/**
	 * GET_VERSION: the card answers its vendor, product type, subtype, version and storage size.
	 */
	@Override
	public void readTagInfo() {
		byte[] response = sendCommand(new byte[] { GET_VERSION });
		if (response == null || response.length != 8) {
			throw new InvalidResponseLengthException("GET_VERSION answers 8 bytes");
		}
	}
}
