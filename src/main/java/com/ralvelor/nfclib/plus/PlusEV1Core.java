package com.ralvelor.nfclib.plus;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.interfaces.IReader;

import java.util.Arrays;

/**
 * The card side of a MIFARE Plus EV1 in security level 1, where it answers as a MIFARE Classic:
 * the UID and the SAK come from the reader's protocol details.
 */
class PlusEV1Core extends PlusEV1CardBase {

	static final byte READ_SIG = 0x3C;

	PlusEV1Core(CustomModules customModules) {
		super(customModules);
	}

	@Override
	public byte[] getUID() {
		return getReader().getProtocolDetails().uid;
	}

	@Override
	public boolean isNXP() {
		byte[] uid = getUID();
		return uid != null && uid.length == 7 && uid[0] == 0x04;
	}

	/**
	 * @return the SAK: 0x08 for 2 kB (32 sectors), 0x18 for 4 kB (40 sectors).
	 */
	public short getSizeCode() {
		return getReader().getProtocolDetails().sak;
	}

	@Override
	public int getTotalMemory() {
		return getSizeCode() == 0x18 ? 4096 : 2048;
	}

	public short getCardStatus() {
		return getLastStatus();
	}

	public IReader getCardReader() {
		return getReader();
	}

	/**
	 * Read_Sig: the 56-byte originality signature over the UID, verified with NXP's public key.
	 * The key is one of the library's hidden strings and is not in the project, so it stands here
	 * as the empty text that the library's decoders give for it.
	 */
	public boolean doOriginalityCheck() {
		byte[] response = transceive(new byte[] { READ_SIG, 0x00 });
		if (response != null && response.length == 57 && response[0] == OK) {
			response = Arrays.copyOfRange(response, 1, 57);
		}
		if (response == null || response.length != 56) {
			throw new InvalidResponseLengthException("Read_Sig answers 56 bytes");
		}
		return customModules.crypto.getEcdsaSecp224Cryptogram().verify("", response, getUID());
	}
}
