package com.ralvelor.nfclib;

/**
 * Key types of DESFire-family application and file keys. The two key-type bits of the key
 * settings (bits 7-6) are 00, 01, 10 and 11 for the first four.
 */
public enum KeyType {
    /** 00: DES or 2-key 3DES. */
    TWO_KEY_THREEDES,
    /** 01: 3-key 3DES. */
    THREE_KEY_THREEDES,
    /** 10: AES-128. */
    AES128,
    /** 11: AES-256. */
    AES256,
    /** No key given. */
    UNKNOWN
}
