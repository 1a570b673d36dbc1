/*
 * Holds one mutable set of mirroring options as public fields with matching accessors. The options
 * are enable flags, page and byte offsets, int offsets, SDM key numbers, a tamper message and a
 * read counter limit. Offsets and keys start at -1, which the two NTAG 424 checks treat as unset.
 * The card type and the two tamper statuses are transient enums. Calling convertEnumToString
 * before serializing and convertStringToEnum afterwards is what carries them across, through the
 * public name strings.
 */
package com.ralvelor.nfc.tagwriter.store;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.desfire.TagTamper;

import java.io.Serializable;

public final class MirrorParameter implements Serializable
{
    /**
     * Feature switches, all off by default. Setting one never changes another.
     */
    public boolean mNTag22xEnableMirrorConfiguration = false;
    public boolean mEnableUID                        = false;
    public boolean mEnableCounter                    = false;
    public boolean mEnableTT                         = false; //Enable Tag Tamper
    public boolean mEnableNTAG413DNASUMMessage       = false;
    public boolean mEnableNTAG413DNASDMAndMirroring  = false;

    public boolean mTTCustomMessageEnabled = false;
    /**
     * Page and byte offsets are bytes, so -1 is the initial value and 127 is the largest positive
     * offset they can hold.
     */
    public byte mPageOffsetForUID    = -1;
    public byte mByteOffsetForUID    = -1;
    public byte mPageOffsetForCounter= -1;
    public byte mByteOffsetForCounter= -1;
    public byte mPageOffsetForTT     = -1;
    public byte mByteOffsetForTT     = -1;
    /**
     * These int offsets also start at -1. No setter checks ranges.
     */
    public int mMACInputOffset = -1;
    public int mMACOffset      = -1;
    public int mCounterOffset  = -1;
    public int mUIDOffset      = -1;
    /**
     * Four zero bytes by default. setTTMessage replaces the array with one of whatever length is
     * passed.
     */
    public byte[] mTTMessage   = new byte[]{0x00, 0x00, 0x00, 0x00};
    public byte ttStatus       = 0x00;


    // NTAG 424 DNA SDM params
    public boolean mEnableNTAG424DNASDMMirroring    = false;
    public boolean mEnableSDMReadCounterLimit       = false;
    public boolean mEnableEncryptedFileDataMirroring= false;
    /**
     * SDM key numbers start at -1. isSDMMACMirroringEnableForNTAG424 and
     * isPICCDataMirroringEnableForNTAG424 treat -1 as unset, and they treat 15 the same way.
     */
    public byte mSdmMetaReadAccessRight     = -1;
    public byte mSdmCounterRetrievalKey     = -1;
    public byte mSdmFileReadAccessKey       = -1;
    public int mPICCOffset                  = -1;
    public int mEncryptionDataLength        = -1;
    public int mTTStatusOffset              = -1;
    public int mEncrytionDataOffset         = -1;

    /**
     * Three zero bytes by default. setSdmReadCounterLimit accepts an array of any length.
     */
    public byte[] mSdmReadCounterLimit      = new byte[]{0x00, 0x00, 0x00};

    /**
     * Transient, so Java serialization skips these three fields. When an instance is restored that
     * way, field initializers do not run, so mCardType is null rather than Unknown until
     * convertStringToEnum sets it.
     */
    private transient CardType mCardType = CardType.Unknown;
    private transient TagTamper.Status permanentTTStatus;
    private transient TagTamper.Status currentTTStatus;

    /**
     * String forms of the transient enums. convertEnumToString fills them and convertStringToEnum
     * reads them.
     */
    public String cardTypeString;
    public String permanentStatus,currentStatus;

    /**
     * The GPIO flag and offset. Both are carried by the copy constructor and included in toString.
     */
    public boolean mNtag22xEnableNfcCounter = false;

    public int gpioStatusOffset = -1;
    public boolean gpioStatusEnabled = false;

    /**
     * Leaves every field at its declared value: flags false, offsets and keys -1, arrays
     * zero-filled, card type Unknown, and tamper statuses null.
     */
    public MirrorParameter()
    {
    }

    /**
     * Copies field by field through the accessors. mTTMessage and mSdmReadCounterLimit are
     * assigned by reference, so the copy and the source share those arrays, and writing a byte
     * into either one changes both. cardTypeString, permanentStatus and currentStatus are not
     * copied, although the enums they mirror are.
     */
    public MirrorParameter(MirrorParameter other) {
        setCardType(other.getCardType());
        setEnableUID(other.isEnableUID());
        setEnableCounter(other.isEnableCounter());
        setEnableTT(other.isEnableTT());
        setEnableNTAG413DNASUMMessage(other.isEnableNTAG413DNASUMMessage());
        setEnableNTAG413DNASDMAndMirroring(other.isEnableNTAG413DNASDMAndMirroring());
        setTTCustomMessageEnabled(other.isTTCustomMessageEnabled());

        setPageOffsetForUID(other.getPageOffsetForUID());
        setByteOffsetForUID(other.getByteOffsetForUID());
        setPageOffsetForCounter(other.getPageOffsetForCounter());
        setByteOffsetForCounter(other.getByteOffsetForCounter());
        setPageOffsetForTT(other.getPageOffsetForTT());
        setByteOffsetForTT(other.getByteOffsetForTT());
        setMACInputOffset(other.getMACInputOffset());
        setMACOffset(other.getMACOffset());
        setCounterOffset(other.getCounterOffset());
        setUIDOffset(other.getUIDOffset());
        setTTMessage(other.getTTMessage());
        setTtStatus(other.getTtStatus());


        setEnableNTAG424DNASDMMirroring(other.isEnableNTAG424DNASDMMirroring());
        setEnableSDMReadCounterLimit(other.isEnableSDMReadCounterLimit());
        setEnableEncryptedFileDataMirroring(other.isEnableEncryptedFileDataMirroring());
        setSdmMetaReadAccessRight(other.getSdmMetaReadAccessRight());
        setSdmCounterRetrievalKey(other.getSdmCounterRetrievalKey());
        setSdmFileReadAccessKey(other.getSdmFileReadAccessKey());
        setPICCOffset(other.getPICCOffset());
        setEncryptionDataLength(other.getEncryptionDataLength());
        setTTStatusOffset(other.getTTStatusOffset());
        setEncrytionDataOffset(other.getEncrytionDataOffset());
        setSdmReadCounterLimit(other.getSdmReadCounterLimit());


        // The tamper statuses are transient. They travel through this copy, but through
        // serialization only after convertEnumToString.
        setPermanentTTStatus(other.getPermanentTTStatus());
        setCurrentTTStatus(other.getCurrentTTStatus());
        setmNTag22xEnableMirrorConfiguration(other.ismNTag22xEnableMirrorConfiguration());

        setNtag22xEnableNfcCounter(other.isNtag22xEnableNfcCounter());
        setGpioStatus(other.isGpioStatusEnabled());
        setGpioStatusOffset(other.getGpioStatusOffset());

    }

    public int getTTStatusOffset() {
        return mTTStatusOffset;
    }

    public void setTTStatusOffset(int TTStatusOffset) {
        mTTStatusOffset = TTStatusOffset;
    }

    public boolean isNtag22xEnableNfcCounter() {
        return mNtag22xEnableNfcCounter;
    }

    public void setNtag22xEnableNfcCounter(boolean ntag22xEnableNfcCounter) {
        mNtag22xEnableNfcCounter = ntag22xEnableNfcCounter;
    }

    public boolean ismNTag22xEnableMirrorConfiguration()
    {
        return mNTag22xEnableMirrorConfiguration;
    }

    public void setmNTag22xEnableMirrorConfiguration(boolean mNTag22xEnableMirrorConfiguration)
    {
        this.mNTag22xEnableMirrorConfiguration = mNTag22xEnableMirrorConfiguration;
    }

    public CardType getCardType() {
        return mCardType;
    }

    public void setCardType(CardType cardType) {
        mCardType = cardType;
    }

    public byte getTtStatus() {
        return ttStatus;
    }

    public void setTtStatus(byte ttStatus) {
        this.ttStatus = ttStatus;
    }

    public boolean isEnableUID()
    {
        return mEnableUID;
    }

    /**
     * Setters that return this can be chained, for example new
     * MirrorParameter().setEnableUID(true).setUIDOffset(12). The void setters cannot.
     */
    public MirrorParameter setEnableUID(boolean enableUID)
    {
        this.mEnableUID = enableUID;
        return this;
    }

    public boolean isEnableCounter() {
        return mEnableCounter;
    }

    /**
     * True when the file read access key holds anything other than -1 or 15. The default -1 gives
     * false, 15 gives false, and 0 or 2 give true. No enable flag is consulted.
     */
    public boolean isSDMMACMirroringEnableForNTAG424() {

        if(getSdmFileReadAccessKey()!= -1 && getSdmFileReadAccessKey() != 15) {
            return true;
        } else {
            return false;
        }

    }
    /**
     * Same rule applied to the meta read access right: -1 and 15 give false, and any other value
     * gives true.
     */
    public boolean isPICCDataMirroringEnableForNTAG424() {
        if(getSdmMetaReadAccessRight() != -1 && getSdmMetaReadAccessRight() != 15) {
            return true;
        } else {
            return false;
        }
    }
    public MirrorParameter setEnableCounter(boolean enableCounter) {
        this.mEnableCounter = enableCounter;
        return this;
    }

    public boolean isEnableTT()
    {
        return mEnableTT;
    }

    public MirrorParameter setEnableTT(boolean enableTT)
    {
        this.mEnableTT = enableTT;
        return this;
    }

    public boolean isEnableNTAG413DNASUMMessage()
    {
        return mEnableNTAG413DNASUMMessage;
    }

    public MirrorParameter setEnableNTAG413DNASUMMessage(boolean enableNTAG413DNASUMMessage)
    {
        this.mEnableNTAG413DNASUMMessage = enableNTAG413DNASUMMessage;
        return this;
    }

    public int getMACInputOffset() {
        return mMACInputOffset;
    }

    public MirrorParameter setMACInputOffset(int MACInputOffset) {
        this.mMACInputOffset = MACInputOffset;
        return this;
    }

    public int getMACOffset() {
        return mMACOffset;
    }

    public MirrorParameter setMACOffset(int MACOffset) {
        this.mMACOffset = MACOffset;
        return this;
    }

    public int getCounterOffset() {
        return mCounterOffset;
    }

    public MirrorParameter setCounterOffset(int counterOffset) {
        this.mCounterOffset = counterOffset;
        return this;
    }

    public int getUIDOffset() {
        return mUIDOffset;
    }

    public MirrorParameter setUIDOffset(int UIDOffset) {
        this.mUIDOffset = UIDOffset;
        return this;
    }

    public byte getPageOffsetForUID() {
        return mPageOffsetForUID;
    }

    public MirrorParameter setPageOffsetForUID(byte pageOffsetForUID) {
        this.mPageOffsetForUID = pageOffsetForUID;
        return this;
    }

    public byte getByteOffsetForUID()
    {
        return mByteOffsetForUID;
    }

    public MirrorParameter setByteOffsetForUID(byte byteOffsetForUID)
    {
        this.mByteOffsetForUID = byteOffsetForUID;
        return this;
    }

    public byte getPageOffsetForCounter()
    {
        return mPageOffsetForCounter;
    }

    public MirrorParameter setPageOffsetForCounter(byte pageOffsetForCounter)
    {
        this.mPageOffsetForCounter = pageOffsetForCounter;
        return this;
    }

    public byte getByteOffsetForCounter()
    {
        return mByteOffsetForCounter;
    }

    public MirrorParameter setByteOffsetForCounter(byte byteOffsetForCounter)
    {
        this.mByteOffsetForCounter = byteOffsetForCounter;
        return this;
    }

    public byte getPageOffsetForTT()
    {
        return mPageOffsetForTT;
    }

    public MirrorParameter setPageOffsetForTT(byte pageOffsetForTT)
    {
        this.mPageOffsetForTT = pageOffsetForTT;
        return this;
    }

    public byte getByteOffsetForTT()
    {
        return mByteOffsetForTT;
    }

    public MirrorParameter setByteOffsetForTT(byte byteOffsetForTT)
    {
        this.mByteOffsetForTT = byteOffsetForTT;
        return this;
    }

    /**
     * Returns the stored array itself, so writing into its bytes changes this object.
     */
    public byte[] getTTMessage()
    {
        return mTTMessage;
    }

    public void setTTMessage(byte[] TTMessage)
    {
        mTTMessage = TTMessage;
    }

    public boolean isTTCustomMessageEnabled()
    {
        return mTTCustomMessageEnabled;
    }

    public void setTTCustomMessageEnabled(boolean ttCustomMessageEnabled)
    {
        mTTCustomMessageEnabled = ttCustomMessageEnabled;
    }

    public byte getSdmCounterRetrievalKey()
    {
        return mSdmCounterRetrievalKey;
    }

    public void setSdmCounterRetrievalKey(byte sdmCounterRetrievalKey)
    {
        mSdmCounterRetrievalKey = sdmCounterRetrievalKey;
    }

    public boolean isEnableSDMReadCounterLimit()
    {
        return mEnableSDMReadCounterLimit;
    }

    public void setEnableSDMReadCounterLimit(boolean enableSDMReadCounterLimit)
    {
        mEnableSDMReadCounterLimit = enableSDMReadCounterLimit;
    }

    /**
     * Also returns the stored array, not a copy.
     */
    public byte[] getSdmReadCounterLimit()
    {
        return mSdmReadCounterLimit;
    }

    public void setSdmReadCounterLimit(byte[] sdmReadCounterLimit)
    {
        mSdmReadCounterLimit = sdmReadCounterLimit;
    }

    public boolean isEnableNTAG424DNASDMMirroring()
    {
        return mEnableNTAG424DNASDMMirroring;
    }

    public void setEnableNTAG424DNASDMMirroring(boolean enableNTAG424DNASDMMirroring)
    {
        mEnableNTAG424DNASDMMirroring = enableNTAG424DNASDMMirroring;
    }

    public byte getSdmMetaReadAccessRight()
    {
        return mSdmMetaReadAccessRight;
    }

    public void setSdmMetaReadAccessRight(byte sdmMetaReadAccessRight)
    {
        mSdmMetaReadAccessRight = sdmMetaReadAccessRight;
    }

    public int getPICCOffset()
    {
        return mPICCOffset;
    }

    public void setPICCOffset(int PICCOffset)
    {
        mPICCOffset = PICCOffset;
    }

    public boolean isEnableEncryptedFileDataMirroring()
    {
        return mEnableEncryptedFileDataMirroring;
    }

    public void setEnableEncryptedFileDataMirroring(boolean enableEncryptedFileDataMirroring)
    {
        mEnableEncryptedFileDataMirroring = enableEncryptedFileDataMirroring;
    }

    public int getEncryptionDataLength()
    {
        return mEncryptionDataLength;
    }

    public void setEncryptionDataLength(int encryptionDataLength)
    {
        mEncryptionDataLength = encryptionDataLength;
    }

    public int getEncrytionDataOffset()
    {
        return mEncrytionDataOffset;
    }

    public void setEncrytionDataOffset(int encrytionDataOffset)
    {
        mEncrytionDataOffset = encrytionDataOffset;
    }

    public byte getSdmFileReadAccessKey()
    {
        return mSdmFileReadAccessKey;
    }

    public void setSdmFileReadAccessKey(byte sdmFileReadAccessKey)
    {
        mSdmFileReadAccessKey = sdmFileReadAccessKey;
    }

    /**
     * Null until set, since neither tamper status has an initializer.
     */
    public TagTamper.Status getPermanentTTStatus()
    {
        return permanentTTStatus;
    }

    public void setPermanentTTStatus(TagTamper.Status permanentTTStatus)
    {
        this.permanentTTStatus = permanentTTStatus;
    }

    public TagTamper.Status getCurrentTTStatus()
    {
        return currentTTStatus;
    }

    public void setCurrentTTStatus(TagTamper.Status currentTTStatus)
    {
        this.currentTTStatus = currentTTStatus;
    }

    /**
     * ORs the UID, counter and tamper flags, the 413 DNA SUM flag and the key-based NTAG 424
     * check. PICC mirroring, GPIO and the other 424, 413 and 22x flags do not count. With every
     * flag false but an SDM file read access key of 3, it returns true.
     */
    public boolean isAnyMirroringEnabled()
    {
        return isEnableUID() || isEnableCounter() || isEnableTT() || isSDMMACMirroringEnableForNTAG424() || isEnableNTAG413DNASUMMessage();
    }

    public int getGpioStatusOffset() {
        return gpioStatusOffset;
    }

    public void setGpioStatusOffset(int gpioStatusOffset) {
        this.gpioStatusOffset = gpioStatusOffset;
    }

    public boolean isGpioStatusEnabled()
    {
        return gpioStatusEnabled;
    }

    /**
     * Sets only the flag. gpioStatusOffset has its own setter.
     */
    public void setGpioStatus(boolean enabled)
    {
        gpioStatusEnabled = enabled;
    }

    /**
     * Hex-formats both byte arrays through CustomModules. The card type, the NTAG 22x flags, the
     * 413 SDM flag and the name strings are left out.
     */
    @Override
    public String toString()
    {
        return "MirrorParameter{" +
                "mEnableUID=" + mEnableUID +
                ", mEnableCounter=" + mEnableCounter +
                ", mEnableTT=" + mEnableTT +
                ", mEnableNTAG413DNASUMMessage=" + mEnableNTAG413DNASUMMessage +
                ", mTTCustomMessageEnabled=" + mTTCustomMessageEnabled +
                ", mPageOffsetForUID=" + mPageOffsetForUID +
                ", mByteOffsetForUID=" + mByteOffsetForUID +
                ", mPageOffsetForCounter=" + mPageOffsetForCounter +
                ", mByteOffsetForCounter=" + mByteOffsetForCounter +
                ", mPageOffsetForTT=" + mPageOffsetForTT +
                ", mByteOffsetForTT=" + mByteOffsetForTT +
                ", mMACInputOffset=" + mMACInputOffset +
                ", mMACOffset=" + mMACOffset +
                ", mCounterOffset=" + mCounterOffset +
                ", mUIDOffset=" + mUIDOffset +
                ", mTTMessage=" + CustomModules.getUtility().toHexString( mTTMessage ) +
                ", ttStatus=" + ttStatus +
                ", mEnableNTAG424DNASDMMirroring=" + mEnableNTAG424DNASDMMirroring +
                ", mEnableSDMReadCounterLimit=" + mEnableSDMReadCounterLimit +
                ", mEnableEncryptedFileDataMirroring=" + mEnableEncryptedFileDataMirroring +
                ", mSdmMetaReadAccessRight=" + mSdmMetaReadAccessRight +
                ", mSdmCounterRetrievalKey=" + mSdmCounterRetrievalKey +
                ", mSdmFileReadAccessKey=" + mSdmFileReadAccessKey +
                ", mPICCOffset=" + mPICCOffset +
                ", mEncryptionDataLength=" + mEncryptionDataLength +
                ", mTTStatusOffset=" + mTTStatusOffset +
                ", mEncrytionDataOffset=" + mEncrytionDataOffset +
                ", mSdmReadCounterLimit=" + CustomModules.getUtility().toHexString( mSdmReadCounterLimit ) +
                ", permanentTTStatus=" + permanentTTStatus +
                ", currentTTStatus=" + currentTTStatus +
                ", gpioStatusEnabled=" + gpioStatusEnabled +
                ", gpioStatusOffset=" + gpioStatusOffset +
                '}';
    }

    /**
     * Each name is written only when its enum is non-null, so a null enum leaves any earlier
     * string in place.
     */
    public final void convertEnumToString()
    {
        if (mCardType != null)
        {
            cardTypeString = mCardType.name();
        }

        if (permanentTTStatus != null)
        {
            permanentStatus = permanentTTStatus.name();
        }
        if (currentTTStatus != null)
        {
            currentStatus = currentTTStatus.name();
        }
    }

    /**
     * Reverses convertEnumToString. valueOf throws IllegalArgumentException for a name that
     * matches no constant. A null string leaves the current enum unchanged, and after Java
     * deserialization that enum is null.
     */
    public final void convertStringToEnum()
    {
        if (cardTypeString != null)
        {
            mCardType = CardType.valueOf( cardTypeString );
        }

        if (permanentStatus != null)
        {
            permanentTTStatus = TagTamper.Status.valueOf( permanentStatus );
        }
        if (currentStatus != null)
        {
            currentTTStatus = TagTamper.Status.valueOf( currentStatus );
        }
    }

    /**
     * Kept separate from mEnableNTAG413DNASUMMessage, and unlike that flag it is not checked by
     * isAnyMirroringEnabled.
     */
    public boolean isEnableNTAG413DNASDMAndMirroring() {
        return mEnableNTAG413DNASDMAndMirroring;
    }

    public void setEnableNTAG413DNASDMAndMirroring(boolean enableNTAG413DNASDMAndMirroring) {
        mEnableNTAG413DNASDMAndMirroring = enableNTAG413DNASDMAndMirroring;
    }

}
