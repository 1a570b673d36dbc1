package com.ralvelor.nfclib.desfire;

/**
 * MIFARE Classic support state of a DESFire EV3C card.
 */
public enum EV3CMFCState {
	Unlocked, Killed
}
