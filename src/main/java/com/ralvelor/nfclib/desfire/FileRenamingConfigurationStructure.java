package com.ralvelor.nfclib.desfire;

/**
 * DESFire Light file renaming: the old and new numbers, and optionally new ISO file IDs, of one
 * or two files. A second file number of -1 means no second file.
 */
public class FileRenamingConfigurationStructure {
	private final int firstFileOldNumber;
	private final int firstFileNewNumber;
	private final Integer firstFileNewID;
	private final int secondFileOldNumber;
	private final int secondFileNewNumber;
	private final Integer secondFileNewID;

	public FileRenamingConfigurationStructure(int firstFileOldNumber, int firstFileNewNumber, Integer firstFileNewID,
			int secondFileOldNumber, int secondFileNewNumber, Integer secondFileNewID) {
		this.firstFileOldNumber = firstFileOldNumber;
		this.firstFileNewNumber = firstFileNewNumber;
		this.firstFileNewID = firstFileNewID;
		this.secondFileOldNumber = secondFileOldNumber;
		this.secondFileNewNumber = secondFileNewNumber;
		this.secondFileNewID = secondFileNewID;
	}

	public int getFirstFileOldNumber() {
		return firstFileOldNumber;
	}

	public int getFirstFileNewNumber() {
		return firstFileNewNumber;
	}

	public Integer getFirstFileNewID() {
		return firstFileNewID;
	}

	public int getSecondFileOldNumber() {
		return secondFileOldNumber;
	}

	public int getSecondFileNewNumber() {
		return secondFileNewNumber;
	}

	public Integer getSecondFileNewID() {
		return secondFileNewID;
	}
}
