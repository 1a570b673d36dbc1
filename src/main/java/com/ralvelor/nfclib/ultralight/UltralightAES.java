package com.ralvelor.nfclib.ultralight;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.UsageException;

/**
 * MIFARE Ultralight AES: user memory from page 4 on, dynamic lock bytes after it. Commands go in
 * plain; with MAC communication they would need the CMAC of an AES session, and this library
 * holds no AES key to open one.
 */
public class UltralightAES extends Ultralight implements IUltralightAES {

	private CommunicationMode communicationMode = CommunicationMode.PLAIN;

	UltralightAES(CustomModules modules) {
		super(modules);
		this.cardType = CardType.UltralightAES;
		this.typeName = "MIFARE Ultralight AES";
		setLayout(60, 40);
	}

	@Override
	public void setCommunicationMode(CommunicationMode mode) {
		this.communicationMode = mode;
	}

	@Override
	byte[] sendCommand(byte[] command) {
		if (communicationMode != CommunicationMode.PLAIN) {
			throw new UsageException("MAC communication needs an authenticated AES session");
		}
		return super.sendCommand(command);
	}

	@Override
	public void writePage(int page, byte[] data) {
		UltralightAESHelper.checkLength(data);
		super.writePage(page, data);
	}

	@Override
	public int getUserMemorySize() {
		return (readPage(3)[2] & 0xFF) * 8;
	}
}
