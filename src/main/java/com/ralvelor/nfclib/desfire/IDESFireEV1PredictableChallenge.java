package com.ralvelor.nfclib.desfire;

/**
 * DESFire EV1 whose authentication challenge is derived from a counter, the virtual card UID and
 * the application ID.
 */
public interface IDESFireEV1PredictableChallenge extends IDESFireEV2 {

	void setVCUID(byte[] vcuid);

	void setAID(byte[] aid);

	byte[] getAuthenticationCounter();

	void setAuthenticationCounter(byte[] counter);
}
