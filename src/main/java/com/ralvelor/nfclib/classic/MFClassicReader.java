/*
 * Adapts an Android MifareClassic tag to the IReader interface. It forwards connect, close,
 * timeout and raw transceive to the tag and turns IOException into NxpNfcLibException. The
 * protocol details combine the tag's ID and limits with the NfcA SAK and ATQA values.
 */
package com.ralvelor.nfclib.classic;

import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;

import com.ralvelor.nfclib.ProtocolDetails;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.interfaces.IReader;

import java.io.IOException;

/**
 * The Mifare classic transceive implementation
 * */
public class MFClassicReader implements IReader{

	/**
	 * Both fields are static, so every reader instance works on the tag passed to the most recent
	 * constructor call.
	 */
	private static MifareClassic mifareClassic = null;
	private static NfcA nfcA = null;
	
	/**
	 * Replaces the shared tag for all existing instances, not just this one.
	 */
	public MFClassicReader(MifareClassic mifClassic) {
		MFClassicReader.mifareClassic = mifClassic;
	}

	/* (non-Javadoc)
	 * @see com.ralvelor.nfclib.interfaces.IReader#close()
	 */
	@Override
	public final void close() {
		try {
			MFClassicReader.mifareClassic.close();
		} catch (IOException ioe) {
			// Unlike connect and transceive, close passes only the message, so the IOException is
			// not kept as a cause.
			throw new NxpNfcLibException(ioe.getMessage());
		}

	}

	/* (non-Javadoc)
	 * @see com.ralvelor.nfclib.interfaces.IReader#connect()
	 */
	@Override
	public final void connect() {
		try {
			MFClassicReader.mifareClassic.connect();
		} catch (IOException ioe) {
			throw new NxpNfcLibException(ioe ,ioe.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralvelor.nfclib.interfaces.IReader#setTimeout(long)
	 */
	@Override
	public final void setTimeout(long timeOut) {
		// The cast keeps only the low 32 bits, so a timeout above Integer.MAX_VALUE wraps to
		// another value.
		MFClassicReader.mifareClassic.setTimeout((int) timeOut);
	}

	/* (non-Javadoc)
	 * @see com.ralvelor.nfclib.interfaces.IReader#isConnected()
	 */
	@Override
	public final boolean isConnected() {
		return MFClassicReader.mifareClassic.isConnected();
	}

	/* (non-Javadoc)
	 * @see com.ralvelor.nfclib.interfaces.IReader#transceive(byte[])
	 */
	@Override
	public final byte[] transceive(byte[] sendBuf) {
		try {
			return MFClassicReader.mifareClassic.transceive(sendBuf);
		} catch (IOException exception) {
			throw new NxpNfcLibException(exception , exception.getMessage());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralvelor.nfclib.interfaces.IReader#getProtocolDetails()
	 */
	@Override
	public final ProtocolDetails getProtocolDetails() {
		ProtocolDetails protocolDetails  = new ProtocolDetails();
		protocolDetails.maxTransceiveLength = MFClassicReader.mifareClassic.getMaxTransceiveLength();
		protocolDetails.historicalBytes = null;
		protocolDetails.uid = MFClassicReader.mifareClassic.getTag().getId();
		MFClassicReader.nfcA = NfcA.get(MFClassicReader.mifareClassic.getTag());
		short NfcSak = nfcA.getSak();
		// Only SAK 0x08 or 0x18 fill in sak and atqa; any other SAK leaves both at
		// ProtocolDetails' own defaults.
		if (NfcSak == 0x0018 || NfcSak == 0x0008) {
			protocolDetails.sak = NfcSak;
			protocolDetails.atqa = nfcA.getAtqa();
		}
		return protocolDetails;
	}

}
