package com.ralvelor.nfclib.ultralight;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

/**
 * MIFARE Ultralight Nano: 40 bytes of user memory in pages 4 to 13 (14 pages, 56 bytes), or 48
 * bytes in pages 4 to 15 (16 pages, 64 bytes) when GET_VERSION, read when first needed, gives
 * storage size 0x0B.
 */
public class UltralightNano extends Ultralight implements IUltralightNano {

	private boolean sized;

	UltralightNano(CustomModules modules) {
		super(modules);
		this.cardType = CardType.UltralightNano;
		this.typeName = "MIFARE Ultralight Nano";
	}

	@Override
	void ensureLayout() {
		if (!sized) {
			if (getVersion()[6] == 0x0B) {
				setLayout(16, 16);
			} else {
				setLayout(14, 14);
			}
			sized = true;
		}
	}
}
