/*
 * Implements IReader on an Android IsoDep tag: connect, close and transceive forward to IsoDep and
 * wrap IOException in NxpNfcLibException. The IsoDep, historical bytes and tag type are static
 * fields, so constructing a new reader replaces them for every existing instance.
 * getProtocolDetails builds its ProtocolDetails once per instance and caches it. The constructor's
 * historicalBytes go into readerData, while historicalBytes itself is read back from IsoDep.
 */
package com.ralvelor.nfclib;

import android.nfc.tech.IsoDep;

import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.interfaces.IReader;

import java.io.IOException;

public class IsoDepReader  implements IReader{

	private static byte[] historicalBytes = null;
	private static IsoDep isoDep = null;
	private ProtocolDetails protocolDetails = null;
	private static short tagType = -1;


	public IsoDepReader(IsoDep tag,byte[] historicalBytes,short tagType) {
		isoDep = tag;
		IsoDepReader.historicalBytes = historicalBytes;
		IsoDepReader.tagType = tagType;
	}

	@Override
	public final void connect() {
		try {
			isoDep.connect();
		} catch (IOException e) {
			// Only this wrapper keeps the IOException as the cause; close and transceive pass only
			// its message.
			throw new NxpNfcLibException(e, e.getMessage());
		}
		
	}

	@Override
	public final void close() {
		try {
			isoDep.close();
		} catch (IOException e) {
			throw new NxpNfcLibException(e.getMessage());
		}
	}

	@Override
	public final boolean isConnected() {
		return isoDep.isConnected();
	}

	@Override
	public final void setTimeout(long timeout) {
		// The cast to int wraps values above Integer.MAX_VALUE.
		isoDep.setTimeout((int)timeout);
		
	}

	@Override
	public final byte[] transceive(byte[] command) {
		try {
			return isoDep.transceive(command);
		} catch (IOException e) {
			throw new NxpNfcLibException(e.getMessage());
		}
	}

	@Override
	public final ProtocolDetails getProtocolDetails() {
		if (protocolDetails == null) {
			protocolDetails = new ProtocolDetails();
			protocolDetails.readerData = historicalBytes;
			protocolDetails.historicalBytes = isoDep.getHistoricalBytes();
			protocolDetails.uid = isoDep.getTag().getId();
			protocolDetails.maxTransceiveLength = isoDep.getMaxTransceiveLength();
			protocolDetails.tagType = tagType;
			return protocolDetails;
		}
		else {
			return protocolDetails;
		}
	}

}
