/*
 * Models the settings of a prime-card file as typed objects. FileType turns the card's file-type
 * byte into an enum, and each concrete settings class fixes that type in its constructor. Each
 * class passes the four access-right bytes to the inherited DESFireFile.FileSettings, which holds
 * them. Data sizes, record counts, key type and key version are filled in through setters after
 * construction, while value-file limits and the transaction MAC flags are final and set only by
 * the constructor. toByteArray goes the other way, turning a settings object back into bytes for a
 * command.
 */
package com.ralvelor.nfclib.desfire;

/**
 * File settings of prime cards (DESFire Light, NTAG 424 DNA): type, communication mode and the
 * four access rights (key numbers; 0xE free, 0xF never). DataFileSettings' static methods are
 * string-decoder helpers whose tables are not in the project.
 */
public class MFPDESFireFile {

	public enum FileType {
		/**
		 * Each constant carries the file-type byte the card uses; 0x01 and 0x03 have no constant
		 * of their own.
		 */
		DATA_FILE((byte) 0x00), VALUE_FILE((byte) 0x02), RECORD_FILE((byte) 0x04), TRANSACTION_MAC_FILE((byte) 0x05);

		private final byte value;

		FileType(byte value) {
			this.value = value;
		}

		public byte getFileType() {
			return value;
		}

		/**
		 * Linear (3) and cyclic (4) record files are both record files; other unknown types give
		 * null.
		 */
		public static FileType get(byte value) {
			// This check runs before the loop because no constant has value 0x03: get((byte) 0x03)
			// and get((byte) 0x04) both return RECORD_FILE, so a parsed record file no longer
			// tells whether it came from byte 3 or 4.
			if (value == 0x03) {
				return RECORD_FILE;
			}
			for (FileType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			// Any other byte, 0x01 among them, gives null, so callers must check the result before
			// using it.
			return null;
		}
	}

	/**
	 * Subclasses choose fileType; the read, write, read-write and change bytes sit in the
	 * superclass fields that the getters below return.
	 */
	public abstract static class FileSettings extends DESFireFile.FileSettings {
		final FileType fileType;
		final MFPCard.CommunicationMode communicationMode;

		FileSettings(FileType fileType, MFPCard.CommunicationMode communicationMode, byte readAccess,
				byte writeAccess, byte readWriteAccess, byte changeAccess) {
			super(readAccess, writeAccess, readWriteAccess, changeAccess);
			this.fileType = fileType;
			this.communicationMode = communicationMode;
		}

		public FileType getFileType() {
			return fileType;
		}

		public MFPCard.CommunicationMode getCommunicationMode() {
			return communicationMode;
		}

		public byte getReadAccess() {
			return readAccess;
		}

		public byte getWriteAccess() {
			return writeAccess;
		}

		public byte getReadWriteAccess() {
			return readWriteAccess;
		}

		public byte getChangeAccess() {
			return changeAccess;
		}

		/**
		 * File option (communication mode) and access rights as ChangeFileSettings and CreateFile
		 * send them: RW << 4 | Change, then Read << 4 | Write.
		 */
		public static byte[] toByteArray(FileSettings settings) {
			// Because the method is static it takes the object explicitly, and a null settings
			// throws NullPointerException at the field read. The output is one byte longer than
			// whatever accessRightBytes returns.
			return DESFireEV1.concat(new byte[] { MFPCardHelper.getCommunicationCodeValue(settings.communicationMode) },
					settings.accessRightBytes());
		}
	}

	public static class DataFileSettings extends FileSettings {
		/**
		 * Stays 0 until setFileSize is called, since the constructor takes no size.
		 */
		public int fileSize;

		public DataFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess) {
			super(FileType.DATA_FILE, communicationMode, readAccess, writeAccess, readWriteAccess, changeAccess);
		}

		public void setFileSize(int fileSize) {
			this.fileSize = fileSize;
		}

		public static char h(char value) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static char toChar(char value) {
			return h(value);
		}

		public static char unmask(char value) {
			return h(value);
		}

		public static char unmaskChar(char value) {
			return h(value);
		}
	}

	public static class ValueFileSettings extends FileSettings {
		/**
		 * All five are public and final, fixed once by the constructor; only getValueEnabled also
		 * has a getter.
		 */
		public final int lowerLimit;
		public final int upperLimit;
		public final int limitedCreditValue;
		public final boolean limitedCreditValueEnabled;
		public final boolean getValueEnabled;

		public ValueFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int lowerLimit, int upperLimit, int limitedCreditValue,
				boolean limitedCreditValueEnabled, boolean getValueEnabled) {
			super(FileType.VALUE_FILE, communicationMode, readAccess, writeAccess, readWriteAccess, changeAccess);
			this.lowerLimit = lowerLimit;
			this.upperLimit = upperLimit;
			this.limitedCreditValue = limitedCreditValue;
			this.limitedCreditValueEnabled = limitedCreditValueEnabled;
			this.getValueEnabled = getValueEnabled;
		}

		public boolean isGetValueEnabled() {
			return getValueEnabled;
		}
	}

	public static class RecordFileSettings extends FileSettings {
		/**
		 * All three stay 0 until their setters run, since the constructor takes none of them.
		 */
		public int recordSize;
		public int maxNumberOfRecords;
		public int currentNumberOfRecords;

		public RecordFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess) {
			super(FileType.RECORD_FILE, communicationMode, readAccess, writeAccess, readWriteAccess, changeAccess);
		}

		public void setRecordSize(int recordSize) {
			this.recordSize = recordSize;
		}

		public void setMaxNumberOfRecords(int maxNumberOfRecords) {
			this.maxNumberOfRecords = maxNumberOfRecords;
		}

		public void setCurrentNumberOfRecords(int currentNumberOfRecords) {
			this.currentNumberOfRecords = currentNumberOfRecords;
		}
	}

	/**
	 * Transaction MAC file: TMC limit (file option bit 5) and exclusion of unauthenticated
	 * operations (bit 4), key type and version.
	 */
	public static class TransactionMACFileSettings extends FileSettings {
		public final boolean isTMCLimitConfigEnabled;
		public final boolean isExcludeUnAuthenticatedOpEnabled;
		/**
		 * The array is stored and returned by reference, so later changes by the caller show
		 * through getTMCLimit.
		 */
		private final byte[] tmcLimit;
		/**
		 * Starts as AES unless setKeyType replaces it; mTmKeyVersion starts at 0.
		 */
		public MFPCard.KeyType keyType = MFPCard.KeyType.AES;
		public byte mTmKeyVersion;

		/**
		 * The parameters come as read, read-write, write, change, which is unlike the other
		 * constructors here. The super call below reorders them, so callers must pass read-write
		 * before write.
		 */
		public TransactionMACFileSettings(MFPCard.CommunicationMode communicationMode, boolean tmcLimitConfigEnabled,
				boolean excludeUnAuthenticatedOpEnabled, byte readAccess, byte readWriteAccess, byte writeAccess,
				byte changeAccess, byte[] tmcLimit) {
			super(FileType.TRANSACTION_MAC_FILE, communicationMode, readAccess, writeAccess, readWriteAccess,
					changeAccess);
			this.isTMCLimitConfigEnabled = tmcLimitConfigEnabled;
			this.isExcludeUnAuthenticatedOpEnabled = excludeUnAuthenticatedOpEnabled;
			this.tmcLimit = tmcLimit;
		}

		public boolean isTMCLimitConfigEnabled() {
			return isTMCLimitConfigEnabled;
		}

		public boolean isExcludeUnAuthenticatedOpEnabled() {
			return isExcludeUnAuthenticatedOpEnabled;
		}

		public byte[] getTMCLimit() {
			return tmcLimit;
		}

		public MFPCard.KeyType getKeyType() {
			return keyType;
		}

		public void setKeyType(MFPCard.KeyType keyType) {
			this.keyType = keyType;
		}

		public byte getTmKeyVersion() {
			return mTmKeyVersion;
		}

		public void setTmKeyVersion(byte version) {
			mTmKeyVersion = version;
		}
	}
}
