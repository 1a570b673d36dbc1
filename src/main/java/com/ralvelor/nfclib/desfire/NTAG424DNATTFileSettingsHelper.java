/*
 * Converts NTAG 424 DNA TT file settings between their byte layout and an NTAG424DNATTFileSettings
 * object. generateFileSettingBitMapForNTAG424DNATT appends SDM fields to a caller-supplied buffer.
 * parse reads the same fields from a GetFileSettings response. Both use one order for the
 * conditional fields: UID offset, read counter offset, PICC data offset, TT status offset, MAC
 * input offset, encryption offset and length, MAC offset, then read counter limit. Each field is
 * present only when its option bit or access-right nibble allows it. Static counters, updated mod
 * 128, are shared by both methods and by decodeString, which builds the exception message for
 * short responses.
 */
package com.ralvelor.nfclib.desfire;

import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;

import com.decoding.state.DecodeState2;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.util.Arrays;

public class NTAG424DNATTFileSettingsHelper
{
	// Counters and keys used by decodeString
	private static int decodeStateA;
	private static int decodeStateB = 1;
	/**
	 * Mixed with the seeds in decodeString to derive the string length and its start position in
	 * the table.
	 */
	private static int lengthKey = -777401350;
	// Branch counters used by the bitmap builder and the parser
	private static int stateValue = 1;
	/**
	 * Alternate source that decodeString reads when charTable is null.
	 */
	private static short[] shortTable;
	private static int charKey = 638153071;
	private static int indexKey = 1376032388;
	private static int stateIndex;
	// Encoded table read by decodeString
	private static byte[] charTable = {33, 126, 48, -57, 61, 61, 63, -52, 49, -112, 120, 53, -115, 122, 54, -49, 59, -53,
			59, -114, 126, 57, 63, -55, 41, -54, -25};

	/*
	  Returns the bitmap for the fileSettings. This helper function is used to primarily pick the relevant fields 
	  based on bit in r
	 */
	public static byte[] generateFileSettingBitMapForNTAG424DNATT(byte[] r, MFPDESFireFile.FileSettings fl) {
		// Accumulates the SDM options byte. Bit 0x01 is set unconditionally further down once SDM
		// is on, and most enabled features OR in a bit of their own.
		byte f = 0x00;
		// The cast throws ClassCastException if fl is any other settings type.
		NTAG424DNATTFileSettings ntagSetting = (NTAG424DNATTFileSettings)fl;

		// With SDM off, r comes back unchanged. With SDM on, bit 0x40 of r[0] is set in the
		// caller's own array before anything is appended.
		if (ntagSetting.isSDMEnabled() == true) {
			r[0] = (byte)(r[0] | 0x40);

			if (ntagSetting.isUIDMirroringEnabled()) {
				int state = stateIndex + 57;
				stateValue = state % 128;
				// The parity of the shared counter decides between assigning 94 and OR-ing 0x80
				// into the options byte.
				if (state % 2 == 0) {
					f = 94;
				} else {
					f = (byte)(f | 0x80);
				}
			}
			if (ntagSetting.isSDMReadCounterEnabled()) {
				int state = stateIndex + 53;
				stateValue = state % 128;
				// Parity again picks the mask, 0x53 or 0x40.
				f = (byte)(state % 2 == 0 ? f | 0x53 : f | 0x40);
			}
			if (ntagSetting.isSDMReadCounterLimitEnabled()) {
				f = (byte)(f | 0x20);
			}
			if (ntagSetting.isSDMEncryptFileDataEnabled()) {
				stateValue = (stateIndex + 61) % 128;
				f = (byte)(f | 0x10);
			}
			if (ntagSetting.isTTStatusEnabled()) {
				f = (byte)(f | 0x08);
			}
			f = (byte)(f | 0x01);
			// After the options byte come the two SDM access-right bytes, then the 3-byte fields
			// below in the order parse reads them back.
			r = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][] { r, { f } });
			r = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][]{ r,  ntagSetting.getSdmAccessRights()});

			// High nibble of the second access-right byte, 0..15 after masking. 0xE adds the UID
			// and read-counter offsets; 0x0..0x4 adds the PICC data offset instead, so the two
			// never appear together.
			byte accessRightsRFU = (byte)((ntagSetting.getSdmAccessRights()[1] >> 4) & 0x0F);
			if (ntagSetting.isUIDMirroringEnabled()) {
				stateIndex = (stateValue + 57) % 128;
				if (accessRightsRFU == 0x0E) {
					r = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][]{ r,  ntagSetting.getUidOffset()});
				}
			}
			if (ntagSetting.isSDMReadCounterEnabled()) {
				if (accessRightsRFU == 0x0E) {
					r = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][]{ r,  ntagSetting.getSdmReadCounterOffset()});
				}
			}

			if ((accessRightsRFU >= 0x00) && (accessRightsRFU <= 0x04)) {
				r = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][]{ r,  ntagSetting.getPiccDataOffset()});
				stateIndex = (stateValue + 85) % 128;
			}

			if (ntagSetting.isTTStatusEnabled()) {
				r = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][]{ r,  ntagSetting.getTtStatusOffset()});
				stateIndex = (stateValue + 51) % 128;
			}

			// Low nibble of the same byte. Any value except 0xF adds the MAC input offset, the
			// encryption offset and length (when file-data encryption is on), and the MAC offset.
			byte accessRightsF = (byte)(ntagSetting.getSdmAccessRights()[1] & 0x0F);

			if (accessRightsF != 0x0F) {
				r = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][]{ r,  ntagSetting.getSdmMacInputOffset()});
			}

			if (accessRightsF != 0x0F) {
				if (ntagSetting.isSDMEncryptFileDataEnabled()) {
					int state = stateIndex + 19;
					stateValue = state % 128;
					if (state % 2 == 0) {
						IUtility utility = com.ralvelor.nfclib.CustomModules.getUtility();
						byte[][] offsetParts = new byte[5][];
						offsetParts[1] = r;
						offsetParts[1] = ntagSetting.getSdmEncryptionOffset();
						byte[] withOffset = utility.concat(offsetParts);
						IUtility lengthUtility = com.ralvelor.nfclib.CustomModules.getUtility();
						byte[][] lengthParts = new byte[3][];
						lengthParts[0] = withOffset;
						lengthParts[0] = ntagSetting.getSdmEncryptionLength();
						r = lengthUtility.concat(lengthParts);
					} else {
						// Appends the encryption offset and then the encryption length right after
						// it.
						byte[][] parts = new byte[2][];
						parts[0] = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][]{ r,  ntagSetting.getSdmEncryptionOffset()});
						IUtility utility = com.ralvelor.nfclib.CustomModules.getUtility();
						parts[1] = ntagSetting.getSdmEncryptionLength();
						r = utility.concat(parts);
					}
				}
			}

			if (accessRightsF != 0x0F) {
				r = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][]{ r,  ntagSetting.getSdmMacOffset()});
			}

			// The read counter limit always goes last, matching where parse expects it.
			if (ntagSetting.isSDMReadCounterLimitEnabled()) {
				r = com.ralvelor.nfclib.CustomModules.getUtility().concat(new byte[][]{ r,  ntagSetting.getSdmReadCounterLimit()});
			}
		}
		return r;
	}

	/*
		Parse the response of GetFileSettings and create an object NTAG424DNATTFileSettings
		based on the value of SDM option (bit 6 set) in the FileSettings, parameters related to SDM
		are parsed and populated in the object.
	 */
	public static NTAG424DNATTFileSettings parse(byte[] fileSettingBytes) {
		NTAG424DNATTFileSettings fileSettings = null;
		// A null array or one shorter than the 7 fixed bytes (type, comm settings, two
		// access-right bytes, 3-byte size) throws. The message text is produced by decodeString
		// from values taken from Android framework calls.
		if (fileSettingBytes == null || fileSettingBytes.length < 7) {
			short addend = (short) (android.os.Process.getThreadPriority(0) + 20 >> 6);
			char mirror = AndroidCharacter.getMirror('0');
			byte xorKey = (byte) (24 - (KeyEvent.getMaxKeyCode() >> 16));
			float complexValue = TypedValue.complexToFloat(0);
			int lastIndex = TextUtils.lastIndexOf("", '0', 0, 0);
			Object[] message = new Object[1];
			decodeString(addend, mirror - 81, xorKey,
					140461460 + (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
					lastIndex + 2085790371, message);
			throw new InvalidResponseLengthException(((String) message[0]).intern());
		}
		// Check for Dat file
		if (MFPDESFireFile.FileType.get(fileSettingBytes[0]) != MFPDESFireFile.FileType.DATA_FILE) {
			return null;
		}
		// Get communication mode
		byte commSetting = fileSettingBytes[1];
		MFPCard.CommunicationMode communicationMode = MFPCardHelper.getCommunicationModeForFile(commSetting);
		
		// Check if SDM enabled
		boolean isSDMEnabled = (commSetting & 0x40) == 0x40;
		// Get Access rights read and write
		byte accessRightsByte1 = fileSettingBytes[3];
		byte accessRightsByte2 = fileSettingBytes[2];
		
		// Byte 3 carries the read (high nibble) and write (low nibble) rights; byte 2 carries
		// read-write (high) and change (low).
		byte readAccess = (byte)((accessRightsByte1 >> 4) & 0x0F);
		byte writeAccess = (byte)((accessRightsByte1) & 0x0F);
		byte readWriteAccess = (byte)((accessRightsByte2 >> 4) & 0x0F);
		byte changeAccess = (byte)((accessRightsByte2) & 0x0F);
		// Get file size
		int fileSize = com.ralvelor.nfclib.CustomModules.getUtility().bytesToInt(Arrays.copyOfRange(fileSettingBytes, 4, 7));
		
		// Update fileSettings object based on above values
		fileSettings = new NTAG424DNATTFileSettings(communicationMode, readAccess, writeAccess, readWriteAccess, changeAccess);
		fileSettings.setFileSize(fileSize);
		fileSettings.setSDMEnabled(isSDMEnabled);
		// If SDM enabled, get all SDM parameters
		if (isSDMEnabled && (fileSettingBytes.length > 7)) {
			byte sdmOptionsByte = fileSettingBytes[7];
			// Check UIDMirroring enabled
			boolean uidMirroringEnable = (sdmOptionsByte & 0x80) == 0x80;
			if (uidMirroringEnable) {
				stateIndex = (stateValue + 15) % 128;
			}
			// Check ReadcounterEnable
			boolean readCounterEnable = (sdmOptionsByte & 0x40) == 0x40;
			// Check SDMReadCounterLimit enabled
			boolean sdmReadCntrLimitEnable = false;
			if ((sdmOptionsByte & 0x20) == 0x20) {
				int previous = stateValue;
				stateIndex = (previous + 117) % 128;
				int state = previous + 89;
				stateIndex = state % 128;
				if (state % 2 != 0) {
					int quotient = 3 / 4;
				}
				sdmReadCntrLimitEnable = true;
			}
			// Check SDMEncryptFileData enabled
			boolean  sdmEncrFileDataEnabled = (sdmOptionsByte & 0x10) == 0x10;
			// Check TTSTatus enabled
			boolean ttStatusEnabled = ((sdmOptionsByte & 0x08) == 0x08);
			// Set above values in fileSettings
			fileSettings.setUIDMirroringEnabled(uidMirroringEnable);
			fileSettings.setSDMReadCounterEnabled(readCounterEnable);
			fileSettings.setSDMReadCounterLimitEnabled(sdmReadCntrLimitEnable);
			fileSettings.setSDMEncryptFileDataEnabled(sdmEncrFileDataEnabled);
			fileSettings.setTTStatusEnabled(ttStatusEnabled);
			
			//Get AccessRights
			byte[] sdmAccessRights = Arrays.copyOfRange(fileSettingBytes, 8, 10);
			fileSettings.setSdmAccessRights(sdmAccessRights);
			byte accessRightsRFU = (byte)((sdmAccessRights[1] >> 4) & 0x0F);
			byte accessRightsSDMFileRead = (byte)((sdmAccessRights[1]) & 0x0F);
			
			// Example: UID mirroring and read counter on, RFU nibble 0xE, file-read nibble 0xF,
			// nothing else. The UID offset is 10..12 and the read counter offset 13..15, with no
			// PICC, MAC or limit fields, so offset ends at 16.
			int offset = 10;
			// See if Uid Mirroring enabled and accessRightRFU == E
			if (uidMirroringEnable) {
				byte[] uidOffset;
				if (accessRightsRFU == 0x0E) {
					// Arrays.copyOfRange zero-pads a field that runs past the end and throws
					// ArrayIndexOutOfBoundsException when offset is beyond the end. A truncated
					// response therefore yields zeros or an exception.
					uidOffset = Arrays.copyOfRange(fileSettingBytes, offset, offset+3);
					offset = offset + 3;	
					fileSettings.setUidOffset(uidOffset);
				}
			}
			
			// If SDM read counter enabled and accessRightRFU == E
			if (readCounterEnable) {
				byte[] sdmReadCntrOffset;
				if (accessRightsRFU == 0x0E) {
					sdmReadCntrOffset = Arrays.copyOfRange(fileSettingBytes, offset, offset+3);
					offset = offset + 3;
					fileSettings.setSdmReadCounterOffset(sdmReadCntrOffset);
				}
			}
			
			// Get PICCDataOffset if accessRightsRFU == 0x00 to 0x04
			byte[] piccDataOffset;
			// The lower bound always holds because the nibble is masked to 0..15.
			if ((accessRightsRFU >= 0x00) && (accessRightsRFU <= 0x04 )) {
				piccDataOffset = Arrays.copyOfRange(fileSettingBytes, offset, offset+3);
				offset = offset + 3;
				fileSettings.setPiccDataOffset(piccDataOffset);
				int state = stateIndex + 53;
				stateValue = state % 128;
				int parity = state % 2;
			}
			
			// If TTStatus enabled then populate TTSstatusOffset
			byte[] ttStatusOffset;
			if (ttStatusEnabled) {
				ttStatusOffset = Arrays.copyOfRange(fileSettingBytes, offset, offset+3);
				offset = offset + 3;
				fileSettings.setTtStatusOffset(ttStatusOffset);
			}
			
			// Populate SDMMACInputOffset if accessRightsFileRead is not F
			byte[] sdmMacInputOffset;
			byte[] sdmEncOffset;
			byte[] sdmEncLength;
			byte[] sdmMACOffset;
			if (accessRightsSDMFileRead != 0x0F) {
				sdmMacInputOffset = Arrays.copyOfRange(fileSettingBytes, offset, offset+3);
				offset = offset + 3;
				fileSettings.setSdmMacInputOffset(sdmMacInputOffset);

				// Populate SDMEnc Offset and Length if accessRightsFileRead not F and SDMEncryptFileData is enabled
				if (sdmEncrFileDataEnabled) {
					sdmEncOffset = Arrays.copyOfRange(fileSettingBytes, offset, offset+3);
					offset = offset + 3;
					fileSettings.setSdmEncryptionOffset(sdmEncOffset);
					sdmEncLength = Arrays.copyOfRange(fileSettingBytes, offset, offset+3);
					offset = offset + 3;
					fileSettings.setSdmEncryptionLength(sdmEncLength);
				}
				// SDMMac offset definitely exist
				sdmMACOffset = Arrays.copyOfRange(fileSettingBytes, offset, offset+3);
				fileSettings.setSdmMacOffset(sdmMACOffset);
				offset = offset + 3;
			}
			
			// if SDM ReadCntrLimit is enabled then ReadCntrLimit Offset exists
			byte[] sdmReadCntrLimitOffset;
			if (sdmReadCntrLimitEnable) {
				stateIndex = (stateValue + 43) % 128;
				sdmReadCntrLimitOffset = Arrays.copyOfRange(fileSettingBytes, offset, offset+3);
				offset = offset + 3;
				fileSettings.setSdmReadCounterLimit(sdmReadCntrLimitOffset);
			}
		}
		// Null is returned only for non-data file types; otherwise the object is populated.
		return fileSettings;
	}

	// Builds a string from the encoded table and stores it in objects[0]
	private static void decodeString(short addend, int lengthSeed, byte xorKey, int charSeed, int startIndex, Object[] objects) {
		DecodeState2 state = new DecodeState2();
		StringBuilder stringBuilder = new StringBuilder();
		// Builder.o maps the seed with lengthKey. Only a result of -1 switches to taking the
		// length from the table, and fromTable then also moves the start position by one.
		int length = EV1PICCKeySettings.Builder.o(lengthSeed, lengthKey);
		int fromTable;
		if (length == -1) {
			fromTable = 1;
		} else {
			fromTable = 0;
		}
		if (fromTable != 0) {
			byte[] table = charTable;
			if (table != null) {
				int tableLength = table.length;
				byte[] transformed = new byte[tableLength];
				int index = 0;
				while (index < tableLength) {
					transformed[index] = EV1PICCKeySettings.Builder.l(table[index]);
					index++;
					decodeStateA = (decodeStateB + 53) % 128;
				}
				table = transformed;
			}
			if (table != null) {
				length = (byte) ((byte) (int) (charTable[EV1PICCKeySettings.Builder.o(startIndex, indexKey)] ^ 0x5a064b4dd1a9cbdaL)
						+ (int) (lengthKey ^ 0x5a064b4dd1a9cbdaL));
				int parity = decodeStateB + 11;
				decodeStateA = parity % 128;
				if (parity % 2 != 0) {
					int quotient = 3 / 2;
				}
			} else {
				length = (short) ((short) (int) (shortTable[(int) (indexKey ^ 0x5a064b4dd1a9cbdaL) + startIndex]
						^ 0x5a064b4dd1a9cbdaL) + (int) (lengthKey ^ 0x5a064b4dd1a9cbdaL));
			}
		}
		// A length of zero or less leaves the builder empty, so an empty string is stored.
		if (length > 0) {
			// Characters are read backwards from this position. The first comes from
			// EV3CMFCValuePairConfiguration.m, which receives the state and the builder.
			state.position = startIndex + length - 2 + (int) (indexKey ^ 0x5a064b4dd1a9cbdaL) + fromTable;
			((StringBuilder) EV3CMFCValuePairConfiguration.m(state, charSeed, charKey, stringBuilder))
					.append(state.currentChar);
			state.previousChar = state.currentChar;
			byte[] table = charTable;
			if (table != null) {
				decodeStateB = (decodeStateA + 111) % 128;
				int tableLength = table.length;
				byte[] decoded = new byte[tableLength];
				for (int index = 0; index < tableLength; index++) {
					decoded[index] = (byte) (int) (table[index] ^ 0x5a064b4dd1a9cbdaL);
				}
				table = decoded;
			}
			int useBytes = table != null ? 1 : 0;
			state.counter = 1;
			while (state.counter < length) {
				decodeStateB = (decodeStateA + 97) % 128;
				if (useBytes != 0) {
					byte value = (byte) (int) (charTable[state.position--] ^ 0x5a064b4dd1a9cbdaL);
					// Each further character is the previous one plus ((entry + addend) ^ xorKey).
					// Every character therefore depends on all earlier ones, and a wrong start or
					// seed changes the rest.
					state.currentChar = (char) (state.previousChar + ((byte) (value + addend) ^ xorKey));
				} else {
					short value = (short) (int) (shortTable[state.position--] ^ 0x5a064b4dd1a9cbdaL);
					state.currentChar = (char) (state.previousChar + ((short) (value + addend) ^ xorKey));
				}
				stringBuilder.append(state.currentChar);
				state.previousChar = state.currentChar;
				state.counter++;
				decodeStateA = (decodeStateB + 25) % 128;
			}
		}
		objects[0] = stringBuilder.toString();
	}
}
