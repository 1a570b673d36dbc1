package com.ralvelor.nfclib.desfire;

/**
 * Key settings of a DESFire PICC or application as the two (or more) bytes ChangeKeySettings and
 * CreateApplication send.
 */
public abstract class EV1KeySettings {

	public abstract byte[] toByteArray();
}
