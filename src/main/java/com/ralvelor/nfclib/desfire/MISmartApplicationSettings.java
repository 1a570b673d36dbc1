/*
 * Holds the application settings for a DAM slot: the slot number and quota limit as byte arrays
 * and the slot version as one byte. The setters keep the given arrays by reference. Loading the
 * class also loads the native library behind the static method g.
 */
package com.ralvelor.nfclib.desfire;

public class MISmartApplicationSettings {
    private byte[] damSlotNo;
    private byte damSlotVersion;
    private byte[] quotaLimit;

    static {
        System.loadLibrary("");
    }

    public byte[] getDamSlotNo() {
        return this.damSlotNo;
    }

    public void setDamSlotNo(byte[] damSlotNo) {
        this.damSlotNo = damSlotNo;
    }

    public byte getDamSlotVersion() {
        return this.damSlotVersion;
    }

    public void setDamSlotVersion(byte damSlotVersion) {
        this.damSlotVersion = damSlotVersion;
    }

    public byte[] getQuotaLimit() {
        return this.quotaLimit;
    }

    public void setQuotaLimit(byte[] quotaLimit) {
        this.quotaLimit = quotaLimit;
    }

    /**
     * The APDU handler's string routine calls this on each loop pass, passing one cursor object as
     * both arguments.
     */
    public static native void g(Object first, Object second);
}
