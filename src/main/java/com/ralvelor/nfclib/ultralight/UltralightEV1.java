package com.ralvelor.nfclib.ultralight;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.UsageException;

import java.util.Arrays;

/**
 * MIFARE Ultralight EV1: MF0UL11 (48 bytes of user memory in pages 4 to 15) and MF0UL21 (128
 * bytes in pages 4 to 35, dynamic lock bytes in page 36), told apart by the storage size of
 * GET_VERSION, read when first needed.
 */
public class UltralightEV1 extends Ultralight implements IUltralightEV1 {

	private boolean sized;

	UltralightEV1(CustomModules modules) {
		super(modules);
		this.typeName = "MIFARE Ultralight EV1";
	}

	@Override
	void ensureLayout() {
		if (!sized) {
			int storageSize = getVersion()[6];
			if (storageSize == 0x0B) {
				cardType = CardType.UltralightEV1_11;
				setLayout(20, 16);
			} else if (storageSize == 0x0E) {
				cardType = CardType.UltralightEV1_21;
				setLayout(41, 36);
			} else {
				throw new UsageException("Unknown Ultralight EV1 storage size " + storageSize);
			}
			sized = true;
		}
	}

	/**
	 * Sets the lock bits of the static lock bytes and, on MF0UL21, of the dynamic lock bytes.
	 */
	@Override
	public void lockPages() {
		super.lockPages();
		if (lastUserPage > 15) {
			byte[] dynamic = Arrays.copyOf(readPage(lastUserPage + 1), 4);
			dynamic[0] = (byte) 0xFF;
			dynamic[1] = (byte) 0xFF;
			writePage(lastUserPage + 1, dynamic);
		}
	}

	/**
	 * Sets the block-locking bits of the static lock bytes and, on MF0UL21, of the dynamic lock
	 * bytes (byte 2).
	 */
	@Override
	public void freezeLockBits() {
		super.freezeLockBits();
		if (lastUserPage > 15) {
			byte[] dynamic = Arrays.copyOf(readPage(lastUserPage + 1), 4);
			dynamic[2] = (byte) (dynamic[2] | 0x0F);
			writePage(lastUserPage + 1, dynamic);
		}
	}
}
