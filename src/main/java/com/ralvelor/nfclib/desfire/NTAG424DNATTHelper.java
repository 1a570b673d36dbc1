/*
 * Reads a data file with one or two ReadData commands through the shared command controller. The
 * chunk size depends on whether the secure-messaging session is authenticated. Both methods split
 * a read the same way and differ only in the command constructor: one passes the file's settings
 * object, the other an explicit communication mode, access nibbles and key id.
 */
package com.ralvelor.nfclib.desfire;

class NTAG424DNATTHelper
{
	private static final String TAG = "NTAG424DNATTHelper";
	/**
	 * Chunk size per command while authenticated; the next constant applies when not.
	 */
	private final int MAX_READ_LENGTH_WITH_AUTH = 239;
	private final int MAX_READ_LENGTH_WITHOUT_AUTH = 247;

	NTAG424DNATTHelper(com.ralvelor.nfclib.CustomModules cModule)
	{

	}

	// Lengths above the frame maximum (or 0) are read in two chunks
	public byte[] readDataHelper(int fileNo, int dataLength, int offset, NTAG424DNATTFileSettings fileSettings) {

		byte[] abc = null;
		boolean authentication = MFPSecureMessagingManager.getIns().isAuthenticated();
		// Splitting happens only when the length exceeds the chunk size or is 0. Exactly two
		// commands are sent, and the second covers dataLength minus the chunk size.
		if( (authentication) && ((dataLength > MAX_READ_LENGTH_WITH_AUTH) || (dataLength == 0)) ) {

			int currOffset = offset;
			// Example: authenticated, offset 0, length 300 reads 239 bytes at 0, then 61 at 239.
			// With length 0 the second read is 16 bytes, 255 requested in total.
			int len = MAX_READ_LENGTH_WITH_AUTH;
			
			for (int i=0; i<2; i++) {
				byte[] currBuf = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte) fileNo, currOffset, len, fileSettings));
				currOffset = currOffset + MAX_READ_LENGTH_WITH_AUTH;
				if (dataLength != 0) {
					len = dataLength - MAX_READ_LENGTH_WITH_AUTH;
				} else if ((dataLength == 0)) {
					len = 16;
				}
				abc = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][] { abc, currBuf });
			}

		}else if( (!authentication) && ((dataLength > MAX_READ_LENGTH_WITHOUT_AUTH) || (dataLength == 0)) ) {

			int currOffset = offset;
			int len = MAX_READ_LENGTH_WITHOUT_AUTH;

			for (int i=0; i<2; i++) {
				byte[] currBuf = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte) fileNo, currOffset, len, fileSettings));
				currOffset = currOffset + MAX_READ_LENGTH_WITHOUT_AUTH;
				if (dataLength != 0) {
					len = dataLength - MAX_READ_LENGTH_WITHOUT_AUTH;
				} else if ((dataLength == 0)) {
					// Length 0 without authentication reads 247 then 8, also 255 in total.
					len = 8;
				}
				abc = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][] { abc, currBuf });
			}

		}else {

			// Lengths within the chunk size go out as one command with the original offset and
			// length.
			abc = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte) fileNo, offset, dataLength, fileSettings));

		}

		return abc;
	}


	/**
	 * Same splitting as readDataHelper, but each command is built from the explicit mode, rights
	 * and key id.
	 */
	public byte[] readDataWithCommModeAndAccessRightsHelper(int fileNo, int dataLength, int offset, MFPCard.CommunicationMode commSetting, byte readAcces, byte readWriteAccess, int keyId) {

		byte[] abc = null;
		boolean authentication = MFPSecureMessagingManager.getIns().isAuthenticated();
		if( (authentication) && ((dataLength > MAX_READ_LENGTH_WITH_AUTH) || (dataLength == 0)) ) {

			int currOffset = offset;
			int len = MAX_READ_LENGTH_WITH_AUTH;

			for (int i=0; i<2; i++) {
				byte[] currBuf = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte)fileNo, currOffset, len, commSetting, readAcces, readWriteAccess, keyId));
				currOffset = currOffset + MAX_READ_LENGTH_WITH_AUTH;
				if (dataLength != 0) {
					len = dataLength - MAX_READ_LENGTH_WITH_AUTH;
				} else if ((dataLength == 0)) {
					len = 16;
				}
				abc = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][] { abc, currBuf });
			}

		}else if( (!authentication) && ((dataLength > MAX_READ_LENGTH_WITHOUT_AUTH) || (dataLength == 0)) ) {

			int currOffset = offset;
			int len = MAX_READ_LENGTH_WITHOUT_AUTH;

			for (int i=0; i<2; i++) {
				byte[] currBuf = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte)fileNo, currOffset, len, commSetting, readAcces, readWriteAccess, keyId));
				currOffset = currOffset + MAX_READ_LENGTH_WITHOUT_AUTH;
				if (dataLength != 0) {
					len = dataLength - MAX_READ_LENGTH_WITHOUT_AUTH;
				} else if ((dataLength == 0)) {
					len = 8;
				}
				abc = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][] { abc, currBuf });
			}

		}else {

			abc = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte)fileNo, offset, dataLength, commSetting, readAcces, readWriteAccess, keyId));

		}

		return abc;
	}
}
