package com.ralvelor.nfclib.desfire;

/**
 * File types and access rights of DESFire files. The static methods of FileSettings are
 * string-decoder helpers whose tables are not in the project.
 */
public class DESFireFile {

	/**
	 * The file type byte of GetFileSettings and CreateFile.
	 */
	public enum FileType {
		DataStandard((byte) 0x00), DataBackup((byte) 0x01), Value((byte) 0x02), RecordLinear((byte) 0x03),
		RecordCyclic((byte) 0x04), TransactionMac((byte) 0x05);

		public final byte mValue;

		FileType(byte value) {
			mValue = value;
		}

		public static FileType get(byte value) {
			for (FileType type : values()) {
				if (type.mValue == value) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * Access rights of a file: the key numbers for read, write, read-write and change; 0xE means
	 * free access and 0xF none.
	 */
	public abstract static class FileSettings {
		public final byte readAccess;
		public final byte writeAccess;
		public final byte readWriteAccess;
		public final byte changeAccess;

		FileSettings(byte readAccess, byte writeAccess, byte readWriteAccess, byte changeAccess) {
			this.readAccess = readAccess;
			this.writeAccess = writeAccess;
			this.readWriteAccess = readWriteAccess;
			this.changeAccess = changeAccess;
		}

		/**
		 * The two access right bytes, LSB first: read-write and change, then read and write.
		 */
		byte[] accessRightBytes() {
			return new byte[] { (byte) (readWriteAccess << 4 | changeAccess & 0x0F),
					(byte) (readAccess << 4 | writeAccess & 0x0F) };
		}

		public static int computeCharOffset(int seed) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static int computeShift(int seed) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static int decodeKey(int seed) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static int deriveOffset(int seed) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static int deriveShift(int seed) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static int keyOffset(int seed) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static int transformSeed(int seed) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static int combine(Object state, Object value, Object left, Object right) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static int feistelRound(Object state, Object value, Object left, Object right) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static int feistelStep(Object state, Object value, Object left, Object right) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static int mix(Object state, Object value, Object left, Object right) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static int mixRound(Object state, Object value, Object left, Object right) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static int roundFunction(Object state, Object value, Object left, Object right) {
			throw new IllegalStateException("decoder table not in the project");
		}
	}

	/**
	 * Settings of a linear or cyclic record file: record size and maximum number of records.
	 */
	public static class RecordFileSettings extends FileSettings {
		final IDESFireEV1.CommunicationType comSettings;
		final int recordSize;
		final int maxNumberOfRecords;

		RecordFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
				byte readWriteAccess, byte changeAccess, int recordSize, int maxNumberOfRecords) {
			super(readAccess, writeAccess, readWriteAccess, changeAccess);
			this.comSettings = comSettings;
			this.recordSize = recordSize;
			this.maxNumberOfRecords = maxNumberOfRecords;
		}

		/**
		 * CreateRecordFile data after the file number: option, access rights, record size and
		 * maximum number of records (3 bytes each, LSB first).
		 */
		public static byte[] toByteArray(RecordFileSettings settings) {
			return DESFireEV1.concat(new byte[] { settings.comSettings.mValue }, settings.accessRightBytes(),
					DESFireEV1.intToLsb(settings.recordSize, 3), DESFireEV1.intToLsb(settings.maxNumberOfRecords, 3));
		}
	}
}
