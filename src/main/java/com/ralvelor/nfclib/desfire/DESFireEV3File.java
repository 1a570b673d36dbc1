/*
 * Holds the settings objects that describe EV2 and EV3 files before they are created or after
 * their settings are read. EV3FileType maps the type byte to an enum constant. EV3FileSettings
 * adds the type and communication setting to the four access-right key numbers inherited from
 * DESFireFile.FileSettings, and its toByteArray puts the file option byte in front of the two
 * access-right bytes. The concrete classes add each file type's own fields. Each short constructor
 * delegates to its long one with zero additional access conditions and null rights. The SDM and
 * counter-limit values are not constructor arguments; they are filled in afterwards through
 * setters.
 */
package com.ralvelor.nfclib.desfire;

/**
 * File settings of DESFire EV2/EV3 files: the EV1 settings plus additional access rights, secure
 * dynamic messaging (SDM) of standard data files and the transaction MAC file's counter limit.
 */
public class DESFireEV3File extends DESFireFile {

	/**
	 * The byte values match DESFireFile.FileType one for one (0x00 to 0x05), so a type byte read
	 * from a card maps to the same position in either enum.
	 */
	public enum EV3FileType {
		DataStandard((byte) 0x00), DataBackup((byte) 0x01), Value((byte) 0x02), RecordLinear((byte) 0x03),
		RecordCyclic((byte) 0x04), TransactionMac((byte) 0x05);

		public final byte mValue;

		EV3FileType(byte value) {
			mValue = value;
		}

		/**
		 * This is a linear scan over values(). Any byte outside 0x00 to 0x05 gives null, so a
		 * caller that switches on the result must check for null first, because a Java switch on a
		 * null enum throws NullPointerException.
		 */
		public static EV3FileType get(byte value) {
			for (EV3FileType type : values()) {
				if (type.mValue == value) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * Type, communication setting and access rights common to every file.
	 */
	public abstract static class EV3FileSettings extends DESFireFile.FileSettings {
		/**
		 * Both fields are final and set once by the constructor. A subclass fixes the type and the
		 * caller supplies only the communication setting.
		 */
		public final EV3FileType type;
		public final IDESFireEV1.CommunicationType comSettings;

		EV3FileSettings(EV3FileType type, IDESFireEV1.CommunicationType comSettings, byte readAccess,
				byte writeAccess, byte readWriteAccess, byte changeAccess) {
			super(readAccess, writeAccess, readWriteAccess, changeAccess);
			this.type = type;
			this.comSettings = comSettings;
		}

		public EV3FileType getType() {
			return type;
		}

		public IDESFireEV1.CommunicationType getComSettings() {
			return comSettings;
		}

		/**
		 * File option (communication setting) and the two access right bytes.
		 */
		public static byte[] toByteArray(EV3FileSettings settings) {
			// The result is three bytes: option, then read-write and change, then read and write.
			// For example, read 1, write 2, read-write 3 and change 0 give option, 0x30, 0x12. A
			// null comSettings throws NullPointerException here.
			return DESFireEV1.concat(new byte[] { settings.comSettings.mValue }, settings.accessRightBytes());
		}
	}

	/**
	 * Standard and backup data files: size, additional access rights and SDM settings.
	 */
	public abstract static class EV3DataFileSettings extends EV3FileSettings {
		/**
		 * The size, the additional access condition count and the additional rights array are
		 * final. All SDM state below is mutable and starts false or null until a setter runs.
		 */
		final int fileSize;
		final byte numberOfAdditionalAccessConditions;
		final byte[] numberOfAdditionalAccessRights;
		/**
		 * None of the SDM flags or offsets is checked against the others or against fileSize.
		 * Enabling SDM does not fill in any offset, and an offset can be set while its flag stays
		 * false.
		 */
		boolean isSDMEnabled;
		boolean isUIDMirroringEnabled;
		boolean isSDMReadCounterEnabled;
		boolean isSDMReadCounterLimitEnabled;
		boolean isSDMEncryptFileDataEnabled;
		byte[] sdmAccessRights;
		byte[] uidOffset;
		byte[] sdmReadCounterOffset;
		byte[] piccDataOffset;
		byte[] sdmMacInputOffset;
		byte[] sdmEncryptionOffset;
		byte[] sdmEncryptionLength;
		byte[] sdmMacOffset;
		byte[] sdmReadCounterLimit;

		/**
		 * The constructor is package-private, so only the Std and Backup subclasses in this
		 * package create data settings, and each of them fixes the type to DataStandard or
		 * DataBackup.
		 */
		EV3DataFileSettings(EV3FileType type, IDESFireEV1.CommunicationType comSettings, byte readAccess,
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

		public byte[] getSdmAccessRights() {
			return sdmAccessRights;
		}

		/**
		 * The setters store the caller's array itself rather than a copy, so a later change to
		 * that array shows up in these settings.
		 */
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
	}

	public static class StdEV3DataFileSettings extends EV3DataFileSettings {
		public StdEV3DataFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int fileSize) {
			// This is the form without additional access rights: it passes 0 conditions and a null
			// rights array to the full constructor.
			this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, fileSize, (byte) 0, null);
		}

		public StdEV3DataFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int fileSize, byte numberOfAdditionalAccessConditions,
				byte[] numberOfAdditionalAccessRights) {
			super(EV3FileType.DataStandard, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, fileSize,
					numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
		}
	}

	public static class BackupEV3DataFileSettings extends EV3DataFileSettings {
		public BackupEV3DataFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int fileSize) {
			// This mirrors the standard-file short constructor and differs only in the DataBackup
			// type chosen by the full constructor.
			this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, fileSize, (byte) 0, null);
		}

		public BackupEV3DataFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int fileSize, byte numberOfAdditionalAccessConditions,
				byte[] numberOfAdditionalAccessRights) {
			super(EV3FileType.DataBackup, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, fileSize,
					numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
		}
	}

	/**
	 * Every value-file field is final and set only through the constructors; unlike the data
	 * settings there are no setters. The limits and the credit value are plain ints, and no range
	 * or lower-below-upper check happens here.
	 */
	public static class ValueFileSettings extends EV3FileSettings {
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
			// This delegates with 0 additional access conditions and null rights.
			this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, lowerLimit, upperLimit,
					limitedCreditValue, limitedCreditValueEnabled, getFreeValueEnabled, (byte) 0, null);
		}

		public ValueFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int lowerLimit, int upperLimit, int limitedCreditValue,
				boolean limitedCreditValueEnabled, boolean getFreeValueEnabled, byte numberOfAdditionalAccessConditions,
				byte[] numberOfAdditionalAccessRights) {
			super(EV3FileType.Value, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess);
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
	 * This class shadows the inherited DESFireFile.RecordFileSettings inside DESFireEV3File, so an
	 * unqualified RecordFileSettings here means this class. It extends EV3FileSettings, so
	 * DESFireFile.RecordFileSettings.toByteArray does not accept it.
	 */
	public static class RecordFileSettings extends EV3FileSettings {
		final int recordSize;
		final int maxNumberOfRecords;
		/**
		 * The current record count is stored next to the maximum, but nothing checks that it stays
		 * at or below maxNumberOfRecords.
		 */
		final int currentNumberOfRecords;
		final byte numberOfAdditionalAccessConditions;
		final byte[] numberOfAdditionalAccessRights;

		/**
		 * The constructor is package-private and takes the type, so only the Linear and Cyclic
		 * subclasses choose between RecordLinear and RecordCyclic.
		 */
		RecordFileSettings(EV3FileType type, IDESFireEV1.CommunicationType comSettings, byte readAccess,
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
			// This delegates with zero additional access conditions and null rights, the same as
			// the other short constructors.
			this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, recordSize, maxNumberOfRecords,
					currentNumberOfRecords, (byte) 0, null);
		}

		public LinearRecordFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int recordSize, int maxNumberOfRecords,
				int currentNumberOfRecords, byte numberOfAdditionalAccessConditions,
				byte[] numberOfAdditionalAccessRights) {
			super(EV3FileType.RecordLinear, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
					recordSize, maxNumberOfRecords, currentNumberOfRecords, numberOfAdditionalAccessConditions,
					numberOfAdditionalAccessRights);
		}
	}

	public static class CyclicRecordFileSettings extends RecordFileSettings {
		public CyclicRecordFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int recordSize, int maxNumberOfRecords,
				int currentNumberOfRecords) {
			// This passes the same defaults as the linear short constructor; only the RecordCyclic
			// type differs.
			this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, recordSize, maxNumberOfRecords,
					currentNumberOfRecords, (byte) 0, null);
		}

		public CyclicRecordFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int recordSize, int maxNumberOfRecords,
				int currentNumberOfRecords, byte numberOfAdditionalAccessConditions,
				byte[] numberOfAdditionalAccessRights) {
			super(EV3FileType.RecordCyclic, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
					recordSize, maxNumberOfRecords, currentNumberOfRecords, numberOfAdditionalAccessConditions,
					numberOfAdditionalAccessRights);
		}
	}

	/**
	 * Transaction MAC file: key option and version, and the optional transaction MAC counter limit.
	 */
	public static class EV3TransactionMacFileSettings extends EV3FileSettings {
		/**
		 * The key option and version are final. The counter-limit flag and value are private and
		 * mutable and change only through their setters.
		 */
		final byte tmKeyOption;
		final byte tmKeyVersion;
		private boolean isTMCLimitEnabled;
		private byte[] tmcLimit;

		public EV3TransactionMacFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess,
				byte writeAccess, byte readWriteAccess, byte changeAccess, byte tmKeyOption, byte tmKeyVersion) {
			super(EV3FileType.TransactionMac, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess);
			this.tmKeyOption = tmKeyOption;
			this.tmKeyVersion = tmKeyVersion;
		}

		public boolean isTMCLimitEnabled() {
			return isTMCLimitEnabled;
		}

		/**
		 * The flag and the limit are independent. Enabling the limit does not set a value, and
		 * setting a value does not enable it, so a caller has to keep the two consistent.
		 */
		public void setTMCLimitEnabled(boolean enabled) {
			isTMCLimitEnabled = enabled;
		}

		public byte[] getTmcLimit() {
			return tmcLimit;
		}

		/**
		 * The array is stored as given, not copied.
		 */
		public void setTmcLimit(byte[] tmcLimit) {
			this.tmcLimit = tmcLimit;
		}
	}
}
