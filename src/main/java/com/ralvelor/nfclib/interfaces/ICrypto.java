package com.ralvelor.nfclib.interfaces;

/**
 * Source of the symmetric and asymmetric crypto modules and of random bytes.
 */
public interface ICrypto {

    /**
     * Block cipher mode of a crypto module.
     */
    enum CryptAlgoMode {
        CBC, ECB
    }

    byte[] generateRandomBytes(int num);

    ICryptoGram getCryptoGram(CryptAlgoMode mode);

    ICryptoGram getSecondaryCryptoGram(CryptAlgoMode mode);

    IAsymmetricCryptoGram getEcdsaSecp192Cryptogram();

    IAsymmetricCryptoGram getEcdsaSecp224Cryptogram();

    IAsymmetricCryptoGram getEcdsaSecp256Cryptogram();

    IAsymmetricCryptoGram getEcdsaVerifier();
}
