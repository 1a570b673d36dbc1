package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.ndef.INdefMessage;
import com.ralvelor.nfclib.ndef.NdefMessageWrapper;

/**
 * NTAG210 and NTAG212, and the base of the NTAG21x cards. The last four pages hold the
 * configuration: CFG0, CFG1, PWD and PACK. The memory size comes from GET_VERSION, read when first
 * needed.
 */
public class NTag210 extends AbstractNTag implements INTag210 {

	private byte[] version;
	private byte[] uid;

	/**
	 * Details of an NTAG21x card, from its version.
	 */
	public static class CardDetails {
		/** Total memory in bytes (NTAG210: 80, NTAG212: 164, NTAG213: 180, NTAG215: 540, NTAG216: 924). */
		public int totalMemory;
	}

	/**
	 * What the card mirrors into the NDEF message, as the MIRROR_CONF bits of the MIRROR byte.
	 */
	public enum MirrorType {
		NO_MIRROR, UID_MIRROR, NFC_COUNTER_MIRROR, UID_AND_NFC_COUNTER_MIRROR
	}

	NTag210(CustomModules customModules) {
		super(customModules);
		this.cardType = CardType.NTag210;
	}

	/**
	 * GET_VERSION, once; sets the memory layout from the storage size byte.
	 */
	byte[] getVersion() {
		if (version == null) {
			byte[] response = readVersion();
			setLayout(response[6] & 0xFF);
			version = response;
		}
		return version;
	}

	@Override
	void ensureLayout() {
		getVersion();
	}

	/**
	 * Sets the layout for the storage size byte of the version.
	 */
	void setLayout(int storageSize) {
		switch (storageSize) {
		case 0x0B:
			setLayout(20, 16);
			break;
		case 0x0E:
			setLayout(41, 36);
			break;
		case 0x0F:
			setLayout(45, 40);
			break;
		case 0x11:
			setLayout(135, 130);
			break;
		case 0x13:
			setLayout(231, 226);
			break;
		default:
			throw new UsageException("Unknown NTAG21x storage size " + storageSize);
		}
	}

	@Override
	int configPage() {
		ensureLayout();
		return lastPage - 3;
	}

	@Override
	public CardDetails getCardDetails() {
		CardDetails details = new CardDetails();
		details.totalMemory = getTotalMemory();
		return details;
	}

	@Override
	public void readUid() {
		uid = super.getUID();
	}

	@Override
	public byte[] getUID() {
		if (uid == null) {
			readUid();
		}
		return uid;
	}

	/**
	 * @return the NDEF message as the card presents it, mirrored UID and counter included, or null.
	 */
	@Override
	public byte[] readMirrorNdef() {
		INdefMessage message = readNDEF();
		return message == null ? null : message.toBytes();
	}

	/**
	 * Opens the password protected memory with the key, then writes the message as the NDEF message.
	 */
	@Override
	public void writeSecureMessage(byte[] appKey, byte[] secureMessage) {
		authenticatePassword(appKey, null);
		writeNDEF(new NdefMessageWrapper(secureMessage));
	}

	/**
	 * Marks the NDEF message read-only in the capability container; the lock bits stay as they are.
	 */
	@Override
	public void applySoftLock() {
		byte[] cc = readPage(3);
		cc[3] = 0x0F;
		writeCapabilityContainer(cc);
	}

	/**
	 * Mode 0 switches the UID mirror off, any other mode mirrors the UID from the first user page.
	 */
	@Override
	public void initUidMirror(int mode) {
		configureMirror(mode == 0 ? MirrorType.NO_MIRROR : MirrorType.UID_MIRROR, -1, (byte) getFirstUserPage());
	}

	@Override
	public void changeAuthenticationKey(byte[] oldAuthenticationKey, byte[] newAuthenticationKey) {
		authenticatePassword(oldAuthenticationKey, null);
		checkLength(newAuthenticationKey, 4, "The password has 4 bytes");
		writePage(configPage() + 2, newAuthenticationKey);
	}

	/**
	 * Writes CFG0: the mirror type, the page the mirror starts in (initValue) and, unless
	 * protectionLength is negative, AUTH0 so that the pages from the first user page +
	 * protectionLength on need the password.
	 */
	@Override
	public void configureMirror(MirrorType enableUidMirror, int protectionLength, byte initValue) {
		int page = configPage();
		byte[] cfg0 = readPage(page);
		cfg0[0] = (byte) ((cfg0[0] & 0x3F) | (enableUidMirror.ordinal() << 6));
		cfg0[2] = initValue;
		if (protectionLength >= 0) {
			cfg0[3] = (byte) (firstUserPage + protectionLength);
		}
		writePage(page, cfg0);
	}
}
