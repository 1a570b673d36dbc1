package com.ralvelor.nfclib.plus;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.interfaces.IReader;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Base of the MIFARE Plus cards spoken to in ISO/IEC 14443-4 framing: each answer starts with a
 * status byte, 0x90 for success and 0xAF when another frame follows.
 */
abstract class PlusCardBase implements IPlus {

	static final byte GET_VERSION = 0x60;
	static final byte ADDITIONAL_FRAME = (byte) 0xAF;
	static final byte OK = (byte) 0x90;

	protected final CustomModules customModules;
	private byte[] version;
	private short lastStatus = -1;

	PlusCardBase(CustomModules customModules) {
		this.customModules = customModules;
	}

	public byte[] transceive(byte[] command) {
		byte[] response = customModules.apduHandler.exchange(command);
		if (response != null && response.length > 0) {
			lastStatus = (short) (response[0] & 0xFF);
		}
		return response;
	}

	public IReader getReader() {
		return customModules.apduHandler.getReader();
	}

	/**
	 * @return the status byte of the card's last answer, -1 before the first.
	 */
	short getLastStatus() {
		return lastStatus;
	}

	/**
	 * GetVersion, once: the frames of the answer without their status bytes, hardware and software
	 * information (7 bytes each), then the UID (7 bytes) and the production data.
	 */
	public byte[] getVersion() {
		if (version == null) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] response = transceive(new byte[] { GET_VERSION });
			while (response != null && response.length > 0 && response[0] == ADDITIONAL_FRAME) {
				data.write(response, 1, response.length - 1);
				response = transceive(new byte[] { ADDITIONAL_FRAME });
			}
			if (response == null || response.length == 0 || response[0] != OK) {
				throw new NxpNfcLibException("The card refused GetVersion");
			}
			data.write(response, 1, response.length - 1);
			version = data.toByteArray();
		}
		return version;
	}

	@Override
	public byte[] getUID() {
		return Arrays.copyOfRange(getVersion(), 14, 21);
	}

	@Override
	public byte[] getManufacturerUID() {
		return getUID();
	}

	@Override
	public boolean isNXP() {
		return getVersion()[0] == 0x04;
	}

	/**
	 * @return the memory size that the hardware storage size byte gives: 2 to the power of its
	 *         upper seven bits (0x16: 2048, 0x18: 4096).
	 */
	@Override
	public int getTotalMemory() {
		return 1 << ((getVersion()[5] & 0xFF) >> 1);
	}
}
