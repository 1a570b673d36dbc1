/*
 * Carries one file-counter request for an SDM-enabled file through the command controller. The
 * constructor captures the file's communication mode and two SDM access-right nibbles.
 * generateAPDU builds the request, and the authentication and communication-mode methods use the
 * nibbles to choose between a plain exchange and the file's mode. handleResponse keeps up to five
 * response bytes, which returnResponse hands back. Static counters updated mod 128 are shared
 * across the methods, and their parity steers several comparisons.
 */
package com.ralvelor.nfclib.desfire;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewConfiguration;

import com.decoding.state.ApduExchangeState;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.icode.IICodeBase;

import java.util.Arrays;

class NTAG424DNATTGetFileCounters extends AbstractMIFAREPrimeCommand
{
	private static int stateIndex = 0;
	private static int stateValue = 1;
	private final int fileNumber;
    private byte[] getFileCounterResponse;
	private final MFPCard.CommunicationMode mCommunicationMode;
	private final byte sdmReadAccess;
	private final byte sdmCtrAccess;

	NTAG424DNATTGetFileCounters(int number, NTAG424DNATTFileSettings fileSetting)
	{
		
		fileNumber = number;
		mCommunicationMode = fileSetting.getCommunicationMode();
		// The settings must hold at least two SDM access-right bytes, or the nibble reads below
		// throw.
		byte[] sdmAccessRights = fileSetting.getSdmAccessRights();
		// Same nibble that the settings helper treats as the RFU nibble.
		sdmReadAccess = (byte)((sdmAccessRights[1] >> 4) & 0x0F);
		sdmCtrAccess = (byte)(sdmAccessRights[0] & 0x0F);
	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat FORMAT)
	{
		// CLA 0x90, INS 0xF6, P1 and P2 zero; the file number is the single header byte.
		MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU(
				(byte)0x90,
				(byte)0xF6,
				(byte)0x00,
				(byte)0x00
		);
		
		apdu.setCommandHeader(new byte[] {(byte)fileNumber});
		int state = stateValue + 71;
		stateIndex = state % 128;
		if (state % 2 != 0) {
			throw null;
		}

		return apdu;
	}
	

	@Override
	public boolean isAuthenticationRequired()
	{
		// A 0xE nibble on either right means no key is needed.
		if((sdmReadAccess == 0x0E || (sdmCtrAccess== 0x0E))){
			stateValue = ((stateIndex + 75) % 128);
			return false;
		}else{
			stateIndex = ((stateValue = (stateIndex + 43) % 128) + 73) % 128;
			return true;
		}
	}
	
	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean INS)
	{
		int state = stateIndex + 29;
		int next = state % 128;
		stateValue = next;
		if (state % 2 == 0 ? this.sdmReadAccess != 0x7B : this.sdmReadAccess != 0x0E) {
			next += 85;
			stateIndex = next % 128;
			if (this.sdmCtrAccess != 0x0E) {
				return mCommunicationMode;
			}
		}
		// Plain is returned when the nibble tests hit 0xE on the counter right or on the chosen
		// read-right comparison; otherwise the file's mode applies.
		return MFPCard.CommunicationMode.Plain;
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean INS)
	{
		int state = stateValue + 9;
		stateIndex = state % 128;
		if ((state % 2 != 0 ? this.sdmReadAccess != 0x01 : this.sdmReadAccess != 0x0E) && this.sdmCtrAccess != 0x0E) {
			return mCommunicationMode;
		}
		MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
		stateIndex = ((stateValue + 5) % 128);
		return mode;
	}

	@Override
	public Object returnResponse()
	{
		stateValue = ((stateIndex + 15) % 128);
		byte[] resp = getFileCounterResponse;
		stateValue = ((stateIndex + 63) % 128);
		return resp;
		
	}

	@Override
	public void handleResponse(ResponseAPDU responseAPDU)
	{
		// An ISO 7816 error status throws here before any data is used.
		Error.checkForISO7816Error(responseAPDU.getResponseCode());
		byte[] UNIT = responseAPDU.getResponseData();

		int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
		char key = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 6809);
		long uptimeMillis = SystemClock.uptimeMillis();
		Object[] message = new Object[1];
		decodeString(absoluteGravity, key, (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 22, message);
		// Prints a label followed by the hex of the response data to standard output.
		System.out.println(((String) message[0]).intern() +
				com.ralvelor.nfclib.CustomModules.getUtility().toHexString(UNIT));
		
		if (UNIT != null) {
			int state = stateIndex + 9;
			stateValue = state % 128;
			// Parity picks a minimum of four or five bytes. With exactly four, copyOfRange pads
			// the fifth byte with zero.
			if (state % 2 == 0 ? (UNIT.length >= 4) : (UNIT.length >= 5)) {
				getFileCounterResponse = Arrays.copyOfRange(UNIT, 0, 5);
				stateIndex = ((stateValue + 17) % 128);
			}
		}
		// Marked finished even when nothing was stored. returnResponse then yields what an earlier
		// call kept, or null if nothing was ever kept.
		setExecutionOver(true);
	}

	private static int decodeStateA = 0;
	private static int decodeStateB = 1;
	// Encoded table read by decodeString
	private static char[] charTable = { 0x9240, 0x7d96, 0x4d98, 0x5d88, 0x2dc2, 0x3d98,
			0x0dbf, 0x1dbc, 0xeda0, 0xfdb3, 0xcdd9, 0xddc7, 0xad8a, 0xbdf1,
			0x8dfd, 0x9de2, 0x6de6, 0x7de0, 0x4dea, 0x5d0e, 0x2d17, 0x3d4b,
			0x0d5a, };
	private static long keyLong = 4181419534973691750L;

	// Builds a string from the encoded table and stores it in objects[0]
	private static void decodeString(int start, char c, int width, Object[] objects) {
		ApduExchangeState upRow = new ApduExchangeState();
		long[] values = new long[width];
		upRow.index = 0;
		while (upRow.index < width) {
			int parity = decodeStateB + 29;
			decodeStateA = parity % 128;
			if (parity % 2 != 0) {
				int position = upRow.index;
				values[position] = MFPCard.decodeChar(TrustIdCloudClient.a(charTable[start >> position]),
						position, keyLong, c);
			} else {
				int position = upRow.index;
				values[position] = MFPCard.decodeChar(TrustIdCloudClient.a(charTable[start + position]),
						position, keyLong, c);
			}
			IICodeBase.CardDetails.advance(upRow, upRow);
			decodeStateA = (decodeStateB + 39) % 128;
		}
		char[] chars = new char[width];
		upRow.index = 0;
		while (upRow.index < width) {
			chars[upRow.index] = (char) (int) values[upRow.index];
			IICodeBase.CardDetails.advance(upRow, upRow);
		}
		String str = new String(chars);
		decodeStateB = (decodeStateA + 93) % 128;
		objects[0] = str;
	}

}
