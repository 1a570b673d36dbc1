package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.exceptions.SecurityException;
import com.ralvelor.nfclib.interfaces.ICryptoGram;

import java.util.Arrays;

/**
 * AES (EV2) secure messaging of a prime session. Command data is encrypted in CBC mode under the
 * session encryption key with IV = E(KSesAuthENC, A5 5A || TI || CmdCtr || 00..00); the MAC is
 * the CMAC under the session MAC key over Ins || CmdCtr || TI || header || data, truncated to its
 * eight odd-indexed bytes. Responses use 5A A5 and the return code in the same way. The command
 * counter goes up by one per command.
 */
class MFPAESSecureMessaging implements IMFPSecureMessagingType {
	private final MFPSecureSessionData mSecureSessionData;
	private final ICryptoGram aesCBCModeCryptoGram;
	private final ICryptoGram aesECBModeCryptoGram;

	MFPAESSecureMessaging(MFPSecureSessionData secureSessionData, ICryptoGram aesCBCModeCryptoGram,
			ICryptoGram aesECBModeCryptoGram) {
		this.mSecureSessionData = secureSessionData;
		this.aesCBCModeCryptoGram = aesCBCModeCryptoGram;
		this.aesECBModeCryptoGram = aesECBModeCryptoGram;
	}

	@Override
	public MIFAREPrimeAPDU encipherCommunicationData(MIFAREPrimeAPDU commandAPDU) {
		if (commandAPDU == null) {
			return null;
		}
		switch (commandAPDU.getCommandCommunicationMode()) {
		case Encrypted:
			if (commandAPDU.getCommandData() != null) {
				byte[] data = commandAPDU.getCommandData();
				int extra = data.length % aesCBCModeCryptoGram.getBlockSize() == 0 ? 1 : 0;
				byte[] padded = aesCBCModeCryptoGram.pad(data, ICryptoGram.PaddingMethod.ISO9797_M2, extra);
				commandAPDU.setCommandData(aesCBCModeCryptoGram.encrypt(mSecureSessionData.getSessionENCKeyData(),
						sessionIV((byte) 0xA5, (byte) 0x5A), padded));
			}
			break;
		case MAC:
			break;
		default:
			mSecureSessionData.incrementCommandCounter();
			return commandAPDU;
		}
		byte[] mac = truncatedMAC(new byte[] { commandAPDU.getIns() }, commandAPDU.getCommandHeader(),
				commandAPDU.getCommandData());
		commandAPDU.setCommandData(DESFireEV1.concat(commandAPDU.getCommandData(), mac));
		mSecureSessionData.incrementCommandCounter();
		return commandAPDU;
	}

	@Override
	public ResponseAPDU decipherCommunicationData(MIFAREPrimeAPDU commandAPDU, ResponseAPDU responseAPDU) {
		if (commandAPDU == null || responseAPDU == null) {
			return null;
		}
		Error.checkForISO7816Error(responseAPDU.getResponseCode());
		byte[] data = responseAPDU.getResponseData();
		switch (commandAPDU.getResponseCommunicationMode()) {
		case Encrypted:
		case MAC:
			if (data == null || data.length < 8) {
				throw new SecurityException("Response MAC verification failed");
			}
			byte[] receivedMAC = Arrays.copyOfRange(data, data.length - 8, data.length);
			byte[] body = data.length > 8 ? Arrays.copyOfRange(data, 0, data.length - 8) : null;
			if (!Arrays.equals(truncatedMAC(new byte[] { responseAPDU.getSW2() }, body), receivedMAC)) {
				throw new SecurityException("Response MAC verification failed");
			}
			if (body == null) {
				return new ResponseAPDU(null, responseAPDU.getSW1(), responseAPDU.getSW2());
			}
			if (commandAPDU.getResponseCommunicationMode() == MFPCard.CommunicationMode.Encrypted) {
				byte[] plain = aesCBCModeCryptoGram.decrypt(mSecureSessionData.getSessionENCKeyData(),
						sessionIV((byte) 0x5A, (byte) 0xA5), body);
				return new ResponseAPDU(CryptoUtil.removeMethod2Padding(plain), responseAPDU.getSW1(),
						responseAPDU.getSW2());
			}
			return new ResponseAPDU(body, responseAPDU.getSW1(), responseAPDU.getSW2());
		default:
			return responseAPDU;
		}
	}

	/**
	 * E(KSesAuthENC, label || TI || CmdCtr (LSB first) || eight zero bytes).
	 */
	private byte[] sessionIV(byte label1, byte label2) {
		byte[] input = new byte[16];
		input[0] = label1;
		input[1] = label2;
		System.arraycopy(mSecureSessionData.getTransactionIdentifier(), 0, input, 2, 4);
		int counter = mSecureSessionData.getCommandCounter();
		input[6] = (byte) counter;
		input[7] = (byte) (counter >> 8);
		return aesECBModeCryptoGram.encrypt(mSecureSessionData.getSessionENCKeyData(), null, input);
	}

	/**
	 * CMAC over code || CmdCtr || TI || parts, keeping bytes 1, 3, ..., 15.
	 */
	private byte[] truncatedMAC(byte[] code, byte[]... parts) {
		int counter = mSecureSessionData.getCommandCounter();
		byte[] input = DESFireEV1.concat(code, new byte[] { (byte) counter, (byte) (counter >> 8) },
				mSecureSessionData.getTransactionIdentifier());
		for (byte[] part : parts) {
			input = DESFireEV1.concat(input, part);
		}
		return DESFireEV1.truncate(aesCBCModeCryptoGram.computeMac(mSecureSessionData.getSessionMACKeyData(), input));
	}
}
