package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.exceptions.SecurityException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ndef.INdefMessage;

import java.util.Arrays;

/**
 * Base of the NTAG cards: page access, the static lock bytes of page 2, the capability container
 * of page 3 and the NDEF message TLV of the user memory. Every command goes to the card through
 * the APDU handler of the card's modules.
 */
public abstract class AbstractNTag implements INTag {

	static final byte READ = 0x30;
	static final byte WRITE = (byte) 0xA2;
	static final byte FAST_READ = 0x3A;
	static final byte GET_VERSION = 0x60;
	static final byte READ_CNT = 0x39;
	static final byte PWD_AUTH = 0x1B;
	static final byte READ_SIG = 0x3C;

	private static final int LOCK_PAGE = 2;
	private static final int CC_PAGE = 3;

	protected final CustomModules customModules;
	protected CardType cardType;
	protected String tagName;
	protected int totalMemory;
	protected int userMemory;
	protected int pageCount;
	protected int userPageCount;
	protected int firstUserPage;
	protected int lastUserPage;
	protected int lastPage;
	private int ndefPage = 4;

	AbstractNTag(CustomModules customModules) {
		this.customModules = customModules;
		if (customModules.logger != null) {
			NTagLog.logger = customModules.logger;
		}
	}

	/**
	 * Sets the memory layout from the number of pages and the first page after the user memory.
	 */
	void setLayout(int pages, int firstPageAfterUserMemory) {
		this.pageCount = pages;
		this.lastPage = pages - 1;
		this.totalMemory = pages * 4;
		this.firstUserPage = 4;
		this.lastUserPage = firstPageAfterUserMemory - 1;
		this.userPageCount = firstPageAfterUserMemory - 4;
		this.userMemory = this.userPageCount * 4;
	}

	/**
	 * Reads whatever the memory layout depends on (the version, for most cards); the layout is
	 * fixed here.
	 */
	void ensureLayout() {
	}

	/**
	 * @return the page of the dynamic lock bytes, the one after the user memory, or -1 when all
	 *         user pages are under the static lock bytes.
	 */
	int dynamicLockPage() {
		ensureLayout();
		return lastUserPage > 15 ? lastUserPage + 1 : -1;
	}

	/**
	 * @return CFG0, the first of the configuration pages CFG0 (MIRROR, RFUI, MIRROR_PAGE, AUTH0),
	 *         CFG1 (ACCESS, RFUI, RFUI, RFUI), PWD and PACK.
	 */
	int configPage() {
		throw new UsageException("This card has no password configuration");
	}

	byte[] sendCommand(byte[] command) {
		return customModules.apduHandler.exchange(command);
	}

	/**
	 * GET_VERSION: vendor, product type, subtype, versions, storage size and protocol type.
	 */
	byte[] readVersion() {
		byte[] version = sendCommand(new byte[] { GET_VERSION });
		if (version == null || version.length != 8) {
			throw new InvalidResponseLengthException("GET_VERSION answers 8 bytes");
		}
		return version;
	}

	/**
	 * Sends a command whose answer is a 4-bit ACK; a NAK (or any other single byte) fails.
	 */
	void sendWriteCommand(byte[] command) {
		byte[] response = sendCommand(command);
		if (response != null && response.length == 1 && (response[0] & 0x0F) != 0x0A) {
			throw new NxpNfcLibException("The card refused the command (NAK " + (response[0] & 0x0F) + ")");
		}
	}

	@Override
	public IReader getReader() {
		return customModules.apduHandler.getReader();
	}

	@Override
	public byte[] read(int pageNumber) {
		byte[] response = sendCommand(new byte[] { READ, (byte) pageNumber });
		if (response == null || response.length != 16) {
			throw new InvalidResponseLengthException("READ answers 16 bytes");
		}
		return response;
	}

	/**
	 * @return the four bytes of one page.
	 */
	byte[] readPage(int page) {
		return Arrays.copyOf(read(page), 4);
	}

	void writePage(int page, byte[] data) {
		if (data == null || data.length != 4) {
			throw new UsageException("A page holds 4 bytes");
		}
		sendWriteCommand(new byte[] { WRITE, (byte) page, data[0], data[1], data[2], data[3] });
	}

	@Override
	public byte[] getUID() {
		byte[] pages = read(0);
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
	public int getTotalMemory() {
		ensureLayout();
		return totalMemory;
	}

	public int getFirstUserPage() {
		ensureLayout();
		return firstUserPage;
	}

	public int getPageCount() {
		ensureLayout();
		return pageCount;
	}

	@Override
	public void writeCapabilityContainer(byte[] capabilityContainer) {
		writePage(CC_PAGE, capabilityContainer);
	}

	/**
	 * Pages 3 to 15 are locked by the static lock bytes (page 2, bytes 2 and 3), the other user
	 * pages by the dynamic lock bytes, one bit for two pages (up to 64 pages) or for sixteen;
	 * pages 0 to 2 can never be written. Pages after the user memory have no lock bit.
	 */
	public boolean isPageLocked(int page) {
		ensureLayout();
		if (page < 0 || page > lastPage) {
			throw new UsageException("No page " + page + " on this card");
		}
		if (page < CC_PAGE) {
			return true;
		}
		if (page > lastUserPage) {
			return false;
		}
		if (page > 15) {
			int bit = (page - 16) / (lastUserPage < 64 ? 2 : 16);
			byte[] lock = readPage(dynamicLockPage());
			return ((lock[bit / 8] & 0xFF) >> (bit % 8) & 1) == 1;
		}
		byte[] lock = readPage(LOCK_PAGE);
		int bits = page < 8 ? (lock[2] & 0xFF) >> page : (lock[3] & 0xFF) >> (page - 8);
		return (bits & 1) == 1;
	}

	/**
	 * Sets the lock bits of the static lock bytes and, where there are some, of the dynamic lock
	 * bytes: the user memory becomes read-only.
	 */
	@Override
	public void lockPages() {
		byte[] lock = readPage(LOCK_PAGE);
		lock[2] = (byte) (lock[2] | 0xF8);
		lock[3] = (byte) 0xFF;
		writePage(LOCK_PAGE, lock);
		int dynamicPage = dynamicLockPage();
		if (dynamicPage >= 0) {
			byte[] dynamic = readPage(dynamicPage);
			dynamic[0] = (byte) 0xFF;
			dynamic[1] = (byte) 0xFF;
			writePage(dynamicPage, dynamic);
		}
	}

	/**
	 * Sets the block-locking bits of the static lock bytes and of the dynamic lock bytes (byte 2),
	 * so that no lock bit can be set any more.
	 */
	@Override
	public void configure() {
		configureBase();
		int dynamicPage = dynamicLockPage();
		if (dynamicPage >= 0) {
			byte[] dynamic = readPage(dynamicPage);
			dynamic[2] = (byte) (dynamic[2] | 0x3F);
			writePage(dynamicPage, dynamic);
		}
	}

	/**
	 * Sets the block-locking bits of the static lock bytes (page 2, byte 2, bits 0 to 2).
	 */
	void configureBase() {
		byte[] lock = readPage(LOCK_PAGE);
		lock[2] = (byte) (lock[2] | 0x07);
		writePage(LOCK_PAGE, lock);
	}

	/**
	 * The page access of this card for the NDEF message TLV.
	 */
	private final Type2Ndef.Pages pages = new Type2Ndef.Pages() {
		@Override
		public byte[] read(int page) {
			return AbstractNTag.this.read(page);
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
		Type2Ndef.write(pages, ndefPage, message);
	}

	@Override
	public void setPage(int startPageNumber) {
		ensureLayout();
		if (startPageNumber < 4 || startPageNumber > lastUserPage) {
			throw new UsageException("The NDEF message starts in the user memory");
		}
		this.ndefPage = startPageNumber;
	}

	/**
	 * Leaves an empty NDEF message in place of the present one.
	 */
	@Override
	public void clear() {
		Type2Ndef.clear(pages, ndefPage);
	}

	@Override
	public boolean isWritable() {
		return Type2Ndef.isWritable(pages);
	}

	/**
	 * PWD_AUTH with the password; the card answers its PACK, which must equal pack unless pack is
	 * null.
	 */
	public void authenticatePassword(byte[] password, byte[] pack) {
		checkLength(password, 4, "The password has 4 bytes");
		byte[] response = sendCommand(new byte[] { PWD_AUTH, password[0], password[1], password[2], password[3] });
		if (response == null || response.length != 2) {
			throw new InvalidResponseLengthException("PWD_AUTH answers the 2-byte PACK");
		}
		if (pack != null && !Arrays.equals(response, pack)) {
			throw new SecurityException("The card answered another PACK");
		}
	}

	/**
	 * Writes the password and the PACK the card answers after it. AUTH0 is not changed.
	 */
	public void programPassword(byte[] password, byte[] pack) {
		checkLength(password, 4, "The password has 4 bytes");
		checkLength(pack, 2, "The PACK has 2 bytes");
		int page = configPage();
		writePage(page + 2, password);
		writePage(page + 3, new byte[] { pack[0], pack[1], 0, 0 });
	}

	/**
	 * Sets AUTH0: the pages from this one on need the password. A page after the last one switches
	 * the password protection off.
	 */
	public void setProtectionStartPage(int page) {
		int cfg = configPage();
		byte[] cfg0 = readPage(cfg);
		cfg0[3] = (byte) page;
		writePage(cfg, cfg0);
	}

	static void checkLength(byte[] data, int length, String message) {
		if (data == null || data.length != length) {
			throw new UsageException(message);
		}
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
