package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

public class CARootKeysMetaData extends DUOXKeySettings {

	byte[] accessRights;
	byte readAccess;
	byte crlFile;
	byte[] crlFileAid;


	/**
	 * Layout: byte 0 key number, 1 curve id, 2 access rights, 4 write, 5 read, 6 CRL file, 7-8 CRL
	 * file AID. Byte 3 is never read. Input needs at least 7 bytes, and missing AID bytes become
	 * zero.
	 */
	public CARootKeysMetaData(byte[] metaData, int entries) {
		this.keyNo = metaData[0];
		this.curveId = metaData[1];
		this.accessRights = Arrays.copyOfRange(metaData, 2, 3);
		this.writeAccess = metaData[4];
		this.readAccess = metaData[5];
		this.crlFile = metaData[6];
		this.crlFileAid = Arrays.copyOfRange(metaData, 7, 9);
		this.entryCount = entries;
	}

	/**
	 *
	 * @return caRootKey no
	 */
	public byte getKeyNo() {
		return keyNo;
	}

	/**
	 *
	 * @return
	 * curve id
	 */
	public byte getCurveId() {
		return curveId;
	}

	/**
	 *
	 * @return
	 * 1-byte CA Root Key Access rights
	 */
	public byte[] getAccessRights() {
		// Returns the stored array itself, so callers share it with this object.
		return accessRights;
	}

	/**
	 *
	 * @return
	 * write access
	 */
	public byte getWriteAccess() {
		return writeAccess;
	}

	/**
	 *
	 * @return
	 * read access
	 */
	public byte getReadAccess() {
		return readAccess;
	}

	/**
	 *
	 * @return
	 * Certification Revocation file access
	 */
	public byte getCrlFile() {
		return crlFile;
	}

	/**
	 *
	 * @return
	 * AID of the Certification revocation list file
	 */
	public byte[] getCrlFileAid() {
		return crlFileAid;
	}

	/**
	 *
	 * @return
	 * number of CA Root Key entries
	 */
	public int getEntryCount() {
		return entryCount;
	}
}
