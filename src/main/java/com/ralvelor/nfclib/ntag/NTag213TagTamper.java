package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

/**
 * NTAG 213 TT: NTAG213 with the tamper loop.
 */
public class NTag213TagTamper extends NTag213215216 implements INTag213TagTamper {

	NTag213TagTamper(CustomModules customModules) {
		super(customModules, CardType.NTag213TagTamper);
	}
}
