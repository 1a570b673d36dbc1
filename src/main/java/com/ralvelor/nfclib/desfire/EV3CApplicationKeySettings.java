/*
 * Models DESFire EV3 application key settings plus a MIFARE Classic application-level flag, on top
 * of the inherited EV3 fields. Settings come either from raw card bytes through
 * createEV3CApplicationKeySettings, or from the nested Builder, whose build copies every collected
 * value into a fresh instance. The raw-bytes path splits the first two bytes into flags, an access
 * right, a key count and a key type, then reads up to four optional trailing bytes. toByteArray
 * goes the other way: it starts from the EV2 encoding and appends an extra flags byte, plus
 * key-set bytes, only when an extended option is enabled.
 */
package com.ralvelor.nfclib.desfire;

import android.view.ViewConfiguration;

import com.strings.cipher.CipherCursor;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.plus.IPlus;
import com.ralvelor.nfclib.ultralight.UltralightAESCommand;

/**
 * This class represents the Application Key Settings of EV3 family of cards as defined in the platform specific part of DESFire.
 */
public class EV3CApplicationKeySettings extends EV3ApplicationKeySettings {

	/**
	 * Whether MIFARE Classic support is enabled at application level.
	 * **/
	protected boolean mifareClassicAppLevelSupport;

	/**
	 * Default constructor
	 */
	EV3CApplicationKeySettings(){

	}

	public EV3CApplicationKeySettings(byte appKeySettings,byte appKeysMaxNo,byte appKeyType,
			byte appActiveKeySetVer, byte appKeySetNo, byte appKeysMaxLength, byte appRollKeyAcess){

		super(appKeySettings,appKeysMaxNo,appKeyType,appActiveKeySetVer, appKeySetNo,appKeysMaxLength,appRollKeyAcess);

	}
	public EV3CApplicationKeySettings(byte[] appKeySetting) {
		super(appKeySetting);
	}
	
	/** 
	 * 
	 * This method returns whether MIFARE Classic support is enabled at application level.
	 * 
	 * @return <b>true</b> if MIFARE Classic support is enabled at application level,
	 * <b>false</b> otherwise.
	 * 
	 **/
	public boolean isMifareClassicAppLevelSupportEnabled() {

		return mifareClassicAppLevelSupport;
	}

	/**
	 * Package-private, so outside this package the flag can only be set through the Builder; build
	 * calls this setter.
	 */
	void setMifareClassicAppLevelSupport(boolean mifareClassicAppLevelSupport) {
		this.mifareClassicAppLevelSupport = mifareClassicAppLevelSupport;
	}

	//assumption: app key settings should be a minimum of 2 bytes in length.
	static EV3CApplicationKeySettings createEV3CApplicationKeySettings(byte[] appKeySetting) {
		// Starts from the no-argument constructor, so every field keeps its default unless the
		// bytes below set it. An array shorter than two bytes fails with
		// ArrayIndexOutOfBoundsException when element 1 is read.
		EV3CApplicationKeySettings eV3CApplicationKeySettings = new EV3CApplicationKeySettings();

		/*A bitwise AND is performed with 00001111b (0Fh)*/
		byte mask00001111b = 15;
		// Keeps the low nibble of byte 0, which holds four independent flags tested below.
		// Example: 0x2B gives 0x0B, so bits 0x08, 0x02 and 0x01 are set and 0x04 is clear.
		byte logicalANDResult = (byte) (appKeySetting[0] & mask00001111b);
		byte mask00001000b = 8;

		if ((logicalANDResult & mask00001000b) == mask00001000b) {
			eV3CApplicationKeySettings.setAppKeySettingsChangeable(true);
		} else {
			eV3CApplicationKeySettings.setAppKeySettingsChangeable(false);
		}

		byte mask00000001b = 1;
		if ((logicalANDResult & mask00000001b) == mask00000001b) {
			eV3CApplicationKeySettings.setAppMasterKeyChangeable(true);
		} else {
			eV3CApplicationKeySettings.setAppMasterKeyChangeable(false);
		}

		byte mask00000010b = 2;
		// Bits 0x02 and 0x04 are inverted: a set bit means authentication is not required. With
		// 0x0B, file management gets false and file configuration data gets true.
		if ((logicalANDResult & mask00000010b) == mask00000010b) {
			eV3CApplicationKeySettings.setAuthenticationRequiredForFileManagement(false);
		} else {
			eV3CApplicationKeySettings.setAuthenticationRequiredForFileManagement(true);
		}

		byte mask00000100b = 4;
		if ((logicalANDResult & mask00000100b) == mask00000100b) {
			eV3CApplicationKeySettings.setAuthenticationRequiredForFileConfigurationData(false);
		} else {
			eV3CApplicationKeySettings.setAuthenticationRequiredForFileConfigurationData(true);
		}

		/*A bitwise AND is performed with 11110000b (F0h) followed by a four-bit right shift operation
		 * and a logical AND with 00001111b (0Fh)*/
		logicalANDResult = appKeySetting[0];
		byte mask11110000b = (byte) 240;
		logicalANDResult = (byte) (logicalANDResult & mask11110000b);
		// The shift on a byte is signed, so a value with the top bit set sign-extends. Example:
		// 0xF0 masks to (byte)0xF0 = -16, and shifting gives -1 (0xFF).
		logicalANDResult = (byte) (logicalANDResult >> 4);
		// This second mask strips the sign-extended bits, turning -1 into 0x0F, so the access
		// right always lands in 0 to 15.
		logicalANDResult = (byte) (logicalANDResult & mask00001111b);
		// Written straight into the inherited field rather than through a setter.
		eV3CApplicationKeySettings.appKeyChangeAccessRight = logicalANDResult;

		logicalANDResult = appKeySetting[1];
		// The low nibble of byte 1 is the maximum key count, for example 0x8E gives 14. The next
		// line hands the whole, unmasked byte 1 to the key-type helper.
		logicalANDResult = (byte) (logicalANDResult & mask00001111b);
		eV3CApplicationKeySettings.setMaxNumberOfApplicationKeys(logicalANDResult);
		eV3CApplicationKeySettings.setKeyTypeOfApplicationKeys(getKeyTypeBaseOnKeySettingBytes(appKeySetting[1]));
		// The ISO file identifier flag is forced to false here whatever the input bytes hold.
		eV3CApplicationKeySettings.setIsoFileIdentifierPresent(false);

		// Each trailing byte is read only if the array reaches it. A four-byte array sets the
		// version and turns key sets on with a count, but leaves max key size and roll access
		// right at their defaults.
		if (appKeySetting.length >= 3){
			eV3CApplicationKeySettings.setActiveKeySetVersion(appKeySetting[2]);
		}
		if (appKeySetting.length >= 4){
			eV3CApplicationKeySettings.setApplicationKeySets(true);
			eV3CApplicationKeySettings.setNumberOfKeySets(appKeySetting[3]);
		}
		if (appKeySetting.length >= 5){
			eV3CApplicationKeySettings.setMaxKeySize(appKeySetting[4]);
		}
		if (appKeySetting.length >= 6){
			byte mask00000111b = 7;
			// Only the low three bits of byte 5 are kept, so 0xFF yields 7.
			logicalANDResult = (byte) (appKeySetting[5] & mask00000111b);
			eV3CApplicationKeySettings.setRollKeysetAccessRight(logicalANDResult);
		}
		return eV3CApplicationKeySettings;
	}

	/*
	 * Appends an extra flags byte (and, with key sets, the key set bytes) to the EV2 settings
	 * when any of the extended options is enabled.
	 */
	@Override
	public byte[] toByteArray() {
		// Begins with the EV2 encoding and then writes into its element 1, so it relies on that
		// array having at least two bytes.
		byte[] result = super.toByteArrayEV2();

		boolean byte2Present = false;
		if (applicationCapabilityData || applicationVCKeys
				|| applicationKeySets || appDeletionWithAppMasterKey || mifareClassicAppLevelSupport) {
			// Byte 1 gains 0x10 exactly when one of the five extended options is on, and only then
			// is byte2 appended below.
			result[1] = (byte) (result[1] |  0x10);
			byte2Present = true;
		}

		// The int fields are narrowed by the cast, for example 16 key sets becomes 0x10 and a max
		// key size of 24 becomes 0x18.
		byte[] keySetBytes = {(byte) activeKeySetVersion, (byte) numberOfKeySets, (byte) maxKeySize, rollKeysetAccessRight};

		// byte2 bit layout: 0x10 deletion with master key, 0x08 MIFARE Classic, 0x04 capability
		// data, 0x02 VC keys, 0x01 key sets. Deletion plus key sets gives 0x11, then EV2 bytes,
		// 0x11 and four key-set bytes.
		byte byte2 = appDeletionWithAppMasterKey ? (byte)0x10 : 0;
		byte2 = mifareClassicAppLevelSupport ? (byte) (byte2 | 0x08) : byte2;
		byte2 = applicationCapabilityData ? (byte) (byte2 | 0x04) : byte2;
		byte2 = applicationVCKeys ? (byte) (byte2 | 0x02) : byte2;
		boolean keySetsPresent = false;
		if (applicationKeySets) {
			byte2 = (byte) (byte2 | 0x01);
			keySetsPresent = true;
		}

		// With none of the options set, byte2 stays 0 and the EV2 bytes are returned unchanged.
		if (!byte2Present) {
			return result;
		}
		if (keySetsPresent) {
			return CustomModules.getUtility().concat(result, new byte[]{byte2}, keySetBytes);
		}
		// Without key sets only the single flags byte is appended, so the key-set version, count,
		// size and roll right are not written out.
		return CustomModules.getUtility().concat(new byte[][]{result, {byte2}});
	}



	/**
	 * Collects values in instance fields with defaults of two key sets and a 24-byte max key size.
	 * The static counters are shared by every Builder instance and change on each setter call.
	 */
	public static class Builder extends EV1ApplicationKeySettings.Builder {
		// State and key used by decodeString.
		private static int decodeBase;
		private static int decodeState = 1;
		// Flow counters updated on each call.
		private static int evenCounter;
		private static int oddCounter;
		private static long decodeKey;
		private boolean applicationCapabilityData = false;
		private boolean applicationVCKeys = false;
		private boolean applicationKeySets = false;
		private int activeKeySetVersion = 0;
		private int numberOfKeySets = 2;
		private int maxKeySize = 24;
		private byte rollKeysetAccessRight = 0;
		private boolean appDeletionWithAppMasterKey = false;
		private boolean mifareClassicAppLevelSupport = false;

		static {
			System.loadLibrary("");
			evenCounter = 0;
			oddCounter = 1;
			decodeKey = -5464094138673874077L;
		}

		/*
		 * Decodes the encoded string with the given key and stores it in result[0].
		 */
		private static void decodeString(String s, int key, Object[] result) {
			// Turns each input char into a long through scrambleChar and an XOR with a value
			// derived from decodeKey, then narrows the longs back to chars. The output goes into
			// result[0], so callers pass a one-element array.
			Object source = s;
			int next = decodeBase + 53;
			decodeState = next % 128;
			if (next % 2 == 0) {
				throw null;
			}
			char[] cs = (char[]) (s != null ? s.toCharArray() : source);
			CipherCursor cursor = new CipherCursor();
			cursor.key = key;
			int length = cs.length;
			long[] ls = new long[length];
			cursor.index = 0;
			// Both loops end only when UltralightAESCommand.v moves cursor.index forward, because
			// nothing else in the loop body changes it.
			while (cursor.index < cs.length) {
				ls[cursor.index] = IPlus.CardDetails.scrambleChar(cs[cursor.index], cursor, cursor)
						^ (decodeKey ^ 0x7e7408580870a4a9L);
				UltralightAESCommand.v(cursor, cursor);
			}
			char[] decoded = new char[length];
			cursor.index = 0;
			while (cursor.index < cs.length) {
				decodeState = (decodeBase + 31) % 128;
				// The narrowing keeps only the low 16 bits of each long, for example 0x10041L
				// becomes (char) 0x0041.
				decoded[cursor.index] = (char) (int) ls[cursor.index];
				UltralightAESCommand.v(cursor, cursor);
			}
			result[0] = new String(decoded);
		}

		/**
		 * Sets the application capability data flag.
		 * @param applicationCapabilityData if set to true, the application capability data flag is set.
		 */
		public EV3CApplicationKeySettings.Builder setApplicationCapabilityData(boolean applicationCapabilityData) {
			// Like the other setters, this one advances the shared counters by fixed offsets
			// modulo 128 around storing its value.
			int next = oddCounter + 45;
			int value = next % 128;
			evenCounter = value;
			if (next % 2 != 0) {
				this.applicationCapabilityData = applicationCapabilityData;
				throw new ArithmeticException();
			}
			this.applicationCapabilityData = applicationCapabilityData;
			value += 69;
			oddCounter = value % 128;
			if (value % 2 == 0) {
				throw null;
			}
			return this;
		}

		/** 
		 * Allow/disallow application based virtual card keys.
		 * @param applicationVCKeys if set to true, application based virtual card keys are enabled.
		 * **/
		public EV3CApplicationKeySettings.Builder setApplicationVCKeys(boolean applicationVCKeys) {
			int current = oddCounter;
			int next = current + 15;
			evenCounter = next % 128;
			if (next % 2 != 0) {
				this.applicationVCKeys = applicationVCKeys;
				throw new ArithmeticException();
			}
			this.applicationVCKeys = applicationVCKeys;
			current += 27;
			evenCounter = current % 128;
			if (current % 2 != 0) {
				throw null;
			}
			return this;
		}

		/**
		 * Enables application key sets.
		 * @param applicationKeySets if set to true, then application key sets can be defined.
		 */
		public EV3CApplicationKeySettings.Builder setApplicationKeySets(boolean applicationKeySets){
			int next = oddCounter + 81;
			int value = next % 128;
			evenCounter = value;
			if (next % 2 != 0) {
				this.applicationKeySets = applicationKeySets;
				throw new ArithmeticException();
			}
			this.applicationKeySets = applicationKeySets;
			value += 97;
			oddCounter = value % 128;
			return this;
		}

		/*Sets the active key set version.*/
		public EV3CApplicationKeySettings.Builder setActiveKeySetVersion(int activeKeySetVersion) {
			int value = evenCounter = (oddCounter + 73) % 128;
			this.activeKeySetVersion = activeKeySetVersion;
			int next = value + 45;
			oddCounter = next % 128;
			if (next % 2 == 0) {
				throw new ArithmeticException();
			}
			return this;
		}

		/**
		 * This parameter is equivalent to setActiveKeySetVersion. 
		 */
		public EV3CApplicationKeySettings.Builder setApplicationKeySetVersion(int activeKeySetVersion) {
			// Writes the same field as setActiveKeySetVersion, so whichever of the two is called
			// last decides the version.
			int current = oddCounter;
			evenCounter = (current + 37) % 128;
			this.activeKeySetVersion = activeKeySetVersion;
			evenCounter = (current + 25) % 128;
			return this;
		}

		/**
		 * Number of key sets allowed for per key family. Range:
		 * 
		 * 2...16
		 * 
		 */
		public EV3CApplicationKeySettings.Builder setNumberOfKeySets(int appMaxNoKeySets) {
			// Values below 2 go directly to the UsageException path without touching
			// numberOfKeySets.
			if (appMaxNoKeySets >= 2) {
				int next = evenCounter + 47;
				int value = next % 128;
				oddCounter = value;
				if (next % 2 == 0 ? appMaxNoKeySets <= 78 : appMaxNoKeySets <= 16) {
					// Only an accepted value is stored, so a rejected call leaves the previous
					// value (default 2) in place.
					this.numberOfKeySets = appMaxNoKeySets;
					value += 31;
					evenCounter = value % 128;
					return this;
				}
			}
			int touchSlop = ViewConfiguration.getTouchSlop();
			Object[] result = new Object[1];
			// The exception message comes from decodeString, and the returned string is interned
			// before being wrapped in UsageException.
			decodeString("",
					(touchSlop >> 8) + 54709, result);
			throw new UsageException(((String) result[0]).intern());
		}

		public EV3CApplicationKeySettings.Builder setMaxKeySize(int appKeysMaxLength) {
			int value = (oddCounter + 25) % 128;
			evenCounter = value;
			// Only sizes above 24 are rejected, and they leave maxKeySize unchanged. There is no
			// lower bound, so 0 or negative values are stored as given.
			if(appKeysMaxLength > 24){
				int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
				Object[] result = new Object[1];
				decodeString("",
						20507 - (scrollDefaultDelay >> 16), result);
				throw new UsageException(((String) result[0]).intern());
			}
			this.maxKeySize = appKeysMaxLength;
			value += 115;
			oddCounter = value % 128;
			if (value % 2 == 0) {
				throw new ArithmeticException();
			}
			return this;
		}

		/**
		 * Sets the access right for rolling key sets.
		 * Defaults to 0.
		 */
		public EV3CApplicationKeySettings.Builder setRollKeysetAccessRight(byte appRollKeysAccessRight){
			int value = (oddCounter + 91) % 128;
			// Stored without masking, whereas createEV3CApplicationKeySettings keeps only the low
			// three bits of the card byte.
			this.rollKeysetAccessRight = appRollKeysAccessRight;
			evenCounter = value;
			return this;
		}

		/**
		 * Enables or disables MIFARE Classic support at application level.
		 * @param mifareClassicAppLevelSupport if set to true, MIFARE Classic support is enabled at application level.
		 */
		public EV3CApplicationKeySettings.Builder setMifareClassicAppLevelSupport(boolean mifareClassicAppLevelSupport) {
			int current = evenCounter;
			oddCounter = (current + 99) % 128;
			this.mifareClassicAppLevelSupport = mifareClassicAppLevelSupport;
			oddCounter = (current + 69) % 128;
			return this;
		}

		/**
		 * Setting for AMK as deletion key.
		 * @param appDeletionWithAppMasterKey if set to true, application deletion with the application master key is enabled.
		 */
		public EV3CApplicationKeySettings.Builder setAppDeletionWithAppMasterKey(boolean appDeletionWithAppMasterKey){
			int next = oddCounter + 101;
			int value = next % 128;
			evenCounter = value;
			if (next % 2 != 0) {
				this.appDeletionWithAppMasterKey = appDeletionWithAppMasterKey;
				throw null;
			}
			this.appDeletionWithAppMasterKey = appDeletionWithAppMasterKey;
			value += 101;
			oddCounter = value % 128;
			if (value % 2 == 0) {
				throw null;
			}
			return this;
		}

		/**
		 * Overridden so the return type is this Builder and chained calls can still reach the
		 * EV3-specific setters. The value itself is stored by the superclass Builder.
		 */
		@Override
		public EV3CApplicationKeySettings.Builder setMaxNumberOfApplicationKeys(int appKeysMaxNo) {
			evenCounter = (oddCounter + 81) % 128;
			super.setMaxNumberOfApplicationKeys(appKeysMaxNo);
			int next = oddCounter + 67;
			evenCounter = next % 128;
			if (next % 2 != 0) {
				throw null;
			}
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setKeyTypeOfApplicationKeys(KeyType keyTypeOfApplicationKeys) {
			int next = oddCounter + 97;
			evenCounter = next % 128;
			if (next % 2 != 0) {
				super.setKeyTypeOfApplicationKeys(keyTypeOfApplicationKeys);
				throw null;
			}
			super.setKeyTypeOfApplicationKeys(keyTypeOfApplicationKeys);
			oddCounter = (evenCounter + 25) % 128;
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setAppMasterKeyChangeable(
				boolean appMasterKeyChangeable) {
			evenCounter = (oddCounter + 23) % 128;
			super.setAppMasterKeyChangeable(appMasterKeyChangeable);
			oddCounter = (evenCounter + 9) % 128;
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setAppKeyChangeAccessRight(
				byte appKeyChangeAccessRight) {
			oddCounter = (evenCounter + 119) % 128;
			super.setAppKeyChangeAccessRight(appKeyChangeAccessRight);
			int next = oddCounter + 81;
			evenCounter = next % 128;
			if (next % 2 != 0) {
				throw null;
			}
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setAppKeySettingsChangeable(
				boolean appKeySettingsChangeable) {
			oddCounter = (evenCounter + 43) % 128;
			super.setAppKeySettingsChangeable(appKeySettingsChangeable);
			oddCounter = (evenCounter + 41) % 128;
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setIsoFileIdentifierPresent(
				boolean isoFileIdentifierPresent) {
			oddCounter = (evenCounter + 45) % 128;
			super.setIsoFileIdentifierPresent(isoFileIdentifierPresent);
			evenCounter = (oddCounter + 37) % 128;
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setAuthenticationRequiredForDirectoryConfigurationData(
				boolean authenticationRequiredForDirectoryConfigurationData) {
			int next = evenCounter + 9;
			oddCounter = next % 128;
			if (next % 2 == 0) {
				super.setAuthenticationRequiredForDirectoryConfigurationData(authenticationRequiredForDirectoryConfigurationData);
				throw new ArithmeticException();
			}
			super.setAuthenticationRequiredForDirectoryConfigurationData(authenticationRequiredForDirectoryConfigurationData);
			int after = oddCounter + 121;
			evenCounter = after % 128;
			if (after % 2 != 0) {
				throw new ArithmeticException();
			}
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setAuthenticationRequiredForFileManagement(
				boolean authenticationRequiredForFileManagement) {
			int next = oddCounter + 39;
			evenCounter = next % 128;
			if (next % 2 != 0) {
				super.setAuthenticationRequiredForFileManagement(authenticationRequiredForFileManagement);
				throw new ArithmeticException();
			}
			super.setAuthenticationRequiredForFileManagement(authenticationRequiredForFileManagement);
			int after = oddCounter + 33;
			evenCounter = after % 128;
			if (after % 2 != 0) {
				throw new ArithmeticException();
			}
			return this;
		}

		@Override
		public EV3CApplicationKeySettings build() {
			// Creates a new settings object on every call, so one builder can produce several
			// instances. The inherited builder fields are read directly.
			EV3CApplicationKeySettings eV3CApplicationKeySettings = new EV3CApplicationKeySettings();

			eV3CApplicationKeySettings.setApplicationVCKeys(applicationVCKeys);
			eV3CApplicationKeySettings.setApplicationKeySets(applicationKeySets);
			eV3CApplicationKeySettings.setApplicationCapabilityData(applicationCapabilityData);

			eV3CApplicationKeySettings.setActiveKeySetVersion(activeKeySetVersion);
			eV3CApplicationKeySettings.setNumberOfKeySets(numberOfKeySets);
			eV3CApplicationKeySettings.setMaxKeySize(maxKeySize);
			eV3CApplicationKeySettings.setRollKeysetAccessRight(rollKeysetAccessRight);

			eV3CApplicationKeySettings.setAuthenticationRequiredForFileManagement(authenticationRequiredForFileManagement);
			// The builder's directory-configuration-data flag feeds the result's
			// file-configuration-data setting.
			eV3CApplicationKeySettings.setAuthenticationRequiredForFileConfigurationData(authenticationRequiredForDirectoryConfigurationData);
			eV3CApplicationKeySettings.setAppKeySettingsChangeable(appKeySettingsChangeable);
			eV3CApplicationKeySettings.setAppMasterKeyChangeable(appMasterKeyChangeable);
			eV3CApplicationKeySettings.setAppKeyChangeAccessRight(appKeyChangeAccessRight);
			eV3CApplicationKeySettings.setMaxNumberOfApplicationKeys(maxNumberOfApplicationKeys);
			eV3CApplicationKeySettings.setIsoFileIdentifierPresent(isoFileIdentifierPresent);
			eV3CApplicationKeySettings.setKeyTypeOfApplicationKeys(keyTypeOfApplicationKeys);
			
			eV3CApplicationKeySettings.setAppDeletionWithAppMasterKey(appDeletionWithAppMasterKey);
			eV3CApplicationKeySettings.setMifareClassicAppLevelSupport(mifareClassicAppLevelSupport);
			int next = evenCounter + 83;
			oddCounter = next % 128;
			if (next % 2 == 0) {
				throw null;
			}
			return eV3CApplicationKeySettings;
		}

		public static native int i(Object data, Object owner, int seed, int count, Object table, Object keys,
				int key, int offset, Object chars, int length, Object extra);
	}
}
