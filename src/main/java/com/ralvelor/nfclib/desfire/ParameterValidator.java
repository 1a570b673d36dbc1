/*
 * Holds static guard methods: each returns normally when its argument passes and throws
 * UsageException with a short message otherwise. Several methods only delegate to a shared check.
 * As a result, DESFire and MFC mapping file numbers share the 0 to 31 range, and DUOX CA root keys
 * share the 0 to 15 key range. Checks run in order, so a null argument fails on its null check
 * before any range or type check is reached.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.exceptions.UsageException;

/**
 * Argument checks of the DESFire family commands; each throws UsageException.
 */
final class ParameterValidator {

	private static final int MAX_FILE_NUMBER = 31;
	private static final int MAX_KEY_NUMBER = 15;

	private ParameterValidator() {
	}

	static void validateNotNull(Object value) {
		if (value == null) {
			throw new UsageException("Parameter is null");
		}
	}

	static void validateNonNegative(int value, String name) {
		if (value < 0) {
			throw new UsageException(name + " is negative");
		}
	}

	static void validateParameterLength(String name, int length, int expected) {
		if (length != expected) {
			throw new UsageException(name + " must be " + expected + " bytes");
		}
	}

	static void validateFileNumber(int fileNo) {
		if (fileNo < 0 || fileNo > MAX_FILE_NUMBER) {
			throw new UsageException("File number out of range: " + fileNo);
		}
	}

	static void validateFileNumberForDESFire(int fileNo) {
		validateFileNumber(fileNo);
	}

	static void validateFileNumberForMFCMapping(int fileNo) {
		validateFileNumber(fileNo);
	}

	static void validateKeyNumberForMifareDUOX(int keyNo) {
		if (keyNo < 0 || keyNo > MAX_KEY_NUMBER) {
			throw new UsageException("Key number out of range: " + keyNo);
		}
	}

	static void validateCARootKeyNumberForMifareDUOX(int keyNo) {
		validateKeyNumberForMifareDUOX(keyNo);
	}

	/**
	 * Key numbers of GetKeyVersion: the low six bits select the key (0..13), the upper bits the
	 * key set.
	 */
	static void validateGetKeyVersionKeyNumber(byte keyNo) {
		// Masking with 0x3F also removes the sign extension of negative bytes: (byte) 0xC2 masks
		// to 2 and passes, while 0x4E masks to 14 and fails.
		if ((keyNo & 0x3F) > 13) {
			throw new UsageException("Key number out of range: " + keyNo);
		}
	}

	/**
	 * Two bytes, and none of the IDs reserved by ISO 7816-4 (0000, 3F00, 3FFF, FFFF).
	 */
	static void validateISOFileID(byte[] fileId) {
		validateNotNull(fileId);
		// Any length other than 2 maps to -1, so it is refused along with the reserved IDs. For
		// example, {0xE1, 0x04} gives 0xE104 and passes, and {0x3F, 0x00} gives 0x3F00 and fails.
		int id = fileId.length == 2 ? (fileId[0] & 0xFF) << 8 | fileId[1] & 0xFF : -1;
		if (id == -1 || id == 0x0000 || id == 0x3F00 || id == 0x3FFF || id == 0xFFFF) {
			throw new UsageException("Invalid ISO file ID");
		}
	}

	/**
	 * An uncompressed EC point: 04 || X || Y, or X || Y.
	 */
	static void validatePublicKey(byte[] publicKey) {
		validateNotNull(publicKey);
		// Only the length is checked; the prefix byte and the coordinates themselves are not
		// examined.
		if (publicKey.length != 65 && publicKey.length != 64) {
			throw new UsageException("Invalid public key length: " + publicKey.length);
		}
	}

	static void validateReadDataParams(MFPCard.CommunicationMode commMode, byte fileNo, int offset, int length,
			int fileSize) {
		validateNotNull(commMode);
		// A null mode fails first as null, and then Unknown is refused before any number is
		// checked.
		if (commMode == MFPCard.CommunicationMode.Unknown) {
			throw new UsageException("Unknown communication mode");
		}
		// The byte is widened with its sign, so file numbers from 0x80 upward become negative and
		// fail the range check.
		validateFileNumber(fileNo);
		// Offset and length may be zero, and no upper bound is checked here.
		validateNonNegative(offset, "Offset");
		validateNonNegative(length, "Length");
	}

	static void validateReadDataParamsWithFileSettings(byte fileNo, int offset, int length,
			MFPDESFireFile.FileSettings fileSettings) {
		validateNotNull(fileSettings);
		// The communication mode comes from the settings, so settings whose mode is Unknown are
		// refused.
		validateReadDataParams(fileSettings.getCommunicationMode(), fileNo, offset, length, 0);
	}

	static void validateSetFailedAuthenticationParams(boolean isLimited, int limit, int decrement) {
		// Nothing is checked when the counter is unlimited. When it is limited, limit and
		// decrement must each lie in 1 to 65535, so a limit of 1000 with decrement 10 passes and a
		// limit of 0 fails.
		if (isLimited && (limit <= 0 || limit > 0xFFFF || decrement <= 0 || decrement > 0xFFFF)) {
			throw new UsageException("Invalid failed authentication counter limit or decrement");
		}
	}

	static void validateSetValueConfigParams(ValueFileConfigurationStructure configuration) {
		validateNotNull(configuration);
	}

	static void validateFileRenamingConfiguration(FileRenamingConfigurationStructure configuration) {
		validateNotNull(configuration);
		validateFileNumber(configuration.getFirstFileOldNumber());
		validateFileNumber(configuration.getFirstFileNewNumber());
		// A second new number of -1 skips both second-file checks, so only the first pair is
		// validated.
		if (configuration.getSecondFileNewNumber() != -1) {
			validateFileNumber(configuration.getSecondFileOldNumber());
			validateFileNumber(configuration.getSecondFileNewNumber());
		}
	}

	static void validateEV3CValueFileType(DESFireEV3CFile.EV3CFileSettings settings) {
		validateNotNull(settings);
		// Only the Value type passes; every other EV3 file type is refused.
		if (settings.type != DESFireEV3File.EV3FileType.Value) {
			throw new UsageException("Not a value file");
		}
	}

	static void validateFileSettingsForDESFireEV3C(DESFireEV3CFile.EV3CFileSettings settings) {
		validateNotNull(settings);
	}

	static void validateFileSettingsForDUOX(MifareDUOXFile.DUOXFileSettings settings) {
		validateNotNull(settings);
	}

	/**
	 * Value and transaction MAC files have no ISO file ID.
	 */
	static void validateValueFileCreationWithISOFID(DESFireEV3File.EV3FileType type) {
		if (type == DESFireEV3File.EV3FileType.Value) {
			throw new UsageException("A value file takes no ISO file ID");
		}
	}

	static void validateValueFileCreationWithISOFID(MifareDUOXFile.MifareDUOXFileType type) {
		if (type == MifareDUOXFile.MifareDUOXFileType.Value) {
			throw new UsageException("A value file takes no ISO file ID");
		}
	}

	static void validateTMACFileCreationWithISOFID(DESFireEV3File.EV3FileType type) {
		if (type == DESFireEV3File.EV3FileType.TransactionMac) {
			throw new UsageException("A transaction MAC file takes no ISO file ID");
		}
	}

	static void validateTMACFileCreationWithISOFID(MifareDUOXFile.MifareDUOXFileType type) {
		if (type == MifareDUOXFile.MifareDUOXFileType.TransactionMac) {
			throw new UsageException("A transaction MAC file takes no ISO file ID");
		}
	}

	static void validateMFCSupportEnabled(EV3CMFCState state) {
		// Only Unlocked passes; any other state, including null, is refused.
		if (state != EV3CMFCState.Unlocked) {
			throw new UsageException("MIFARE Classic support is not enabled");
		}
	}

	static void validateMFCValuePairConfigurationLength(int length) {
		// Zero and negative lengths are refused, and there is no upper bound.
		if (length <= 0) {
			throw new UsageException("No value pair configuration given");
		}
	}

	static void validateCreateMISmartApplicationParameters(EV3ApplicationKeySettings settings, byte[] smartAppData,
			byte[] encryptedSmartKeyData) {
		validateNotNull(settings);
		validateNotNull(smartAppData);
		validateNotNull(encryptedSmartKeyData);
	}
}
