package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

/**
 * Key metadata for one ECC private key, parsed from a fixed byte layout. The key number, curve ID
 * and write access fields come from DUOXKeySettings. The getters return the stored arrays
 * themselves, not copies.
 */
public class ECCPrivateKeysMetaData extends DUOXKeySettings {

    byte[] keyPolicy;

    byte[] keyUsageCtrLimit;

    byte[] keyUsageCtr;

    /**
     * The layout is byte 0 key number, byte 1 curve ID, bytes 2 to 3 policy, byte 4 write access,
     * bytes 5 to 8 usage limit and bytes 9 to 12 usage counter. Input of 9 to 12 bytes leaves the
     * missing counter bytes zero-padded by copyOfRange. Anything shorter than 9 bytes throws.
     */
    public ECCPrivateKeysMetaData(byte[] keySettings, int entryCount) {
        this.keyNo = keySettings[0];
        this.curveId = keySettings[1];
        this.keyPolicy = Arrays.copyOfRange(keySettings, 2, 4);
        this.writeAccess = keySettings[4];
        this.keyUsageCtrLimit = Arrays.copyOfRange(keySettings, 5, 9);
        this.keyUsageCtr = Arrays.copyOfRange(keySettings, 9, 13);
        this.entryCount = entryCount;
    }

    public byte getKeyNo() {
        return keyNo;
    }

    public byte getCurveId() {
        return curveId;
    }

    public byte[] getKeyPolicy() {
        return keyPolicy;
    }

    public byte getWriteAccess() {
        return writeAccess;
    }

    public byte[] getKeyUsageCtrLimit() {
        return keyUsageCtrLimit;
    }

    public byte[] getKeyUsageCtr() {
        return keyUsageCtr;
    }

    public int getEntryCount() {
        return entryCount;
    }
}
