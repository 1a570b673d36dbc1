package com.ralvelor.nfclib;

import com.ralvelor.nfclib.interfaces.IApduHandler;
import com.ralvelor.nfclib.interfaces.IReader;

/**
 * Adapts an IReader to the APDU interface: each exchange connects the reader first if needed, then
 * returns the reader's raw reply to the command bytes.
 */
public class AndroidApduHandler implements IApduHandler
{
	private IReader reader;

	public AndroidApduHandler(IReader reader) {
		this.reader = reader;
	}

	@Override
	public final byte[] exchange(byte[] sendBuffer) {
		boolean result = reader.isConnected();
		if(!result) {
			reader.connect();
			// Failing to set the two-second timeout is ignored, so the exchange still goes ahead
			// on the newly connected reader.
			try {
				// timeout in milliseconds
				reader.setTimeout(2000L);
			} catch (Throwable e) {
				//swallow it
			}
		}
		byte[] responseBuffer = reader.transceive(sendBuffer);
		return responseBuffer;
	}

	@Override
	public final IReader getReader() {
		return reader;
	}

}
