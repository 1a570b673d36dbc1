package com.ralvelor.nfclib.interfaces;

/**
 * A symmetric cipher with its padding and MAC functions.
 */
public interface ICryptoGram {

    enum PaddingMethod {
        /** Zero bytes up to the block size. */
        ZERO_PADDING,
        /** ISO/IEC 9797-1 method 2: 0x80, then zero bytes up to the block size. */
        ISO9797_M2
    }

    byte[] encrypt(IKeyData keyData, byte[] iv, byte[] input);

    byte[] decrypt(IKeyData keyData, byte[] iv, byte[] input);

    /**
     * Pads data to whole blocks, counting extraLength bytes as already present.
     */
    byte[] pad(byte[] data, PaddingMethod paddingMethod, int extraLength);

    int getBlockSize();

    IKeyData createKeyData(byte[] keyBytes);

    /**
     * CMAC (NIST SP 800-38B) of data, chained from iv (a zero block when null).
     */
    byte[] computeCmac(IKeyData keyData, byte[] data, byte[] iv);

    default byte[] calculateMac(IKeyData keyData, byte[] data, byte[] iv) {
        return computeCmac(keyData, data, iv);
    }

    default byte[] computeMac(IKeyData keyData, byte[] data) {
        return computeCmac(keyData, data, null);
    }

    default byte[] computeMac(IKeyData keyData, byte[] data, byte[] iv) {
        return computeCmac(keyData, data, iv);
    }

    default byte[] computeMacWithIv(IKeyData keyData, byte[] data, byte[] iv) {
        return computeCmac(keyData, data, iv);
    }

    default byte[] computeCbcMac(IKeyData keyData, byte[] data) {
        throw new UnsupportedOperationException();
    }

    default byte[] process(IKeyData keyData, byte[] iv, byte[] data) {
        throw new UnsupportedOperationException();
    }
}
