/*
 * Represents the two-byte application key settings of a DESFire EV1 application. It converts
 * between those bytes and separate flags, a key-change access right, a key count and a key type.
 * The byte constructors and createEV1ApplicationKeySettings unpack the bytes; toByteArray packs
 * the same fields back in the same layout. The Builder collects values, range-checks the key
 * count, and copies everything into a new instance through the package-private setters. Message
 * texts for exceptions and toString are built at run time by the private decoders from static char
 * tables.
 */
package com.ralvelor.nfclib.desfire;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.codec.support.IndexHolder;
import com.codec.support.CharMixer;
import com.codec.support.DecodeCursor;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.exceptions.UsageException;

/**
 * Application key settings of a DESFire EV1 application, including the number
 * and type of keys allowed in the application.
 */
public class EV1ApplicationKeySettings extends EV1KeySettings {
	/*
	 * Byte 0: bit 0 application master key changeable, bit 1 no authentication needed for file
	 * management, bit 2 no authentication needed for file configuration data, bit 3 key settings
	 * changeable, bits 7:4 key change access right.
	 * 
	 * Byte 1: bits 3:0 maximum number of application keys, bit 5 ISO file identifier present,
	 * bits 7:6 key type.
	 */

	// Control-flow counters of the string decoders; they do not affect the settings.
	private static int decodeFlow;
	private static int decodeFlowNext = 1;
	/**
	 * Mirrors bit 0 of byte 0 directly: true when the bit is set.
	 */
	private boolean appMasterKeyChangeable;
	/**
	 * Stored inverted relative to bit 1 of byte 0, which means "no authentication needed", so a
	 * set bit gives false here.
	 */
	private boolean authenticationRequiredForFileManagement;
	private boolean appKeySettingsChangeable;
	/**
	 * Package-visible and written directly by both constructors and the factory, bypassing the
	 * setter. Those paths keep it in 0..15 because they take it from the high nibble of byte 0.
	 */
	byte appKeyChangeAccessRight;
	private boolean isoFileIdentifierPresent;
	/**
	 * Stays UNKNOWN only if no constructor or setter assigns it. toByteArray writes UNKNOWN with
	 * key type bits 00, the same bits as TWO_KEY_THREEDES.
	 */
	private KeyType keyTypeOfApplicationKeys = KeyType.UNKNOWN;

	/**
	 * Taken from the low nibble of byte 1 by the constructors, so it holds 0..15 there.
	 * toByteArray ORs it into byte 1 unmasked.
	 */
	private int maxNumberOfApplicationKeys;
	/**
	 * Stored inverted relative to bit 2 of byte 0, which means "no authentication needed for file
	 * configuration data".
	 */
	private boolean authenticationRequiredForFileConfigurationData;
	// Control-flow counters of the accessors; they do not affect the settings.
	private static int flow = 1;
	private static int flowNext;

	/**
	 * Leaves every field at its default. The factory and Builder.build use it and then assign each
	 * field through the setters.
	 */
	EV1ApplicationKeySettings() {

	}

	/**
	 * Application Key Settings Construct used by application to specific setting to be allowed.
	 * 
	 * @param appkeySetting1
	 *            The Parameter Application Key Setting1 byte.
	 * @param appkeySetting2
	 *            The Parameter Application Key Setting2 byte.
	 */
	public EV1ApplicationKeySettings(byte appkeySetting1, byte appkeySetting2) {
		// For Byte 0 ----------
		setAppMasterKeyChangeable((appkeySetting1 & APP_MASTERKEY_CHANGEABLE) == 0x01);
		// The mask result is compared with the bit value itself and then negated. For example,
		// 0x0F & 0x02 == 0x02 gives false: no authentication required.
		setAuthenticationRequiredForFileManagement(!((appkeySetting1 & AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT) == 0x02));
		setAuthenticationRequiredForFileConfigurationData(!((appkeySetting1 & AUTH_NOT_REQUIRED_FILE_CONFIG_DATA) == 0x04));
		setAppKeySettingsChangeable((appkeySetting1 & APP_KEYSETTINGS_CHANGEABLE) == 0x08);
		// The byte is promoted to int with sign extension, but & 0xF0 keeps only bits 7:4, so the
		// result is 0..15. For example, 0xE0 gives 0xE0 >> 4 = 14.
		appKeyChangeAccessRight = (byte) (((appkeySetting1 & 0xF0) >> 4) & 0x0F);

		// For Byte 1 ----------
		setMaxNumberOfApplicationKeys(appkeySetting2 & 0x0F);
		// Bits 7:6 of byte 1 select the key type. For example, 0x8E gives a key count of 14, key
		// type AES128, and no ISO file identifier, since 0x8E & 0x20 is 0.
		setKeyTypeOfApplicationKeys(getKeyTypeBaseOnKeySettingBytes(appkeySetting2));
		setIsoFileIdentifierPresent((appkeySetting2 & ISO_FILE_IDENTIFIER_PRESENT) == 0x20);
	}

	/**
	 * Reads the same layout as the two-byte constructor from elements 0 and 1. Any further
	 * elements are ignored.
	 */
	public EV1ApplicationKeySettings(byte[] ev1AppSettings) {
		super();
		// A null array or one shorter than two bytes skips all parsing and goes to the
		// UsageException below.
		if (ev1AppSettings != null && ev1AppSettings.length >= 2) {
			setAppMasterKeyChangeable((ev1AppSettings[0] & APP_MASTERKEY_CHANGEABLE) == 0x01);
			setAuthenticationRequiredForFileManagement(!((ev1AppSettings[0] & AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT) == 0x02));
			setAuthenticationRequiredForFileConfigurationData(!((ev1AppSettings[0] & AUTH_NOT_REQUIRED_FILE_CONFIG_DATA) == 0x04));
			setAppKeySettingsChangeable((ev1AppSettings[0] & APP_KEYSETTINGS_CHANGEABLE) == 0x08);

			appKeyChangeAccessRight = (byte) (((ev1AppSettings[0] & 0xF0) >> 4) & 0x0F);

			setMaxNumberOfApplicationKeys(ev1AppSettings[1] & 0x0F);
			setKeyTypeOfApplicationKeys(getKeyTypeBaseOnKeySettingBytes(ev1AppSettings[1]));
			setIsoFileIdentifierPresent((ev1AppSettings[1] & ISO_FILE_IDENTIFIER_PRESENT) == 0x20);
		} else {
			// The exception message is produced by decodePairs at throw time. The length and shift
			// passed to it are computed from platform calls.
			int offsetBefore = TextUtils.getOffsetBefore("", 0);
			byte shift = (byte) (101 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
			Object[] result = new Object[1];
			decodePairs("", 28 - offsetBefore, shift, result);
			throw new UsageException(((String) result[0]).intern());
		}
	}

	/**
	 * Maps bits 7:6 of a settings byte to a key type: 00 is TWO_KEY_THREEDES, 01 is
	 * THREE_KEY_THREEDES, 10 is AES128, 11 is AES256. For example, 0x8E & 0xC0 = 0x80 gives
	 * AES128.
	 */
	static KeyType getKeyTypeBaseOnKeySettingBytes(byte b) {
		int step = flowNext + 55;
		flow = step % 128;
		byte keyTypeBits;
		if (step % 2 == 0) {
			keyTypeBits = (byte) (b & 0x711d);
		} else {
			keyTypeBits = (byte) (b & 0xC0);
		}
		// keyTypeBits is a signed byte, so the constants are cast to byte for the comparison;
		// (byte) 0x80 is -128.
		if (keyTypeBits == (byte) 0x80) {
			flow = (flowNext + 15) % 128;
			return KeyType.AES128;
		} else if (keyTypeBits == (byte) 0xC0) {
			return KeyType.AES256;
		} else if (keyTypeBits == (byte) 0) {
			return KeyType.TWO_KEY_THREEDES;
		} else if (keyTypeBits == (byte) 0x40) {
			int next = flow + 99;
			flowNext = next % 128;
			if (next % 2 != 0) {
				throw new ArithmeticException();
			}
			return KeyType.THREE_KEY_THREEDES;
		}
		// Reached only when the masked bits match none of the four patterns. The exception message
		// comes from decodeShifted.
		Object[] result = new Object[1];
		decodeShifted(new int[] {}, "", false, result);
		throw new UsageException(((String) result[0]).intern());
	}

	// Decodes a string taken from dataChars: per-char mixing, rotation, reversal and shift.
	private static void decodeShifted(int[] layout, String flags, boolean reverse, Object[] result) {
		// Any Throwable raised inside is passed to rethrow, which throws it unchanged even when it
		// is a checked exception.
		try {
			int step = decodeFlow + 51;
			decodeFlowNext = step % 128;
			if (step % 2 == 0) {
				throw null;
			}
			// One flag byte per output char selects which of two mixing calls applies to that
			// char.
			byte[] flagBytes = flags != null ? flags.getBytes("") : null;
			DecodeCursor cursor = new DecodeCursor();
			// The layout array carries four ints in fixed order: offset into dataChars, length of
			// the slice, subtracted shift, and left rotation.
			int offset = layout[0];
			int length = layout[1];
			int shift = layout[2];
			int rotation = layout[3];
			char[] source = dataChars;
			// Every char of dataChars is first passed through MFPDESFireFile.DataFileSettings.h
			// before the slice is cut. The static table itself is never modified.
			if (source != null) {
				int sourceLength = source.length;
				char[] converted = new char[sourceLength];
				for (int index = 0; index < sourceLength; index++) {
					decodeFlowNext = (decodeFlow + 37) % 128;
					converted[index] = MFPDESFireFile.DataFileSettings.h(source[index]);
				}
				source = converted;
			}
			char[] chars = new char[length];
			// Copies chars offset to offset+length-1 of the mapped table. An offset and length
			// beyond the table end make arraycopy throw.
			System.arraycopy(source, offset, chars, 0, length);
			if (flagBytes != null) {
				char[] mixed = new char[length];
				cursor.index = 0;
				char previous = '\0';
				while (cursor.index < length) {
					if (flagBytes[cursor.index] == 1) {
						// Each mixed char takes the previous mixed output as its second argument,
						// so the chain starts from '\0' and depends on order.
						mixed[cursor.index] = EV1PICCKeySettings.Builder.j(chars[cursor.index], previous);
					} else {
						mixed[cursor.index] = KeyData.f(chars[cursor.index], previous);
					}
					previous = mixed[cursor.index];
					// Advances cursor.index. Without this call the loop would not progress.
					MISmartApplicationSettings.g(cursor, cursor);
				}
				chars = mixed;
			}
			// Rotates left by rotation. With length 5 and rotation 2, "abcde" becomes "cdeab".
			if (rotation > 0) {
				char[] copy = new char[length];
				System.arraycopy(chars, 0, copy, 0, length);
				int split = length - rotation;
				System.arraycopy(copy, 0, chars, split, rotation);
				System.arraycopy(copy, rotation, chars, 0, split);
				decodeFlow = (decodeFlowNext + 59) % 128;
			}
			// Reversal runs after rotation, so the two steps do not commute.
			if (reverse) {
				char[] reversed = new char[length];
				cursor.index = 0;
				while (cursor.index < length) {
					reversed[cursor.index] = chars[length - cursor.index - 1];
					cursor.index++;
				}
				chars = reversed;
			}
			if (shift > 0) {
				cursor.index = 0;
				decodeFlow = (decodeFlowNext + 79) % 128;
				while (cursor.index < length) {
					// Subtracts layout[2] from every char. Chars below the shift wrap around the
					// 16-bit char range.
					chars[cursor.index] = (char) (chars[cursor.index] - layout[2]);
					cursor.index++;
				}
			}
			result[0] = new String(chars);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Decodes a string with a digraph substitution over the alphabet grid.
	private static void decodePairs(String encoded, int length, byte shift, Object[] result) {
		// Output is built from char pairs looked up in a square grid of width chars per row. It is
		// then XORed char by char with a fixed mask.
		int step = decodeFlowNext;
		decodeFlow = (step + 17) % 128;
		char[] input;
		// A null encoded string leaves input null, and any later read of input then throws
		// NullPointerException.
		if (encoded != null) {
			step += 99;
			decodeFlow = step % 128;
			if (step % 2 != 0) {
				throw null;
			}
			input = encoded.toCharArray();
		} else {
			input = null;
		}
		CharMixer pair = new CharMixer();
		char[] source = alphabet;
		char[] grid;
		// The grid is a mapped copy of alphabet, with each char passed through
		// NotSupportedException.c. The static table stays unchanged.
		if (source != null) {
			int sourceLength = source.length;
			grid = new char[sourceLength];
			for (int index = 0; index < sourceLength; index++) {
				grid[index] = NotSupportedException.c(source[index]);
			}
		} else {
			grid = source;
		}
		// The row width is derived from gridSize through the same mapping. Grid cells are
		// addressed as row * width + column.
		char width = NotSupportedException.c(gridSize);
		char[] output = new char[length];
		int pairedLength;
		// With an odd length the last char is not paired and is only shifted. For length 7, chars
		// 0..5 form three pairs and char 6 is shifted.
		if (length % 2 != 0) {
			pairedLength = length - 1;
			output[pairedLength] = (char) (input[pairedLength] - shift);
		} else {
			pairedLength = length;
		}
		if (pairedLength > 1) {
			decodeFlowNext = (decodeFlow + 39) % 128;
			pair.index = 0;
			while (pair.index < pairedLength) {
				pair.first = input[pair.index];
				pair.second = input[pair.index + 1];
				// A pair of two equal chars is not looked up; both are just shifted.
				if (pair.first == pair.second) {
					output[pair.index] = (char) (pair.first - shift);
					output[pair.index + 1] = (char) (pair.second - shift);
				} else if (GPIO2Configuration.b(pair, pair, width, pair, pair, width, pair, pair, width, pair, pair,
						width, pair) == pair.secondColumn) {
					int firstCell = EV3CApplicationKeySettings.Builder.i(pair, pair, width, width, pair, pair, width,
							width, pair, width, pair);
					int secondRow = pair.secondRow;
					int secondColumn = pair.secondColumn;
					output[pair.index] = grid[firstCell];
					output[pair.index + 1] = grid[secondRow * width + secondColumn];
				} else if (pair.firstRow == pair.secondRow) {
					decodeFlowNext = (decodeFlow + 43) % 128;
					pair.firstColumn = (pair.firstColumn + width - 1) % width;
					pair.secondColumn = (pair.secondColumn + width - 1) % width;
					int firstRow = pair.firstRow;
					int firstColumn = pair.firstColumn;
					int secondRow = pair.secondRow;
					int secondColumn = pair.secondColumn;
					output[pair.index] = grid[firstRow * width + firstColumn];
					output[pair.index + 1] = grid[secondRow * width + secondColumn];
				} else {
					int firstRow = pair.firstRow;
					int secondColumn = pair.secondColumn;
					int secondRow = pair.secondRow;
					int firstColumn = pair.firstColumn;
					output[pair.index] = grid[firstRow * width + secondColumn];
					output[pair.index + 1] = grid[secondRow * width + firstColumn];
				}
				pair.index += 2;
			}
		}
		for (int index = 0; index < length; index++) {
			decodeFlow = (decodeFlowNext + 89) % 128;
			// The XOR also applies to the unpaired last char and to shifted pairs, so every output
			// char passes through it.
			output[index] ^= 0x359a;
		}
		result[0] = new String(output);
	}

	/**
	 * Builds settings without a length check. Element 0 and element 1 are read directly, so a null
	 * or shorter array fails on that access.
	 */
	static EV1ApplicationKeySettings createEV1ApplicationKeySettings(byte[] ev1AppSettings) {
		EV1ApplicationKeySettings settings = new EV1ApplicationKeySettings();
		// Only the low nibble of byte 0 is tested for the four flags. The high nibble is read
		// separately below as the access right.
		byte flags = (byte) (ev1AppSettings[0] & 0x0F);
		if ((flags & APP_KEYSETTINGS_CHANGEABLE) == APP_KEYSETTINGS_CHANGEABLE) {
			flowNext = (flow + 77) % 128;
			settings.setAppKeySettingsChangeable(true);
		} else {
			settings.setAppKeySettingsChangeable(false);
		}
		if ((flags & APP_MASTERKEY_CHANGEABLE) == APP_MASTERKEY_CHANGEABLE) {
			settings.setAppMasterKeyChangeable(true);
		} else {
			settings.setAppMasterKeyChangeable(false);
			flow = (flowNext + 15) % 128;
		}
		if ((flags & AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT) == AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT) {
			// A set bit 1 means no authentication, so the stored flag is false.
			settings.setAuthenticationRequiredForFileManagement(false);
			flow = (flowNext + 5) % 128;
		} else {
			settings.setAuthenticationRequiredForFileManagement(true);
			flow = (flowNext + 109) % 128;
		}
		if ((flags & AUTH_NOT_REQUIRED_FILE_CONFIG_DATA) == AUTH_NOT_REQUIRED_FILE_CONFIG_DATA) {
			flowNext = (flow + 65) % 128;
			settings.setAuthenticationRequiredForFileConfigurationData(false);
			flowNext = (flow + 53) % 128;
		} else {
			settings.setAuthenticationRequiredForFileConfigurationData(true);
		}
		// Same derivation as the constructors: 0xE5 gives access right 14.
		settings.appKeyChangeAccessRight = (byte) (((ev1AppSettings[0] & 0xF0) >> 4) & 0x0F);
		settings.setMaxNumberOfApplicationKeys((byte) (ev1AppSettings[1] & 0x0F));
		settings.setKeyTypeOfApplicationKeys(getKeyTypeBaseOnKeySettingBytes(ev1AppSettings[1]));
		// Bit 5 of byte 1 is not read here; settings from this factory always report no ISO file
		// identifier.
		settings.setIsoFileIdentifierPresent(false);
		return settings;
	}

	public boolean isAppMasterKeyChangeable() {
		int next = flowNext;
		int step = next + 23;
		flow = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		boolean z = this.appMasterKeyChangeable;
		next += 99;
		flow = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return z;
	}

	void setAppMasterKeyChangeable(boolean appMasterKeyChangeable) {
		int current = flow;
		flowNext = (current + 95) % 128;
		this.appMasterKeyChangeable = appMasterKeyChangeable;
		int step = current + 83;
		flowNext = step % 128;
		if (step % 2 != 0) {
			throw new ArithmeticException();
		}
	}

	/**
	 * Returns the inverted form of bit 2; toByteArray negates it again when packing.
	 */
	public boolean isAuthenticationRequiredForFileConfigurationData() {
		int current = flow;
		flowNext = (current + 101) % 128;
		boolean authenticationRequiredForFileConfigurationData = this.authenticationRequiredForFileConfigurationData;
		flowNext = (current + 21) % 128;
		return authenticationRequiredForFileConfigurationData;
	}

	void setAuthenticationRequiredForFileConfigurationData(
			boolean authenticationRequiredForFileConfigurationData) {
		int current = flow = (flowNext + 109) % 128;
		this.authenticationRequiredForFileConfigurationData = authenticationRequiredForFileConfigurationData;
		int step = current + 121;
		flowNext = step % 128;
		if (step % 2 != 0) {
			throw null;
		}
	}

	public boolean isAuthenticationRequiredForFileManagement() {
		int step = flowNext + 33;
		flow = step % 128;
		boolean authenticationRequiredForFileManagement = this.authenticationRequiredForFileManagement;
		if (step % 2 == 0) {
			throw new ArithmeticException();
		}
		return authenticationRequiredForFileManagement;
	}

	void setAuthenticationRequiredForFileManagement(boolean authenticationRequiredForFileManagement) {
		int step = flow + 15;
		flowNext = step % 128;
		if (step % 2 != 0) {
			this.authenticationRequiredForFileManagement = authenticationRequiredForFileManagement;
			throw new ArithmeticException();
		}
		this.authenticationRequiredForFileManagement = authenticationRequiredForFileManagement;
	}

	public boolean isAppKeySettingsChangeable() {
		int step = flow + 87;
		int next = step % 128;
		flowNext = next;
		if (step % 2 != 0) {
			throw null;
		}
		boolean appKeySettingsChangeable = this.appKeySettingsChangeable;
		next += 51;
		flow = next % 128;
		return appKeySettingsChangeable;
	}

	void setAppKeySettingsChangeable(boolean appKeySettingsChangeable) {
		int step = flowNext + 57;
		flow = step % 128;
		if (step % 2 == 0) {
			this.appKeySettingsChangeable = appKeySettingsChangeable;
			throw new ArithmeticException();
		}
		this.appKeySettingsChangeable = appKeySettingsChangeable;
	}

	public byte getAppKeyChangeAccessRight() {
		int next = flowNext;
		int step = next + 7;
		flow = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		byte appKeyChangeAccessRight = this.appKeyChangeAccessRight;
		next += 9;
		flow = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return appKeyChangeAccessRight;
	}

	void setAppKeyChangeAccessRight(byte appKeyChangeAccessRight) {
		int step = flowNext + 89;
		int current = step % 128;
		flow = current;
		if (step % 2 == 0) {
			this.appKeyChangeAccessRight = appKeyChangeAccessRight;
			throw null;
		}
		this.appKeyChangeAccessRight = appKeyChangeAccessRight;
		current += 103;
		flowNext = current % 128;
		if (current % 2 != 0) {
			throw new ArithmeticException();
		}
	}

	public int getMaxNumberOfApplicationKeys() {
		int step = flowNext + 91;
		flow = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		int maxNumberOfApplicationKeys = this.maxNumberOfApplicationKeys;
		return maxNumberOfApplicationKeys;
	}

	void setMaxNumberOfApplicationKeys(int maxNumberOfApplicationKeys) {
		int step = flowNext + 37;
		flow = step % 128;
		if (step % 2 == 0) {
			this.maxNumberOfApplicationKeys = maxNumberOfApplicationKeys;
			throw null;
		}
		this.maxNumberOfApplicationKeys = maxNumberOfApplicationKeys;
	}

	public boolean isIsoFileIdentifierPresent() {
		int current = flow;
		flowNext = (current + 87) % 128;
		boolean isoFileIdentifierPresent = this.isoFileIdentifierPresent;
		flowNext = (current + 103) % 128;
		return isoFileIdentifierPresent;
	}

	void setIsoFileIdentifierPresent(boolean isoFileIdentifierPresent) {
		int step = flowNext + 99;
		int current = step % 128;
		flow = current;
		if (step % 2 == 0) {
			this.isoFileIdentifierPresent = isoFileIdentifierPresent;
			throw new ArithmeticException();
		}
		this.isoFileIdentifierPresent = isoFileIdentifierPresent;
		current += 71;
		flowNext = current % 128;
		if (current % 2 != 0) {
			throw new ArithmeticException();
		}
	}

	public KeyType getKeyTypeOfApplicationKeys() {
		int next = flowNext = (flow + 75) % 128;
		KeyType keyTypeOfApplicationKeys = this.keyTypeOfApplicationKeys;
		int step = next + 45;
		flow = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		return keyTypeOfApplicationKeys;
	}

	void setKeyTypeOfApplicationKeys(KeyType keyTypeOfApplicationKeys) {
		int current = flow = (flowNext + 67) % 128;
		this.keyTypeOfApplicationKeys = keyTypeOfApplicationKeys;
		flowNext = (current + 31) % 128;
	}

	@Override
	public byte[] toByteArray() {
		// Both bytes start at zero and only set bits are ORed in, so a cleared flag needs no
		// action.
		byte[] bArr = new byte[] { (byte) 0, (byte) 0 };
		if (isAppKeySettingsChangeable()) {
			bArr[0] = (byte) (bArr[0] | APP_KEYSETTINGS_CHANGEABLE);
		}

		if (isAppMasterKeyChangeable()) {
			bArr[0] = (byte) (bArr[0] | APP_MASTERKEY_CHANGEABLE);
			flow = (flowNext + 53) % 128;
		}

		// Negated because the stored flag is the inverse of the "no authentication" bit.
		if (!isAuthenticationRequiredForFileManagement()) {
			flowNext = (flow + 25) % 128;
			bArr[0] = (byte) (bArr[0] | AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT);
		}

		if (!isAuthenticationRequiredForFileConfigurationData()) {
			bArr[0] = (byte) (bArr[0] | AUTH_NOT_REQUIRED_FILE_CONFIG_DATA);
		}
		switch (getKeyTypeOfApplicationKeys()) {
		case THREE_KEY_THREEDES:
			flow = (flowNext + 3) % 128;
			bArr[1] = (byte) (bArr[1] | 0x40);
			break;
		case AES256:
			bArr[1] = (byte) (bArr[1] | 0xC0);
			break;
		case AES128:
			bArr[1] = (byte) (bArr[1] | 0x80);
			break;
		// TWO_KEY_THREEDES and UNKNOWN both fall here and leave bits 7:6 as 00.
		default:
			break;
		}
		if (isIsoFileIdentifierPresent()) {
			bArr[1] = (byte) (bArr[1] | 0x20);
		}

		// The count is ORed unmasked, so the low nibble is right only while it stays in 0..15. For
		// example, 14 gives 0x0E.
		bArr[1] = (byte) (bArr[1] | getMaxNumberOfApplicationKeys());

		// Shifted into bits 7:4, and the byte cast drops anything above bit 7. An access right of
		// 0x12 becomes 0x120, which is stored as 0x20.
		bArr[0] = (byte) (bArr[0] | (getAppKeyChangeAccessRight() << 4));
		// Reverses the constructors' unpacking. Input bytes 0x0F and 0x8E produce 0x0F and 0x8E
		// again.
		return bArr;
	}

	@Override
	public String toString() {
		// Appends a label before each field value, in the same order as the fields, and closes
		// with '}'. Each label is produced at call time by a decoder.
		StringBuilder builder = new StringBuilder();
		Object[] label = new Object[1];
		// The length and shift are computed from platform calls on each invocation. Every label is
		// then interned.
		decodePairs("", (ViewConfiguration.getEdgeSlop() >> 16) + 49,
				(byte) ((byte) KeyEvent.getModifierMetaStateMask() + 58), label);
		builder.append(((String) label[0]).intern()).append(this.appMasterKeyChangeable);
		decodePairs("", 50 - Long.signum(SystemClock.elapsedRealtime()),
				(byte) (ExpandableListView.getPackedPositionType(0L) + 94), label);
		builder.append(((String) label[0]).intern()).append(this.authenticationRequiredForFileConfigurationData);
		decodePairs("", (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 42,
				(byte) (ExpandableListView.getPackedPositionGroup(0L) + 122), label);
		builder.append(((String) label[0]).intern()).append(this.authenticationRequiredForFileManagement);
		decodePairs("", 27 - TextUtils.indexOf("", ""),
				(byte) ((android.os.Process.myPid() >> 22) + 59), label);
		builder.append(((String) label[0]).intern()).append(this.appKeySettingsChangeable);
		decodePairs("", 26 - ExpandableListView.getPackedPositionGroup(0L),
				(byte) (76 - View.resolveSizeAndState(0, 0, 0)), label);
		builder.append(((String) label[0]).intern()).append(this.appKeyChangeAccessRight);
		decodePairs("", 29 - View.MeasureSpec.getMode(0),
				(byte) (Long.compare(SystemClock.currentThreadTimeMillis(), -1L) + 20), label);
		builder.append(((String) label[0]).intern()).append(this.maxNumberOfApplicationKeys);
		// Only this label comes from decodeShifted instead of decodePairs.
		decodeShifted(new int[] {}, "", false, label);
		builder.append(((String) label[0]).intern()).append(this.isoFileIdentifierPresent);
		decodePairs("", 27 - (ViewConfiguration.getTouchSlop() >> 8),
				(byte) (TextUtils.getTrimmedLength("") + 101), label);
		String text = builder.append(((String) label[0]).intern())
				.append(this.keyTypeOfApplicationKeys).append('}')
				.toString();
		int step = flow + 69;
		flowNext = step % 128;
		if (step % 2 != 0) {
			throw null;
		}
		return text;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Bit masks for byte 0, used both to test the flags when reading and to set them when writing.
	 */
	static final byte APP_MASTERKEY_CHANGEABLE = 0x01;
	static final byte AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT = 0x02;
	static final byte AUTH_NOT_REQUIRED_FILE_CONFIG_DATA = 0x04;
	static final byte APP_KEYSETTINGS_CHANGEABLE = 0x08;

	/**
	 * Bit 5 of byte 1; the key type uses bits 7:6 and the key count uses bits 3:0.
	 */
	private static final byte ISO_FILE_IDENTIFIER_PRESENT = 0x20;

	/**
	 * Source table that decodeShifted maps and slices.
	 */
	private static char[] dataChars = {};

	/**
	 * Source table for the decodePairs grid, mapped char by char before use.
	 */
	private static char[] alphabet = {};

	/**
	 * Mapped by decodePairs into the grid row width.
	 */
	private static char gridSize = '\uf516';

	/**
	 * Builder for {@link EV1ApplicationKeySettings}. Settings that are not
	 * specified keep their defaults.
	 */
	public static class Builder {
		// Control-flow counters; they do not affect the built settings.
		private static int decodeFlow;
		private static int decodeFlowNext = 1;
		private static int flow;
		private static int flowNext;
		private static char secondRoundKey;
		private static char secondRoundShiftKey;
		private static char firstRoundKey;
		private static char firstRoundShiftKey;

		static {
			System.loadLibrary("");
			flow = 0;

			flowNext = 1;
			secondRoundKey = '\ud0f2';
			secondRoundShiftKey = '\ub4e0';
			firstRoundKey = '\u873b';
			firstRoundShiftKey = '\u4c3c';

		}

		// Decodes a string in char pairs with sixteen rounds each.
		private static void decodeBlocks(String str, int length, Object[] objArr) {

			// A null str leaves b null, and the b.length reads below then throw
			// NullPointerException.
			char[] b = str != null ? str.toCharArray() : null;
			IndexHolder indexHolder = new IndexHolder();
			// Input is consumed two chars at a time through index + 1, so the input length must be
			// even. The output keeps the full input length until the final cut.
			char[] cArr = new char[b.length];
			indexHolder.index = 0;
			char[] cArr2 = new char[2];
			while (indexHolder.index < b.length) {
				cArr2[0] = b[indexHolder.index];
				cArr2[1] = b[indexHolder.index + 1];
				decodeFlow = (decodeFlowNext + 43) % 128;
				// The round constant starts at 58224 and drops by 40503 after each of the sixteen
				// rounds. It is int arithmetic, so it goes negative partway through.
				int sum = 58224;
				for (int round = 0; round < 16; round++) {
					char right = cArr2[1];
					char left = cArr2[0];
					// The right half is mixed from the left half first. The new right half then
					// feeds the mix of the left half, so the two updates must stay in this order.
					char mixed = CharMixer.mixRound(right,
							left + sum ^ (left << 4) + (char) (int) (firstRoundKey ^ 0x4c2ea7e0a7c114d0L),
							left >>> 5, firstRoundShiftKey);
					cArr2[1] = mixed;
					cArr2[0] = CharMixer.mixRound(cArr2[0],
							mixed + sum ^ (mixed << 4) + (char) (int) (secondRoundKey ^ 0x4c2ea7e0a7c114d0L),
							mixed >>> 5, secondRoundShiftKey);
					sum -= 40503;
					decodeFlowNext = (decodeFlow + 43) % 128;
				}
				cArr[indexHolder.index] = cArr2[0];
				cArr[indexHolder.index + 1] = cArr2[1];
				D(indexHolder, indexHolder);

			}
			// Only the first length chars of the decoded buffer become the string.
			objArr[0] = new String(cArr, 0, length);

		}

		public static native void D(Object object, Object object2);

		public static native void I(Object object, Object object2);

		/**
		 * Builder defaults: master key and settings changeable, no authentication for file
		 * management or configuration data, access right 0, one key, no ISO file identifier, and
		 * two-key 3DES. Building with only these defaults packs to bytes 0x0F and 0x01.
		 */
		boolean appMasterKeyChangeable = true;
		/**
		 * This value is copied into the file configuration data flag of the built settings by
		 * build().
		 */
		boolean authenticationRequiredForDirectoryConfigurationData = false;
		boolean authenticationRequiredForFileManagement = false;
		boolean appKeySettingsChangeable = true;
		byte appKeyChangeAccessRight = 0;
		int maxNumberOfApplicationKeys = 1;
		boolean isoFileIdentifierPresent = false;
		KeyType keyTypeOfApplicationKeys = KeyType.TWO_KEY_THREEDES;

		public Builder() {
		}

		// sets the Bit value 0 i.e. Application master key change allowed or
		// not.
		public Builder setAppMasterKeyChangeable(boolean appMasterKeyChangeable) {
			int step = flow + 17;
			flowNext = step % 128;
			if (step % 2 == 0) {
				this.appMasterKeyChangeable = appMasterKeyChangeable;
				throw null;
			}
			this.appMasterKeyChangeable = appMasterKeyChangeable;
			return this;
		}

		// sets the Bit value 2 i.e. Authentication required or not for
		// configuration data changes.
		public Builder setAuthenticationRequiredForDirectoryConfigurationData(
				boolean authenticationRequiredForDirectoryConfigurationData) {
			int next = flowNext;
			flow = (next + 107) % 128;
			this.authenticationRequiredForDirectoryConfigurationData = authenticationRequiredForDirectoryConfigurationData;
			int step = next + 47;
			flow = step % 128;
			if (step % 2 != 0) {
				throw new ArithmeticException();
			}
			return this;
		}

		// sets the Bit value 3 i.e. KeySettings of application are changeable
		// or not.
		public Builder setAppKeySettingsChangeable(
				boolean appKeySettingsChangeable) {
			int current = flow = (flowNext + 25) % 128;
			this.appKeySettingsChangeable = appKeySettingsChangeable;
			int step = current + 121;
			flowNext = step % 128;
			if (step % 2 == 0) {
				throw null;
			}
			return this;
		}

		// sets the Bit value 1 i.e. Authentication required for management
		// of files within the application or not.
		public Builder setAuthenticationRequiredForFileManagement(
				boolean authenticationRequiredForFileManagement) {
			int current = flow = (flowNext + 5) % 128;
			this.authenticationRequiredForFileManagement = authenticationRequiredForFileManagement;
			flowNext = (current + 31) % 128;
			return this;
		}

		/**
		 * sets the Bit value 7:4 i.e. the change key access right of the
		 * application.
		 */
		public Builder setAppKeyChangeAccessRight(byte appKeyChangeAccessRight) {
			int next = flowNext;
			flow = (next + 57) % 128;
			this.appKeyChangeAccessRight = appKeyChangeAccessRight;
			int step = next + 23;
			flow = step % 128;
			if (step % 2 != 0) {
				throw new ArithmeticException();
			}
			return this;
		}

		// sets the Bit value 3:0 i.e. Maximum number of application keys
		public Builder setMaxNumberOfApplicationKeys(
				int maxNumberOfApplicationKeys) {
			// Accepts only 0..15, the range of the four-bit field. For example, 16 and -1 both
			// skip the assignment and reach the UsageException.
			if (maxNumberOfApplicationKeys <= 15) {
				int current = flow;
				flowNext = (current + 45) % 128;
				if (maxNumberOfApplicationKeys >= 0) {
					this.maxNumberOfApplicationKeys = maxNumberOfApplicationKeys;
					current += 91;
					flowNext = current % 128;
					if (current % 2 == 0) {
						throw new ArithmeticException();
					}
					return this;
				}
			}
			long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
			Object[] result = new Object[1];
			decodeBlocks("", Long.signum(packedPositionForChild) + 50, result);
			// The message comes from decodeBlocks, with a length derived from a platform call.
			throw new UsageException(((String) result[0]).intern());

		}

		// sets the Bit value 5 i.e. Iso File Identifier present or not.
		public Builder setIsoFileIdentifierPresent(
				boolean isoFileIdentifierPresent) {
			int current = flow;
			flowNext = (current + 69) % 128;
			this.isoFileIdentifierPresent = isoFileIdentifierPresent;
			flowNext = (current + 101) % 128;
			return this;
		}

		// sets the Bit value 7:6 i.e. Key type with this key number
		public Builder setKeyTypeOfApplicationKeys(
				KeyType keyTypeOfApplicationKeys) {
			int current = flow;
			flowNext = (current + 67) % 128;
			this.keyTypeOfApplicationKeys = keyTypeOfApplicationKeys;
			flowNext = (current + 47) % 128;
			return this;
		}

		/**
		 * Creates and Builds {@link EV1ApplicationKeySettings} with all the
		 * values set.
		 * 
		 * @return {@link EV1ApplicationKeySettings} created by the builder.
		 */
		public EV1ApplicationKeySettings build() {
			// Copies the builder fields into a fresh instance through the package-private setters.
			// The builder is not consulted again, so later changes to it do not affect the
			// returned object.
			EV1ApplicationKeySettings ev1ApplicationKeySettings = new EV1ApplicationKeySettings();
			ev1ApplicationKeySettings
					.setAuthenticationRequiredForFileManagement(authenticationRequiredForFileManagement);
			ev1ApplicationKeySettings
					.setAuthenticationRequiredForFileConfigurationData(authenticationRequiredForDirectoryConfigurationData);
			ev1ApplicationKeySettings
					.setAppKeySettingsChangeable(appKeySettingsChangeable);
			ev1ApplicationKeySettings
					.setAppMasterKeyChangeable(appMasterKeyChangeable);
			ev1ApplicationKeySettings
					.setAppKeyChangeAccessRight(appKeyChangeAccessRight);
			ev1ApplicationKeySettings
					.setMaxNumberOfApplicationKeys(maxNumberOfApplicationKeys);
			ev1ApplicationKeySettings
					.setIsoFileIdentifierPresent(isoFileIdentifierPresent);
			ev1ApplicationKeySettings
					.setKeyTypeOfApplicationKeys(keyTypeOfApplicationKeys);
			int step = flow + 59;
			flowNext = step % 128;
			if (step % 2 == 0) {
				throw new ArithmeticException();
			}
			return ev1ApplicationKeySettings;
		}

	}

}
