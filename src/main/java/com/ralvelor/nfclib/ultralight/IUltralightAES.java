package com.ralvelor.nfclib.ultralight;

import com.ralvelor.nfclib.interfaces.IOriginalityChecker;

/**
 * MIFARE Ultralight AES.
 */
public interface IUltralightAES extends IOriginalityChecker, IUltralight {

	/**
	 * How commands and answers travel: as they are, or with a CMAC of the session.
	 */
	enum CommunicationMode {
		PLAIN, MAC
	}

	void setCommunicationMode(CommunicationMode mode);

	/**
	 * @return the size of the NDEF data area in bytes, from the capability container.
	 */
	int getUserMemorySize();
}
