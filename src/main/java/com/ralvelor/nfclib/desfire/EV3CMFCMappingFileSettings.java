/*
 * Holds the file part of an EV3C MIFARE Classic mapping as an immutable value: every field is
 * final and set once by the constructor. The constructor checks nothing, so the restore source
 * file number is kept as given even when command restore is disabled.
 */
package com.ralvelor.nfclib.desfire;

/**
 * File part of an EV3C MIFARE Classic mapping: file option byte, secondary application indicator
 * and the restore source file.
 */
public class EV3CMFCMappingFileSettings {
	private final byte fileOptionByte;
	private final boolean secondaryApplicationIndicatorEnabled;
	private final boolean commandRestoreEnabled;
	private final int restoreSourceFileNo;

	public EV3CMFCMappingFileSettings(byte fileOptionByte, boolean secondaryApplicationIndicatorEnabled,
			boolean commandRestoreEnabled, int restoreSourceFileNo) {
		this.fileOptionByte = fileOptionByte;
		this.secondaryApplicationIndicatorEnabled = secondaryApplicationIndicatorEnabled;
		this.commandRestoreEnabled = commandRestoreEnabled;
		this.restoreSourceFileNo = restoreSourceFileNo;
	}

	public byte getFileOptionByte() {
		return fileOptionByte;
	}

	public boolean isSecondaryApplicationIndicatorEnabled() {
		return secondaryApplicationIndicatorEnabled;
	}

	public boolean isCommandRestoreEnabled() {
		return commandRestoreEnabled;
	}

	public int getRestoreSourceFileNo() {
		return restoreSourceFileNo;
	}
}
