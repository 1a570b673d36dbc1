/*
 * Models an Ultralight C card on top of the Ultralight base class: the constructor fixes a 48-page
 * memory map and obtains a CBC cryptogram from the supplied crypto module. Lock queries and lock
 * writes go through readPage/writePage, or through a raw read sent via the module's APDU handler,
 * with pages below 16 handed to the base class and higher pages checked against the lock bytes in
 * page 40. Log tags, messages and the type name are built at runtime by two static decoders that
 * rely on key constants set by initConstants in the static initializer. Several methods also
 * advance the shared static counters writeState and parcelState modulo 128.
 */
package com.ralvelor.nfclib.ultralight;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.strings.cipher.BlockCipher;
import com.strings.cipher.CharMixer;
import com.strings.cipher.IndexHolder;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.desfire.DESFireFile;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;
import com.ralvelor.nfclib.desfire.EV3PICCKeySettings;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.CryptogramDetails;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.ILogger;

import java.util.Arrays;

public class UltralightC extends Ultralight implements IUltralightC {

	private ICrypto crypto;
	/**
	 * Cached copy of page 40, null until lockAllPages first reads it, then replaced by the bytes
	 * just written.
	 */
	private byte[] dynamicLockBytes = null;
	private ICryptoGram cryptogram;
	/**
	 * Set to an empty array by initConstants; decodeBlocks unmasks each entry before use.
	 */
	private static int[] keyTable;
	private static char keyC;
	private static char keyD;
	private static char keyA;
	/**
	 * stubProxy and descriptorState are only advanced by the two decoders; writeState and
	 * parcelState by the instance methods.
	 */
	private static int stubProxy;
	private static int writeState;
	private static int descriptorState = 1;
	private static int parcelState = 1;
	private static char keyB;

	/**
	 * super(modules) runs before the null check, so the base constructor already receives a null
	 * modules value before the NullPointerException is thrown.
	 */
	UltralightC(CustomModules modules) {
		super(modules);
		if (modules == null) {
			Object[] message = new Object[1];
			// The second argument is how many decoded characters are kept in message[0].
			decodeBlocks(new int[]{}, 12 - TextUtils.indexOf("", "", 0, 0), message);

			throw new NullPointerException(((String) message[0]).intern());
		}
		this.customModules = modules;
		cardType = CardType.ULTRALIGHT_C;
		// Memory layout of the card in pages and bytes
		firstPage = 0;
		// Pages are 4 bytes each, so pages 0 to 47 give memorySize 48 × 4 = 192 bytes, and user
		// pages 4 to 39 give 36 × 4 = 144 bytes of user memory.
		lastReadablePage = 43;
		lockPage = 2;
		lastPage = 47;
		firstUserPage = 4;
		lastUserPage = 39;
		userMemorySize = 144;
		memorySize = 192;
		crypto = this.customModules.crypto;
		// The CBC cryptogram is obtained once here and kept for the lifetime of the object.
		cryptogram = crypto.getCryptoGram(ICrypto.CryptAlgoMode.CBC);
		float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		Object[] name = new Object[1];
		decode("", 7 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), name);
		typeName = ((String) name[0]).intern();
	}

	@Override
	public final boolean isPageLocked(int page) {
		ILogger logger = this.customModules.logger;
		Object[] tag = new Object[1];
		decode("", 12 - TextUtils.getOffsetBefore("", 0), tag);
		// The sign of the scroll friction, as -1, 0 or 1, is added to 32 to give the prefix
		// length.
		float friction = ViewConfiguration.getScrollFriction();
		Object[] prefix = new Object[1];
		decode("", (friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1) + 32, prefix);
		logger.log(ILogger.LogLevel.DEBUG, ((String) tag[0]).intern(),
				((String) prefix[0]).intern() + page);
		// Pages 0 and 1 fail the page >= 2 test and, like invalid pages, fall through to the
		// UsageException at the end.
		if (!isInvalidPage(page)) {
			int step = parcelState + 95;
			writeState = step % 128;
			if (page >= 2) {
				if (page < 16) {
					return super.isPageLocked(page);
				}
				if (page > 47) {
					Object[] error = new Object[1];
					decode("", 19 - Color.red(0), error);
					throw new UsageException(((String) error[0]).intern());
				}
				// Pages 16 and above are covered by the lock bytes in page 40
				byte[] lockBytes = CustomModules.getUtility().buildCommand((byte) 48, (byte) 40);

				lockBytes = this.customModules.apduHandler.exchange(lockBytes);
				lockBytes = Arrays.copyOfRange(lockBytes, 0, 4);
				if (page >= 16) {
					int base = parcelState + 79;
					int next = base % 128;
					writeState = next;
					if (base % 2 != 0 ? page < 30 : page < 20) {
						if ((lockBytes[0] & 0x2) != 0) {
							next += 9;
							parcelState = next % 128;
							return true;
						}
						next += 97;
						parcelState = next % 128;
						if (next % 2 == 0) {
							throw null;
						}
						return false;
					}
				}
				// Each four-page group maps to one bit of lockBytes[0]: 20–23 to 0x4, 24–27 to
				// 0x8, 28–31 to 0x20, 32–35 to 0x40 and 36–39 to 0x80; for example page 33 is
				// locked when bit 0x40 is set.
				if ((page >= 20) && (page < 24)) {
					return (lockBytes[0] & 0x4) != 0;
				}
				if (page >= 24) {
					int base = parcelState;
					writeState = (base + 95) % 128;
					if (page < 28) {
						base += 97;
						writeState = base % 128;
						return (lockBytes[0] & 0x8) != 0;
					}
				}
				if ((page >= 28) && (page < 32)) {
					int base = parcelState;
					int next = base + 113;
					writeState = next % 128;
					if (next % 2 != 0 ? (lockBytes[0] & 0x1F) != 0 : (lockBytes[0] & 0x20) != 0) {
						base += 125;
						writeState = base % 128;
						return base % 2 == 0;
					}
					return false;
				}
				if (page >= 32) {
					parcelState = (writeState + 95) % 128;
					if (page < 36) {
						return (lockBytes[0] & 0x40) != 0;
					}
				}
				if ((page >= 36) && (page < 40)) {
					return (lockBytes[0] & 0x80) != 0;
				}
				// Pages 41, 42 and 43 map to bits 0x10, 0x20 and 0x40 of lockBytes[1].
				if (page == 41) {
					if ((lockBytes[1] & 0x10) != 0) {
						writeState = (parcelState + 29) % 128;
						return true;
					}
					return false;
				}
				if (page == 42) {
					return (lockBytes[1] & 0x20) != 0;
				}
				if (page == 43) {
					return (lockBytes[1] & 0x40) != 0;
				}
				// Reached by page 40 and pages 44 to 47, which all share bit 0x80 of lockBytes[1].
				return (lockBytes[1] & 0x80) != 0;
			}
		}
		Object[] error = new Object[1];
		decode("", 19 - Color.argb(0, 0, 0, 0), error);
		throw new UsageException(((String) error[0]).intern());
	}

	@Override
	public final void lockAllPages() {
		writeState = (parcelState + 81) % 128;
		ILogger logger = this.customModules.logger;
		Object[] tag = new Object[1];
		decode("", (ViewConfiguration.getWindowTouchSlop() >> 8) + 12, tag);
		Object[] message = new Object[1];
		decodeBlocks(new int[]{}, (ViewConfiguration.getScrollBarSize() >> 8) + 23, message);
		logger.log(ILogger.LogLevel.DEBUG, ((String) tag[0]).intern(), ((String) message[0]).intern());
		// Page 2 is read only on the first call; later calls reuse the cached static lock bytes.
		if (staticLockBytes == null) {
			staticLockBytes = readPage(2);
		}
		byte[] oldAuthKey = Arrays.copyOfRange(staticLockBytes, 0, staticLockBytes.length);

		// The int constants are truncated by the byte cast, so byte 2 gains 0xF8 and byte 3
		// becomes 0xFF, setting those static lock bits without clearing any that are already set.
		oldAuthKey[2] = (byte) (oldAuthKey[2] | 0xFFFFFFF8);
		oldAuthKey[3] = (byte) (oldAuthKey[3] | 0xFFFFFFFF);
		writePage(2, Arrays.copyOfRange(oldAuthKey, 0, 4));

		// The cache is replaced only after writePage returns, so if the write throws, the cache
		// keeps the old bytes.
		staticLockBytes = oldAuthKey;
		if (dynamicLockBytes == null) {
			parcelState = (writeState + 99) % 128;
			dynamicLockBytes = readPage(40);
			int next = writeState + 25;
			parcelState = next % 128;
			if (next % 2 == 0) {
				int quotient = 5 / 5;
			}
		}

		byte[] objkey = Arrays.copyOfRange(dynamicLockBytes, 0, dynamicLockBytes.length);

		// OR-ing 0xEE into byte 0 sets bits 0x2, 0x4, 0x8, 0x20, 0x40 and 0x80, which matches
		// every byte-0 bit tested by isPageLocked; for example 0x00 becomes 0xEE. OR-ing 0xF0 into
		// byte 1 sets bits 0x10 to 0x80, covering pages 40 to 47.
		objkey[0] = (byte) (objkey[0] | 0xFFFFFFEE);
		objkey[1] = (byte) (objkey[1] | 0xFFFFFFF0);
		writePage(40, Arrays.copyOfRange(objkey, 0, 4));

		dynamicLockBytes = objkey;
		ILogger doneLogger = this.customModules.logger;
		Object[] doneTag = new Object[1];
		decode("", 12 - (ViewConfiguration.getScrollBarSize() >> 8), doneTag);
		Object[] doneMessage = new Object[1];
		decode("", (ViewConfiguration.getEdgeSlop() >> 16) + 22, doneMessage);
		doneLogger.log(ILogger.LogLevel.DEBUG, ((String) doneTag[0]).intern(), ((String) doneMessage[0]).intern());
		ILogger exitLogger = this.customModules.logger;
		Object[] exitTag = new Object[1];
		decode("", View.resolveSize(0, 0) + 12, exitTag);
		Object[] exitMessage = new Object[1];
		decodeBlocks(new int[]{}, KeyEvent.normalizeMetaState(0) + 22, exitMessage);
		exitLogger.log(ILogger.LogLevel.DEBUG, ((String) exitTag[0]).intern(), ((String) exitMessage[0]).intern());
		int next = parcelState + 69;
		writeState = next % 128;
		if (next % 2 != 0) {
			throw new ArithmeticException();
		}
	}

	@Override
	public final void freezeLockBits() {
		int next = parcelState + 61;
		writeState = next % 128;
		if (next % 2 != 0) {
			freezeStaticLockBits();
			refreshConnect();
			throw null;
		}
		// Freezes the static lock bits through the base class first, then sets the remaining bits
		// in page 40.
		freezeStaticLockBits();
		refreshConnect();
		writeState = (parcelState + 105) % 128;
	}

	/**
	 * Reads page 40 afresh on every call and does not update dynamicLockBytes. After the byte
	 * cast, it ORs 0x11 into byte 0 and 0x0F into byte 1, which are the bits that lockAllPages
	 * leaves clear.
	 */
	private void refreshConnect() {
		writeState = (parcelState + 19) % 128;
		byte[] oldKey = readPage(40);
		byte[] objkey = Arrays.copyOfRange(oldKey, 0, oldKey.length);
		objkey[0] = (byte) (objkey[0] | 0xFFFFFF11);
		objkey[1] = (byte) (objkey[1] | 0xFFFFFF0F);
		writePage(40, Arrays.copyOfRange(objkey, 0, 4));
		parcelState = (writeState + 95) % 128;
	}

	/**
	 * Must run before any call to decode or decodeBlocks; the static initializer calls it when the
	 * class loads.
	 */
	static void initConstants() {
		keyTable = new int[]{};
		keyB = 12423;
		keyC = 27263;
		keyA = 24224;
		keyD = 20450;
	}

	// Decodes an obfuscated string into objects[0]
	private static void decode(String content, int repeatTime, Object[] objects) {
		// Input is taken two chars at a time, since index + 1 is read, so content needs an even
		// length; the holder index is advanced by an external call after each pair.
		char[] inLineData = content.toCharArray();
		descriptorState = (stubProxy + 55) % 128;

		IndexHolder holder = new IndexHolder();
		char[] rawData = new char[inLineData.length];
		holder.index = 0;
		char[] tmpInformation = new char[2];
		for (; holder.index < inLineData.length; ) {
			tmpInformation[0] = inLineData[holder.index];
			tmpInformation[1] = inLineData[(holder.index + 1)];
			// The round value starts at 58224 and drops by 40503 each round, so the second round
			// uses 17721; the two halves are mixed alternately, keyA with keyD and keyB with keyC.
			int flag = 58224;
			for (int count = 0; count < 16; count++) {
				stubProxy = (descriptorState + 81) % 128;
				tmpInformation[1] = CharMixer.mix(tmpInformation[1],
						tmpInformation[0] + flag ^ (tmpInformation[0] << 4) + (char) (int) (keyA ^ 0x4C2EA7E0A7C114D0L),
						tmpInformation[0] >>> 5, keyD);

				tmpInformation[0] = CharMixer.mix(tmpInformation[0],
						tmpInformation[1] + flag ^ (tmpInformation[1] << 4) + (char) (int) (keyB ^ 0x4C2EA7E0A7C114D0L),
						tmpInformation[1] >>> 5, keyC);

				flag -= 40503;
			}
			rawData[holder.index] = tmpInformation[0];
			rawData[(holder.index + 1)] = tmpInformation[1];
			EV1ApplicationKeySettings.Builder.D(holder, holder);
		}
		// Only the first repeatTime decoded chars are kept, so repeatTime may not exceed the
		// content length.
		objects[0] = new String(rawData, 0, repeatTime);
	}

	static {
		initConstants();
		View.MeasureSpec.getMode(0);
		int remainder = 46 % 128;
		int parity = 46 % 2;
	}

	// Decodes an obfuscated block-encrypted string into objects[0]
	private static void decodeBlocks(int[] content, int repeatTime, Object[] objects) {
		BlockCipher blockCipher = new BlockCipher();
		char[] caBuffer = new char[4];
		char[] rawData = new char[content.length << 1];
		// keyTable is unmasked twice, into two separate arrays; groupBuffer takes as many entries
		// as the first copy holds.
		int[] keyBuffer = keyTable;
		if (keyBuffer != null) {
			int keyLength = keyBuffer.length;
			int[] unmasked = new int[keyLength];
			for (int change1 = 0; change1 < keyLength; change1++)
				unmasked[change1] = CryptogramDetails.s(keyBuffer[change1]);
			keyBuffer = unmasked;
		}
		int length = keyBuffer.length;
		int[] groupBuffer = new int[length];
		int[] paramKeyData = keyTable;
		if (paramKeyData != null) {
			int keyLength = paramKeyData.length;
			int[] unmasked = new int[keyLength];
			int change1 = 0;
			while (change1 < keyLength) {
				unmasked[change1] = CryptogramDetails.s(paramKeyData[change1]);
				change1++;
				descriptorState = (stubProxy + 27) % 128;
			}
			paramKeyData = unmasked;
		}
		System.arraycopy(paramKeyData, 0, groupBuffer, 0, length);
		blockCipher.index = 0;
		stubProxy = (descriptorState + 107) % 128;
		while (blockCipher.index < content.length) {
			descriptorState = (stubProxy + 9) % 128;

			// Each int carries two 16-bit chars, high half first, and two consecutive ints form
			// the left and right 32-bit halves of one block.
			caBuffer[0] = (char) (content[blockCipher.index] >> 16);
			caBuffer[1] = (char) (content[blockCipher.index]);
			caBuffer[2] = (char) (content[blockCipher.index + 1] >> 16);
			caBuffer[3] = (char) (content[blockCipher.index + 1]);
			blockCipher.left = (caBuffer[0] << 16) + caBuffer[1];
			blockCipher.right = (caBuffer[2] << 16) + caBuffer[3];
			BlockCipher.permuteKeys(groupBuffer);
			// Sixteen rounds read groupBuffer[0] to [15], and the final XORs read [16] and [17],
			// so the key table needs at least 18 entries.
			for (int i = 0; i < 16; i++) {
				blockCipher.left ^= groupBuffer[i];
				int temp1 = DESFireFile.FileSettings.feistelStep(blockCipher,
						BlockCipher.roundFunction(blockCipher.left),
						blockCipher, blockCipher);
				blockCipher.left = blockCipher.right;
				blockCipher.right = temp1;
			}
			int temp1 = blockCipher.left;
			blockCipher.left = blockCipher.right;
			blockCipher.right = temp1;
			blockCipher.right ^= groupBuffer[16];
			blockCipher.left ^= groupBuffer[17];
			int temp2 = blockCipher.left;
			int temp3 = blockCipher.right;

			caBuffer[0] = (char) (blockCipher.left >>> 16);
			caBuffer[1] = (char) blockCipher.left;
			caBuffer[2] = (char) (blockCipher.right >>> 16);
			caBuffer[3] = (char) blockCipher.right;
			BlockCipher.permuteKeys(groupBuffer);
			// Each block writes four chars starting at index << 1, so rawData is sized at twice
			// the number of ints in content.
			rawData[(blockCipher.index << 1)] = caBuffer[0];
			rawData[((blockCipher.index << 1) + 1)] = caBuffer[1];
			rawData[((blockCipher.index << 1) + 2)] = caBuffer[2];
			rawData[((blockCipher.index << 1) + 3)] = caBuffer[3];

			EV3PICCKeySettings.q(blockCipher, blockCipher);
		}
		objects[0] = new String(rawData, 0, repeatTime);
	}
}
