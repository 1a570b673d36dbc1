package com.ralvelor.nfclib;

/**
 * The card types that NxpNfcLib.getCardType tells apart, then the intermediate answers of the
 * detectors (CardTypeCallback) that getCardType resolves to one of the products.
 * The order of the constants is kept: callers switch on ordinal() (39 to 41 are the NTAG 5 family).
 */
public enum CardType {
    /** Not a card this library handles. */
    Unknown,
    MIFAREClassic,
    MIFAREClassicEV1,
    PlusSL0,
    PlusSL1,
    PlusSL3,
    PlusEV1SL0,
    PlusEV1SL1,
    PlusEV1SL3,
    PlusEV2SL0,
    PlusEV2SL1,
    PlusEV2SL3,
    DESFireEV1,
    DESFireEV2,
    DESFireEV3,
    DESFireEV3C,
    DESFireLight,
    MIFAREDUOX,
    NTAG413DNA,
    NTAG424DNA,
    NTAG424DNATT,
    NTagXDNA,
    Ultralight,
    ULTRALIGHT_C,
    /** MF0UL11 / MF0ULH11 (48 bytes user memory). */
    UltralightEV1_11,
    /** MF0UL21 / MF0ULH21 (128 bytes user memory). */
    UltralightEV1_21,
    /** MF0UN00 (17 pF). */
    UltralightNano,
    /** MF0UNH00 (50 pF). */
    UltralightNanoH,
    UltralightAES,
    ICodeSLI,
    ICodeSLIS,
    ICodeSLIL,
    ICodeSLIX,
    ICodeSLIXS,
    ICodeSLIXL,
    ICodeSLIX2,
    ICodeDNA,
    ICode3,
    ICode3TT,
    NTAG5Boost,
    NTAG5Link,
    NTAG5Switch,
    NTag203x,
    NTag210,
    NTag210u,
    /** NTAG213/215/216, 17 pF. */
    NTag213215216,
    /** NTAG213/215/216, 50 pF. */
    NTag213215216Alt,
    /** NTAG213/215/216 of another vendor or version. */
    NTag213215216Variant,
    NTag213F216F,
    NTag213F216FAlt,
    NTag213TagTamper,
    /** NTAG I2C 1k. */
    NTagI2C,
    /** NTAG I2C 2k. */
    NTagI2CAlt,
    /** NTAG I2C plus 1k. */
    NTAGI2Cplus,
    /** NTAG I2C plus 2k. */
    NTAGI2CplusAlt,
    NTAG223DNA,
    NTAG223DNAStatusDetect,
    NTAG224DNA,
    NTAG224DNAStatusDetect,
    MIFARE_CLASSIC_EV1_1K,
    MIFARE_CLASSIC_EV1_4K,
    MIFAREIdentity,

    /** A detector's answer: the tag is not of its family, the next detector goes on. */
    UNDETECTED,
    /** A detector's answer: the tag is of its family but of no known product. */
    Unidentified,
    /** NfcA tag that answers GET_VERSION (0x60). */
    NfcAVersionProbe,
    /** NfcA tag with SAK 0x08 or 0x18. */
    NfcASak08,
    /** NfcA tag whose version byte 4 is 0x11. */
    NfcAVersion11,
    /** NfcA tag whose version byte 4 is 0x22. */
    NfcAVersion22,
    DESFireType08,
    DESFireType04Rev10,
    DESFireType04RevA0,
    DESFireType04Code02,
    DESFireType04Code08,
    DESFireRev01,
    DESFireLaterRev,
    PlusLevel11,
    PlusLevel12,
    PlusFallbackLevel11,
    PlusFallbackLevel12,
    PlusHistoricalLevel11,
    PlusHistoricalLevel12;

    public static final CardType MIFARE_CLASSIC = MIFAREClassic;
    public static final CardType MIFARE_DUOX = MIFAREDUOX;
}
