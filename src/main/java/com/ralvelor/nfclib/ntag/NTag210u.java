package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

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
		readVersion();
	}
}
