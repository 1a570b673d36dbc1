package com.ralvelor.nfclib.desfire;

/**
 * One entry of the MIFARE DUOX GetKeySettings answer for asymmetric keys: its number, curve,
 * write access and the number of entries the card listed.
 */
public abstract class DUOXKeySettings {
	byte keyNo;
	byte curveId;
	byte writeAccess;
	int entryCount;

	public int getEntryCount() {
		return entryCount;
	}
}
