/*
 * Holds the settings of MIFARE DUOX files as objects, one class per file type, and each class
 * fixes its MifareDUOXFileType byte in its constructor. Every class passes the four access-right
 * bytes to the inherited DESFireFile.FileSettings. Data, value and record settings also carry a
 * count of additional access conditions and an array of extra rights, which the shorter
 * constructors set to 0 and null by delegating to the longer ones. Fields given to a constructor
 * are final, while SDM options, CRL rules and transaction MAC details are mutable and start at
 * false, null or 0 until their setters run. toByteArray turns any of them back into the
 * file-option byte followed by the access-right bytes.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.KeyType;

/**
 * File settings of MIFARE DUOX files: the EV3 settings plus GPIO status mirroring, certificate
 * revocation list (CRL) data files and transaction MAC or signature files. The static methods of
 * DUOXFileSettings are string-decoder helpers whose tables are not in the project.
 */
public class MifareDUOXFile {

	public enum MifareDUOXFileType {
		/**
		 * Unlike the prime FileType, linear (0x03) and cyclic (0x04) record files keep separate
		 * constants here, and DataBackup has its own byte, 0x01.
		 */
		DataStandard((byte) 0x00), DataBackup((byte) 0x01), Value((byte) 0x02), RecordLinear((byte) 0x03),
		RecordCyclic((byte) 0x04), TransactionMac((byte) 0x05);

		public final byte mValue;

		MifareDUOXFileType(byte value) {
			mValue = value;
		}

		/**
		 * A linear search over the six constants. For example, get((byte) 0x03) gives
		 * RecordLinear, while 0x06 or any other byte not listed gives null, which callers must
		 * handle.
		 */
		public static MifareDUOXFileType get(byte value) {
			for (MifareDUOXFileType type : values()) {
				if (type.mValue == value) {
					return type;
				}
			}
			return null;
		}
	}

	public abstract static class DUOXFileSettings extends DESFireFile.FileSettings {
		/**
		 * Both fields are public and final, set once through the subclass constructor, so neither
		 * changes after construction.
		 */
		public final MifareDUOXFileType type;
		public final IDESFireEV1.CommunicationType comSettings;

		DUOXFileSettings(MifareDUOXFileType type, IDESFireEV1.CommunicationType comSettings, byte readAccess,
				byte writeAccess, byte readWriteAccess, byte changeAccess) {
			// The access bytes go to the superclass, which stores them; only the type and
			// communication setting are kept in this class.
			super(readAccess, writeAccess, readWriteAccess, changeAccess);
			this.type = type;
			this.comSettings = comSettings;
		}

		public MifareDUOXFileType getType() {
			return type;
		}

		public IDESFireEV1.CommunicationType getComSettings() {
			return comSettings;
		}

		/**
		 * File option (communication setting) and the two access right bytes.
		 */
		public static byte[] toByteArray(DUOXFileSettings settings) {
			// The communication type's own mValue byte is used directly as the file option, so the
			// output is one byte plus whatever accessRightBytes returns. A null comSettings throws
			// NullPointerException here.
			return DESFireEV1.concat(new byte[] { settings.comSettings.mValue }, settings.accessRightBytes());
		}

		public static char p(int value, int offset, long key) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static char cipherChar(int value, int offset, long key) {
			return p(value, offset, key);
		}

		public static char decodeChar(int value, int offset, long key) {
			return p(value, offset, key);
		}

		public static char mixChar(int value, int offset, long key) {
			return p(value, offset, key);
		}

		public static char shiftChar(int value, int offset, long key) {
			return p(value, offset, key);
		}

		public static char unmaskChar(int value, int offset, long key) {
			return p(value, offset, key);
		}

		public static char unscramble(int value, int offset, long key) {
			return p(value, offset, key);
		}
	}

	public abstract static class DUOXDataFileSettings extends DUOXFileSettings {
		/**
		 * fileSize and the two additional-access fields are final. Every field declared after them
		 * is mutable and package-visible, so code in this package can write those fields directly
		 * as well as through the setters.
		 */
		final int fileSize;
		final byte numberOfAdditionalAccessConditions;
		/**
		 * This is the array of extra rights that goes with the count above. The short constructors
		 * leave the array null and the count at 0.
		 */
		final byte[] numberOfAdditionalAccessRights;
		/**
		 * The six flags start false and are changed only by their setters or by direct writes from
		 * this package.
		 */
		boolean isSDMEnabled;
		boolean isUIDMirroringEnabled;
		boolean isSDMReadCounterEnabled;
		boolean isSDMReadCounterLimitEnabled;
		boolean isSDMEncryptFileDataEnabled;
		boolean isGpioStatusEnabled;
		byte[] sdmAccessRights;
		/**
		 * Each offset, length and limit is kept as the raw byte array handed to its setter, not
		 * parsed into an int. It starts null, and its getter returns that same reference, so a
		 * caller that never set it gets null rather than an empty array.
		 */
		byte[] uidOffset;
		byte[] sdmReadCounterOffset;
		byte[] piccDataOffset;
		byte[] sdmMacInputOffset;
		byte[] sdmEncryptionOffset;
		byte[] sdmEncryptionLength;
		byte[] sdmMacOffset;
		byte[] sdmReadCounterLimit;
		byte[] gpioStatusOffset;

		DUOXDataFileSettings(MifareDUOXFileType type, IDESFireEV1.CommunicationType comSettings, byte readAccess,
				byte writeAccess, byte readWriteAccess, byte changeAccess, int fileSize,
				byte numberOfAdditionalAccessConditions, byte[] numberOfAdditionalAccessRights) {
			super(type, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess);
			this.fileSize = fileSize;
			this.numberOfAdditionalAccessConditions = numberOfAdditionalAccessConditions;
			this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
		}

		public int getFileSize() {
			return fileSize;
		}

		public byte getNumberOfAdditionalAccessConditions() {
			return numberOfAdditionalAccessConditions;
		}

		public byte[] getNumberOfAdditionalAccessRights() {
			return numberOfAdditionalAccessRights;
		}

		public boolean isSDMEnabled() {
			return isSDMEnabled;
		}

		/**
		 * Setting a flag leaves the matching offset arrays untouched; those are set separately
		 * through their own setters.
		 */
		public void setSDMEnabled(boolean enabled) {
			isSDMEnabled = enabled;
		}

		public boolean isUIDMirroringEnabled() {
			return isUIDMirroringEnabled;
		}

		public void setUIDMirroringEnabled(boolean enabled) {
			isUIDMirroringEnabled = enabled;
		}

		public boolean isSDMReadCounterEnabled() {
			return isSDMReadCounterEnabled;
		}

		public void setSDMReadCounterEnabled(boolean enabled) {
			isSDMReadCounterEnabled = enabled;
		}

		public boolean isSDMReadCounterLimitEnabled() {
			return isSDMReadCounterLimitEnabled;
		}

		public void setSDMReadCounterLimitEnabled(boolean enabled) {
			isSDMReadCounterLimitEnabled = enabled;
		}

		public boolean isSDMEncryptFileDataEnabled() {
			return isSDMEncryptFileDataEnabled;
		}

		public void setSDMEncryptFileDataEnabled(boolean enabled) {
			isSDMEncryptFileDataEnabled = enabled;
		}

		public boolean isGpioStatusEnabled() {
			return isGpioStatusEnabled;
		}

		public void setGpioStatusEnabled(boolean enabled) {
			isGpioStatusEnabled = enabled;
		}

		public byte[] getSdmAccessRights() {
			return sdmAccessRights;
		}

		public void setSdmAccessRights(byte[] value) {
			sdmAccessRights = value;
		}

		public byte[] getUidOffset() {
			return uidOffset;
		}

		public void setUidOffset(byte[] value) {
			uidOffset = value;
		}

		public byte[] getSdmReadCounterOffset() {
			return sdmReadCounterOffset;
		}

		public void setSdmReadCounterOffset(byte[] value) {
			sdmReadCounterOffset = value;
		}

		public byte[] getPiccDataOffset() {
			return piccDataOffset;
		}

		public void setPiccDataOffset(byte[] value) {
			piccDataOffset = value;
		}

		public byte[] getSdmMacInputOffset() {
			return sdmMacInputOffset;
		}

		public void setSdmMacInputOffset(byte[] value) {
			sdmMacInputOffset = value;
		}

		public byte[] getSdmEncryptionOffset() {
			return sdmEncryptionOffset;
		}

		public void setSdmEncryptionOffset(byte[] value) {
			sdmEncryptionOffset = value;
		}

		public byte[] getSdmEncryptionLength() {
			return sdmEncryptionLength;
		}

		public void setSdmEncryptionLength(byte[] value) {
			sdmEncryptionLength = value;
		}

		public byte[] getSdmMacOffset() {
			return sdmMacOffset;
		}

		public void setSdmMacOffset(byte[] value) {
			sdmMacOffset = value;
		}

		public byte[] getSdmReadCounterLimit() {
			return sdmReadCounterLimit;
		}

		public void setSdmReadCounterLimit(byte[] value) {
			sdmReadCounterLimit = value;
		}

		public byte[] getGpioStatusOffset() {
			return gpioStatusOffset;
		}

		public void setGpioStatusOffset(byte[] value) {
			gpioStatusOffset = value;
		}
	}

	/**
	 * A plain data file of type DataStandard; apart from that type, it adds nothing to
	 * DUOXDataFileSettings.
	 */
	public static class StdDataFileSettingsDUOX extends DUOXDataFileSettings {
		public StdDataFileSettingsDUOX(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int fileSize) {
			// Delegates with zero additional access conditions and a null rights array, so
			// getNumberOfAdditionalAccessRights returns null for objects built this way.
			this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, fileSize, (byte) 0, null);
		}

		public StdDataFileSettingsDUOX(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int fileSize, byte numberOfAdditionalAccessConditions,
				byte[] numberOfAdditionalAccessRights) {
			super(MifareDUOXFileType.DataStandard, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
					fileSize, numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
		}
	}

	/**
	 * The same as the standard settings, except that the type byte is DataBackup (0x01).
	 */
	public static class BackupDataFileSettingsDUOX extends DUOXDataFileSettings {
		public BackupDataFileSettingsDUOX(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int fileSize) {
			this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, fileSize, (byte) 0, null);
		}

		public BackupDataFileSettingsDUOX(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int fileSize, byte numberOfAdditionalAccessConditions,
				byte[] numberOfAdditionalAccessRights) {
			super(MifareDUOXFileType.DataBackup, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
					fileSize, numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
		}
	}

	/**
	 * A data file holding a certificate revocation list: serial number size, signature key and
	 * the version rules.
	 */
	public abstract static class CRLFileSettings extends DUOXDataFileSettings {
		/**
		 * All five CRL settings start false or 0 and change only through the setters below; the
		 * constructor takes none of them.
		 */
		private boolean isCRLSignMonotonicCRLVersionRequired;
		private boolean isCRLVersionRequiredToIncrementBy1;
		private boolean isCertificateRevocationDisabled;
		private byte csnSize;
		private byte crlSignatureKey;

		/**
		 * The constructor is package-private, and the two subclasses pass DataStandard or
		 * DataBackup. As a result, getType on a CRL file reports the same type as a plain data
		 * file, and only an instanceof check on CRLFileSettings tells them apart.
		 */
		CRLFileSettings(MifareDUOXFileType type, IDESFireEV1.CommunicationType comSettings, byte readAccess,
				byte writeAccess, byte readWriteAccess, byte changeAccess, int fileSize,
				byte numberOfAdditionalAccessConditions, byte[] numberOfAdditionalAccessRights) {
			super(type, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, fileSize,
					numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
		}

		public boolean isCRLSignMonotonicCRLVersionRequired() {
			return isCRLSignMonotonicCRLVersionRequired;
		}

		public void setCRLSignMonotonicCRLVersionRequired(boolean required) {
			isCRLSignMonotonicCRLVersionRequired = required;
		}

		public boolean isCRLVersionRequiredToIncrementBy1() {
			return isCRLVersionRequiredToIncrementBy1;
		}

		public void setCRLVersionRequiredToIncrementBy1(boolean required) {
			isCRLVersionRequiredToIncrementBy1 = required;
		}

		public boolean isCertificateRevocationDisabled() {
			return isCertificateRevocationDisabled;
		}

		public void setCertificateRevocationDisabled(boolean disabled) {
			isCertificateRevocationDisabled = disabled;
		}

		public byte getCSNSize() {
			return csnSize;
		}

		public void setCSNSize(byte size) {
			csnSize = size;
		}

		public byte getCRLSignatureKey() {
			return crlSignatureKey;
		}

		public void setCRLSignatureKey(byte keyNo) {
			crlSignatureKey = keyNo;
		}
	}

	public static class StdDataCRLFileSettings extends CRLFileSettings {
		public StdDataCRLFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int fileSize) {
			this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, fileSize, (byte) 0, null);
		}

		public StdDataCRLFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int fileSize, byte numberOfAdditionalAccessConditions,
				byte[] numberOfAdditionalAccessRights) {
			super(MifareDUOXFileType.DataStandard, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
					fileSize, numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
		}
	}

	public static class BackupDataCRLFileSettings extends CRLFileSettings {
		public BackupDataCRLFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int fileSize) {
			this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, fileSize, (byte) 0, null);
		}

		public BackupDataCRLFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int fileSize, byte numberOfAdditionalAccessConditions,
				byte[] numberOfAdditionalAccessRights) {
			super(MifareDUOXFileType.DataBackup, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
					fileSize, numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
		}
	}

	/**
	 * The limits and flags are final and package-visible, with no public getter in this class, so
	 * only code in this package reads them.
	 */
	public static class ValueFileSettings extends DUOXFileSettings {
		final int lowerLimit;
		final int upperLimit;
		final int limitedCreditValue;
		final boolean limitedCreditValueEnabled;
		final boolean getFreeValueEnabled;
		final byte numberOfAdditionalAccessConditions;
		final byte[] numberOfAdditionalAccessRights;

		public ValueFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int lowerLimit, int upperLimit, int limitedCreditValue,
				boolean limitedCreditValueEnabled, boolean getFreeValueEnabled) {
			// Delegates with no additional access conditions: a count of 0 and a null rights
			// array.
			this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, lowerLimit, upperLimit,
					limitedCreditValue, limitedCreditValueEnabled, getFreeValueEnabled, (byte) 0, null);
		}

		public ValueFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int lowerLimit, int upperLimit, int limitedCreditValue,
				boolean limitedCreditValueEnabled, boolean getFreeValueEnabled, byte numberOfAdditionalAccessConditions,
				byte[] numberOfAdditionalAccessRights) {
			super(MifareDUOXFileType.Value, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess);
			this.lowerLimit = lowerLimit;
			this.upperLimit = upperLimit;
			this.limitedCreditValue = limitedCreditValue;
			this.limitedCreditValueEnabled = limitedCreditValueEnabled;
			this.getFreeValueEnabled = getFreeValueEnabled;
			this.numberOfAdditionalAccessConditions = numberOfAdditionalAccessConditions;
			this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
		}

		public byte getNumberOfAdditionalAccessConditions() {
			return numberOfAdditionalAccessConditions;
		}

		public byte[] getNumberOfAdditionalAccessRights() {
			return numberOfAdditionalAccessRights;
		}
	}

	/**
	 * The base for both record types. Unlike the prime RecordFileSettings, the record size and
	 * counts here are final constructor arguments with no setters.
	 */
	public static class RecordFileSettings extends DUOXFileSettings {
		final int recordSize;
		final int maxNumberOfRecords;
		final int currentNumberOfRecords;
		final byte numberOfAdditionalAccessConditions;
		final byte[] numberOfAdditionalAccessRights;

		/**
		 * The constructor is package-private. LinearRecordFileSettings passes RecordLinear and
		 * CyclicRecordFileSettings passes RecordCyclic, so getType reflects which of the two
		 * subclasses was built.
		 */
		RecordFileSettings(MifareDUOXFileType type, IDESFireEV1.CommunicationType comSettings, byte readAccess,
				byte writeAccess, byte readWriteAccess, byte changeAccess, int recordSize, int maxNumberOfRecords,
				int currentNumberOfRecords, byte numberOfAdditionalAccessConditions,
				byte[] numberOfAdditionalAccessRights) {
			super(type, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess);
			this.recordSize = recordSize;
			this.maxNumberOfRecords = maxNumberOfRecords;
			this.currentNumberOfRecords = currentNumberOfRecords;
			this.numberOfAdditionalAccessConditions = numberOfAdditionalAccessConditions;
			this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
		}

		public byte getNumberOfAdditionalAccessConditions() {
			return numberOfAdditionalAccessConditions;
		}

		public byte[] getNumberOfAdditionalAccessRights() {
			return numberOfAdditionalAccessRights;
		}
	}

	public static class LinearRecordFileSettings extends RecordFileSettings {
		public LinearRecordFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int recordSize, int maxNumberOfRecords,
				int currentNumberOfRecords) {
			// Delegates with zero additional access conditions and a null rights array.
			this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, recordSize, maxNumberOfRecords,
					currentNumberOfRecords, (byte) 0, null);
		}

		public LinearRecordFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int recordSize, int maxNumberOfRecords,
				int currentNumberOfRecords, byte numberOfAdditionalAccessConditions,
				byte[] numberOfAdditionalAccessRights) {
			super(MifareDUOXFileType.RecordLinear, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
					recordSize, maxNumberOfRecords, currentNumberOfRecords, numberOfAdditionalAccessConditions,
					numberOfAdditionalAccessRights);
		}
	}

	public static class CyclicRecordFileSettings extends RecordFileSettings {
		public CyclicRecordFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int recordSize, int maxNumberOfRecords,
				int currentNumberOfRecords) {
			this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, recordSize, maxNumberOfRecords,
					currentNumberOfRecords, (byte) 0, null);
		}

		public CyclicRecordFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int recordSize, int maxNumberOfRecords,
				int currentNumberOfRecords, byte numberOfAdditionalAccessConditions,
				byte[] numberOfAdditionalAccessRights) {
			// Passing RecordCyclic is the only difference from LinearRecordFileSettings.
			super(MifareDUOXFileType.RecordCyclic, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
					recordSize, maxNumberOfRecords, currentNumberOfRecords, numberOfAdditionalAccessConditions,
					numberOfAdditionalAccessRights);
		}
	}

	/**
	 * Transaction MAC (or signature) file: key type and version, counter limit, signature key and
	 * the map of files excluded from the transaction MAC input.
	 */
	public static class DUOXTransactionMacFileSettings extends DUOXFileSettings {
		/**
		 * Every field here starts at its default (false, null or 0) and is filled only through
		 * setters. The constructor takes just the communication type and the access rights.
		 */
		private boolean isTMCLimitEnabled;
		private byte[] tmcLimit;
		private boolean isTMIExclFileMapEnabled;
		private byte[] tmiExclFileMap;
		private boolean transactionMacMode;
		private boolean transactionSignatureMode;
		private byte transactionSignatureKeyNo;
		/**
		 * This KeyType is com.ralvelor.nfclib.KeyType from the import, not MFPCard.KeyType. It
		 * starts null, not AES as in the prime transaction MAC settings.
		 */
		private KeyType keyType;
		private byte tmKeyVersion;

		public DUOXTransactionMacFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess,
				byte writeAccess, byte readWriteAccess, byte changeAccess) {
			super(MifareDUOXFileType.TransactionMac, comSettings, readAccess, writeAccess, readWriteAccess,
					changeAccess);
		}

		public boolean isTMCLimitEnabled() {
			return isTMCLimitEnabled;
		}

		public void setTMCLimitEnabled(boolean enabled) {
			isTMCLimitEnabled = enabled;
		}

		/**
		 * Returns the same array that was passed to setTmcLimit, or null if it was never set.
		 */
		public byte[] getTmcLimit() {
			return tmcLimit;
		}

		public void setTmcLimit(byte[] limit) {
			tmcLimit = limit;
		}

		public boolean isTMIExclFileMapEnabled() {
			return isTMIExclFileMapEnabled;
		}

		public void setTMIExclFileMapEnabled(boolean enabled) {
			isTMIExclFileMapEnabled = enabled;
		}

		/**
		 * Null until setTMIExclFileMap runs. Setting the array does not set
		 * isTMIExclFileMapEnabled, which has its own setter.
		 */
		public byte[] getTMIExclFileMap() {
			return tmiExclFileMap;
		}

		public void setTMIExclFileMap(byte[] map) {
			tmiExclFileMap = map;
		}

		public void setTransactionMacMode(boolean macMode) {
			transactionMacMode = macMode;
		}

		public void setTransactionSignatureMode(boolean signatureMode) {
			transactionSignatureMode = signatureMode;
		}

		public void setTransactionSignatureKeyNo(byte keyNo) {
			transactionSignatureKeyNo = keyNo;
		}

		public void setKeyType(KeyType keyType) {
			this.keyType = keyType;
		}

		public void setTMKeyVersion(byte version) {
			tmKeyVersion = version;
		}
	}
}
