package com.ralvelor.nfclib.ultralight;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ndef.INdefMessage;
import com.ralvelor.nfclib.ntag.Type2Ndef;

import java.util.Arrays;

/**
 * MIFARE Ultralight (MF0ICU1): 16 pages, user memory in pages 4 to 15, static lock bytes in
 * page 2, capability container in page 3. The base of the Ultralight cards; every command goes to
 * the card through the APDU handler of the card's modules.
 */
public class Ultralight implements IUltralight {

	static final byte READ = 0x30;
	static final byte WRITE = (byte) 0xA2;
	static final byte GET_VERSION = 0x60;
	static final byte READ_SIG = 0x3C;

	protected CustomModules customModules;
	protected CardType cardType;
	protected String typeName;
	protected int firstPage;
	protected int lastReadablePage;
	protected int lockPage;
	protected int lastPage;
	protected int firstUserPage;
	protected int lastUserPage;
	protected int userMemorySize;
	protected int memorySize;
	/** Page 2 as last read or written. */
	protected byte[] staticLockBytes;
	private int ndefPage = 4;

	Ultralight(CustomModules modules) {
		this.customModules = modules;
		this.cardType = CardType.Ultralight;
		this.typeName = "MIFARE Ultralight";
		setLayout(16, 16);
	}

	/**
	 * Sets the memory layout from the number of pages and the first page after the user memory.
	 */
	void setLayout(int pages, int firstPageAfterUserMemory) {
		firstPage = 0;
		lockPage = 2;
		firstUserPage = 4;
		lastPage = pages - 1;
		lastReadablePage = pages - 1;
		lastUserPage = firstPageAfterUserMemory - 1;
		userMemorySize = (firstPageAfterUserMemory - 4) * 4;
		memorySize = pages * 4;
	}

	/**
	 * Reads whatever the memory layout depends on; the layout is fixed here.
	 */
	void ensureLayout() {
	}

	/**
	 * GET_VERSION: vendor, product type, subtype, versions, storage size and protocol type.
	 */
	byte[] getVersion() {
		byte[] version = sendCommand(new byte[] { GET_VERSION });
		if (version == null || version.length != 8) {
			throw new InvalidResponseLengthException("GET_VERSION answers 8 bytes");
		}
		return version;
	}

	byte[] sendCommand(byte[] command) {
		return customModules.apduHandler.exchange(command);
	}

	boolean isInvalidPage(int page) {
		ensureLayout();
		return page < firstPage || page > lastPage;
	}

	@Override
	public IReader getReader() {
		return customModules.apduHandler.getReader();
	}

	@Override
	public void close() {
		getReader().close();
	}

	/**
	 * The card has no authentication; the cards that have one take their keys elsewhere.
	 */
	@Override
	public void authenticate() {
		throw new UsageException("This card has no authentication");
	}

	/**
	 * READ: four pages from the given page on, 16 bytes.
	 */
	@Override
	public byte[] readPage(int page) {
		if (isInvalidPage(page) || page > lastReadablePage) {
			throw new UsageException("Page " + page + " cannot be read");
		}
		byte[] response = sendCommand(new byte[] { READ, (byte) page });
		if (response == null || response.length != 16) {
			throw new InvalidResponseLengthException("READ answers 16 bytes");
		}
		return response;
	}

	/**
	 * WRITE of one page; the card answers ACK, anything else fails.
	 */
	@Override
	public void writePage(int page, byte[] data) {
		if (isInvalidPage(page)) {
			throw new UsageException("Page " + page + " cannot be written");
		}
		if (data == null || data.length != 4) {
			throw new UsageException("A page holds 4 bytes");
		}
		byte[] response = sendCommand(new byte[] { WRITE, (byte) page, data[0], data[1], data[2], data[3] });
		if (response != null && response.length == 1 && (response[0] & 0x0F) != 0x0A) {
			throw new NxpNfcLibException("The card refused the command (NAK " + (response[0] & 0x0F) + ")");
		}
		if (page == lockPage) {
			staticLockBytes = Arrays.copyOf(data, 4);
		}
	}

	@Override
	public int getPageCount() {
		ensureLayout();
		return lastPage + 1;
	}

	@Override
	public int getTotalMemory() {
		ensureLayout();
		return memorySize;
	}

	@Override
	public byte[] getUID() {
		byte[] pages = readPage(0);
		return new byte[] { pages[0], pages[1], pages[2], pages[4], pages[5], pages[6], pages[7] };
	}

	@Override
	public byte[] getManufacturerUID() {
		return getUID();
	}

	@Override
	public boolean isNXP() {
		return getUID()[0] == 0x04;
	}

	@Override
	public CardDetails getCardDetails() {
		CardDetails details = new CardDetails();
		details.name = typeName;
		details.uid = getUID();
		details.totalPages = getPageCount();
		return details;
	}

	/**
	 * Pages 3 to 15 are locked by the static lock bytes (page 2, bytes 2 and 3); pages 0 to 2 can
	 * never be written.
	 */
	public boolean isPageLocked(int page) {
		if (isInvalidPage(page)) {
			throw new UsageException("No page " + page + " on this card");
		}
		if (page < 3) {
			return true;
		}
		if (page > 15) {
			return false;
		}
		byte[] lock = readPage(lockPage);
		int bits = page < 8 ? (lock[2] & 0xFF) >> page : (lock[3] & 0xFF) >> (page - 8);
		return (bits & 1) == 1;
	}

	/**
	 * Sets the lock bits of the static lock bytes: pages 3 to 15 become read-only.
	 */
	@Override
	public void lockPages() {
		byte[] lock = Arrays.copyOf(readPage(lockPage), 4);
		lock[2] = (byte) (lock[2] | 0xF8);
		lock[3] = (byte) 0xFF;
		writePage(lockPage, lock);
	}

	@Override
	public void freezeLockBits() {
		freezeStaticLockBits();
	}

	/**
	 * Sets the block-locking bits of the static lock bytes (page 2, byte 2, bits 0 to 2), so that
	 * their lock bits can no longer be set.
	 */
	void freezeStaticLockBits() {
		byte[] lock = Arrays.copyOf(readPage(lockPage), 4);
		lock[2] = (byte) (lock[2] | 0x07);
		writePage(lockPage, lock);
	}

	/**
	 * The page access of this card for the NDEF message TLV.
	 */
	private final Type2Ndef.Pages pages = new Type2Ndef.Pages() {
		@Override
		public byte[] read(int page) {
			return readPage(page);
		}

		@Override
		public void write(int page, byte[] data) {
			writePage(page, data);
		}
	};

	@Override
	public INdefMessage readNDEF() {
		return Type2Ndef.read(pages, ndefPage);
	}

	@Override
	public void writeNDEF(INdefMessage message) {
		UltralightHelper.validateMessage(message, (lastUserPage - ndefPage + 1) * 4, true);
		Type2Ndef.write(pages, ndefPage, message);
	}

	@Override
	public void setPage(int startPageNumber) {
		ensureLayout();
		UltralightHelper.checkOrder(firstUserPage, startPageNumber);
		UltralightHelper.checkOrder(startPageNumber, lastUserPage);
		ndefPage = startPageNumber;
	}

	@Override
	public void clear() {
		Type2Ndef.clear(pages, ndefPage);
	}

	@Override
	public boolean isWritable() {
		return Type2Ndef.isWritable(pages);
	}

	/**
	 * READ_SIG: the 32-byte originality signature over the UID.
	 */
	byte[] readSignature() {
		byte[] signature = sendCommand(new byte[] { READ_SIG, 0x00 });
		if (signature == null || signature.length != 32) {
			throw new InvalidResponseLengthException("READ_SIG answers 32 bytes");
		}
		return signature;
	}

	/**
	 * Verifies the originality signature with NXP's public key. The key is one of the library's
	 * hidden strings and is not in the project, so it stands here as the empty text that the
	 * library's decoders give for it.
	 */
	public boolean doOriginalityCheck() {
		byte[] signature = readSignature();
		return customModules.crypto.getEcdsaVerifier().verify("", signature, getUID());
	}

	public CardType getCardType() {
		return cardType;
	}
}
