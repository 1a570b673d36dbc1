/*
 * Builds the create-transaction-MAC-file APDU (class 0x90, instruction 0xCE) from a file number,
 * file settings and key bytes, and stores whatever data the card returns. The command needs
 * authentication, is sent encrypted and has its reply read plain, whatever the secure-messaging
 * flag.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

class MFPCreateTransactionMacFileCommand extends AbstractMIFAREPrimeCommand {

	private byte[] createTmacResponse;
	private final byte mFileNumber;
	private final byte[] mKeyData;
	private final MFPDESFireFile.TransactionMACFileSettings mFileSettings;

	MFPCreateTransactionMacFileCommand(int paramInt,
			MFPDESFireFile.TransactionMACFileSettings paramFileSettings,
			byte[] key) {
		// The cast keeps the low 8 bits, so 256 becomes file number 0.
		this.mFileNumber = ((byte) paramInt);
		// The caller's array is kept, not copied, so later changes to it show up in generated
		// APDUs.
		this.mKeyData = key;
		this.mFileSettings = paramFileSettings;
	}

	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
		MIFAREPrimeAPDU localMIFAREPrimeAPDU = new MIFAREPrimeAPDU(
				(byte) 0x90, (byte) 0xCE, (byte) 0x00, (byte) 0x00);
		byte[][] arrayOfByte = new byte[2][];
		byte[] arrayOfByte2 = MFPDESFireFile.FileSettings
				.toByteArray(this.mFileSettings);
		arrayOfByte[0] = new byte[] { this.mFileNumber };
		arrayOfByte[1] = arrayOfByte2;
		// At this point the header is the file number followed by the serialized settings; for
		// file 3 it is 0x03 and then the settings bytes.
		byte[] arrayOfByte1 = CustomModules.getUtility().concat(
				arrayOfByte);
		// Key option byte: 2 for AES keys, otherwise 0
		int keyOption = this.mFileSettings.getKeyType() == MFPCard.KeyType.AES ? 2 : 0;
		localMIFAREPrimeAPDU.setCommandHeader(CustomModules.getUtility()
				.appendByte(arrayOfByte1, (byte) keyOption));
		// The data is the key bytes with the TM key version appended as the last byte.
		localMIFAREPrimeAPDU.setCommandData(CustomModules.getUtility().appendByte(
				this.mKeyData, this.mFileSettings.getTmKeyVersion()));
		return localMIFAREPrimeAPDU;
	}

	public MFPCard.CommunicationMode getCommandCommunicationMode(
			boolean enableSecureMessaging) {
		return MFPCard.CommunicationMode.Encrypted;
	}

	public MFPCard.CommunicationMode getResponseCommunicationMode(
			boolean enableSecureMessaging) {
		return MFPCard.CommunicationMode.Plain;
	}

	public boolean isAuthenticationRequired() {
		return true;
	}

	public void handleResponse(ResponseAPDU apduResponse) {
		Error.checkForISO7816Error(apduResponse.getResponseCode());

		// There is no length check; the raw reply, possibly null, is what returnResponse returns.
		createTmacResponse = apduResponse.getResponseData();

		setExecutionOver(true);

	}

	public Object returnResponse() {
		return createTmacResponse;
	}

}
