/*
 * Holds the mirror setup for the card being handled as process-wide state in a single enum
 * instance. That setup is the card type, an identifier code byte, the current MirrorParameter,
 * NTAG 413 DNA file settings and a free-form string-keyed map. Values persist between calls until
 * resetMirrorConfigCache returns each one to its initial value.
 */
package com.ralvelor.nfc.tagwriter.store;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.desfire.NTag413DNAFileSettings;

import java.util.HashMap;

public enum MirrorConfigCache {
    INS;

    private CardType mCurrentCardType = CardType.Unknown;
    private byte uirIdentifierCode = 0x00;
    private MirrorParameter mMirrorParameter = new MirrorParameter();
    /**
     * put returns the previous value or null. get returns null both for an absent key and for a
     * key mapped to null, so use containsKey to tell them apart.
     */
    private HashMap<String, Object> mKeyValueCache = new HashMap<>();
    private NTag413DNAFileSettings mNTag413DNAFileSettings = null;

    public NTag413DNAFileSettings getNTag413DNAFileSettings() {
        return mNTag413DNAFileSettings;
    }

    public void setNTag413DNAFileSettings(NTag413DNAFileSettings ntag413DNAFileSettings) {
        mNTag413DNAFileSettings = ntag413DNAFileSettings;
    }

    public CardType getCurrentCardType() {
        return mCurrentCardType;
    }

    public void setCurrentCardType(CardType currentCardType) {
        this.mCurrentCardType = currentCardType;
    }

    public Object put(String key, Object value) {
        return mKeyValueCache.put(key, value);
    }

    public Object get(String key) {
        return mKeyValueCache.get(key);
    }

    public boolean containsKey(String key) {
        return mKeyValueCache.containsKey(key);
    }

    public void clearKeyValueCache() {
        mKeyValueCache.clear();
    }

    public void resetMirrorConfigCache() {
        setCurrentCardType(CardType.Unknown);
        setNTag413DNAFileSettings(null);
        setUirIdentifierCode((byte) 0x00);
        setMirrorParameter(new MirrorParameter());
        clearKeyValueCache();
    }

    /**
     * The byte widens to int with its sign, so a stored (byte) 0x80 reads back as -128, not 128.
     */
    public int getUirIdentifierCode() {
        return uirIdentifierCode;
    }

    public void setUirIdentifierCode(byte uirIdentifierCode) {
        this.uirIdentifierCode = uirIdentifierCode;
    }

    /**
     * Returns the live object, so changes made through it show up in the cache without calling
     * setMirrorParameter.
     */
    public MirrorParameter getMirrorParameter() {
        return mMirrorParameter;
    }

    public void setMirrorParameter(MirrorParameter mirrorParameter) {
        mMirrorParameter = mirrorParameter;
    }

    @Override
    public String toString() {
        // super.toString() is Enum's name(), so the text ends with "} INS".
        return "MirrorConfigCache{" +
                "mCurrentCardType=" + mCurrentCardType +
                ", uirIdentifierCode=" + uirIdentifierCode +
                ", mMirrorParameter=" + mMirrorParameter +
                ", mKeyValueCache=" + mKeyValueCache +
                ", mNTag413DNAFileSettings=" + mNTag413DNAFileSettings +
                "} " + super.toString();
    }
}
