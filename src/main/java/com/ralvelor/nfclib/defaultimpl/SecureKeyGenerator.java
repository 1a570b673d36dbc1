/*
 * Holds empty slots for CustomModules, a Provider and two ICryptoGram instances, all null; the
 * constructor is private, so only code inside the class can create instances.
 */
package com.ralvelor.nfclib.defaultimpl;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.ICryptoGram;

import java.security.Provider;

public class SecureKeyGenerator {
    private CustomModules customModules = null;
    private Provider provider = null;
    private ICryptoGram cryptoGram = null;
    private ICryptoGram secondaryCryptoGram = null;

    static {
        initialize();
        int i = 125 % 128;
    }

    private SecureKeyGenerator() {}

    static void initialize() {}
}
