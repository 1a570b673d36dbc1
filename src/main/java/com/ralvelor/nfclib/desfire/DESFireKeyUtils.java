package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.interfaces.IKeyData;

import javax.crypto.spec.SecretKeySpec;

/**
 * Factory default keys of DESFire cards.
 */
final class DESFireKeyUtils {

	/** The AES-128 key a new DESFire application or NTAG DNA key slot holds: sixteen zero bytes. */
	static final byte[] KEY_AES128_DEFAULT = new byte[16];

	private DESFireKeyUtils() {
	}

	static IKeyData getAESDefaultKeyData() {
		KeyData keyData = new KeyData();
		keyData.key = new SecretKeySpec(KEY_AES128_DEFAULT, "AES");
		return keyData;
	}
}
