/*
 * Turns the tag in an NFC discovery intent into a display name. The library's card type is looked
 * up in a fixed table first. Only when that gives no name does getTechName fall back to Android's
 * Ndef technology, naming the tag by its NFC Forum type or by the raw type string Ndef reports.
 * getName serves callers that already hold a CardType. The static initializer fills the table
 * once, and the shown code only reads it afterwards.
 */
package com.ralvelor.nfc.ndef;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.NxpNfcLib;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * The product name of the tag in a discovery intent, as the library types it; a tag of no known
 * product is named by its NFC Forum type.
 */
public final class TechName {

    /**
     * Keyed by the library's CardType. A type with no entry, such as CardType.Unknown, maps to
     * null, and both lookups read null as "no known product".
     */
    private static final Map<CardType, String> NAMES = new EnumMap<>(CardType.class);

    static {
        NAMES.put(CardType.MIFAREClassic, "MIFARE Classic");
        NAMES.put(CardType.MIFAREClassicEV1, "MIFARE Classic EV1");
        NAMES.put(CardType.MIFARE_CLASSIC_EV1_1K, "MIFARE Classic EV1 1K");
        NAMES.put(CardType.MIFARE_CLASSIC_EV1_4K, "MIFARE Classic EV1 4K");
        NAMES.put(CardType.PlusSL0, "MIFARE Plus SL0");
        NAMES.put(CardType.PlusSL1, "MIFARE Plus SL1");
        NAMES.put(CardType.PlusSL3, "MIFARE Plus SL3");
        NAMES.put(CardType.PlusEV1SL0, "MIFARE Plus EV1 SL0");
        NAMES.put(CardType.PlusEV1SL1, "MIFARE Plus EV1 SL1");
        NAMES.put(CardType.PlusEV1SL3, "MIFARE Plus EV1 SL3");
        NAMES.put(CardType.PlusEV2SL0, "MIFARE Plus EV2 SL0");
        NAMES.put(CardType.PlusEV2SL1, "MIFARE Plus EV2 SL1");
        NAMES.put(CardType.PlusEV2SL3, "MIFARE Plus EV2 SL3");
        NAMES.put(CardType.DESFireEV1, "MIFARE DESFire EV1");
        NAMES.put(CardType.DESFireEV2, "MIFARE DESFire EV2");
        NAMES.put(CardType.DESFireEV3, "MIFARE DESFire EV3");
        NAMES.put(CardType.DESFireEV3C, "MIFARE DESFire EV3C");
        NAMES.put(CardType.DESFireLight, "MIFARE DESFire Light");
        NAMES.put(CardType.MIFAREDUOX, "MIFARE DUOX");
        NAMES.put(CardType.MIFAREIdentity, "MIFARE Identity");
        NAMES.put(CardType.NTAG413DNA, "NTAG 413 DNA");
        NAMES.put(CardType.NTAG424DNA, "NTAG 424 DNA");
        NAMES.put(CardType.NTAG424DNATT, "NTAG 424 DNA TT");
        NAMES.put(CardType.NTagXDNA, "NTAG X DNA");
        NAMES.put(CardType.Ultralight, "MIFARE Ultralight");
        NAMES.put(CardType.ULTRALIGHT_C, "MIFARE Ultralight C");
        // Some entries share a name, so a name cannot be mapped back to one type. Both Ultralight
        // EV1 types give "MIFARE Ultralight EV1", and both Nano types give "MIFARE Ultralight
        // Nano".
        NAMES.put(CardType.UltralightEV1_11, "MIFARE Ultralight EV1");
        NAMES.put(CardType.UltralightEV1_21, "MIFARE Ultralight EV1");
        NAMES.put(CardType.UltralightNano, "MIFARE Ultralight Nano");
        NAMES.put(CardType.UltralightNanoH, "MIFARE Ultralight Nano");
        NAMES.put(CardType.UltralightAES, "MIFARE Ultralight AES");
        NAMES.put(CardType.ICodeSLI, "ICODE SLI");
        NAMES.put(CardType.ICodeSLIS, "ICODE SLI-S");
        NAMES.put(CardType.ICodeSLIL, "ICODE SLI-L");
        NAMES.put(CardType.ICodeSLIX, "ICODE SLIX");
        NAMES.put(CardType.ICodeSLIXS, "ICODE SLIX-S");
        NAMES.put(CardType.ICodeSLIXL, "ICODE SLIX-L");
        NAMES.put(CardType.ICodeSLIX2, "ICODE SLIX-2");
        NAMES.put(CardType.ICodeDNA, "ICODE DNA");
        NAMES.put(CardType.ICode3, "ICODE 3");
        NAMES.put(CardType.ICode3TT, "ICODE 3 TT");
        NAMES.put(CardType.NTAG5Boost, "NTAG 5 boost");
        NAMES.put(CardType.NTAG5Link, "NTAG 5 link");
        NAMES.put(CardType.NTAG5Switch, "NTAG 5 switch");
        NAMES.put(CardType.NTag203x, "NTAG203");
        NAMES.put(CardType.NTag210, "NTAG210");
        NAMES.put(CardType.NTag210u, "NTAG210u");
        // The three NTag213215216 types read the same, as do the two NTag213F216F types, so these
        // product families are shown without their variant.
        NAMES.put(CardType.NTag213215216, "NTAG213/215/216");
        NAMES.put(CardType.NTag213215216Alt, "NTAG213/215/216");
        NAMES.put(CardType.NTag213215216Variant, "NTAG213/215/216");
        NAMES.put(CardType.NTag213F216F, "NTAG213F/216F");
        NAMES.put(CardType.NTag213F216FAlt, "NTAG213F/216F");
        NAMES.put(CardType.NTag213TagTamper, "NTAG213 TT");
        // The plain I2C types are named as the 1k parts and the Alt types as the 2k parts; this
        // table is the only place that tells them apart by name.
        NAMES.put(CardType.NTagI2C, "NTAG I2C 1k");
        NAMES.put(CardType.NTagI2CAlt, "NTAG I2C 2k");
        NAMES.put(CardType.NTAGI2Cplus, "NTAG I2C plus 1k");
        NAMES.put(CardType.NTAGI2CplusAlt, "NTAG I2C plus 2k");
        NAMES.put(CardType.NTAG223DNA, "NTAG 223 DNA");
        NAMES.put(CardType.NTAG223DNAStatusDetect, "NTAG 223 DNA SD");
        NAMES.put(CardType.NTAG224DNA, "NTAG 224 DNA");
        NAMES.put(CardType.NTAG224DNAStatusDetect, "NTAG 224 DNA SD");
    }

    /**
     * Only static lookups, so no instances are made.
     */
    private TechName() {
    }

    /** The product name of a card type; null for a type that names no product. */
    public static String getName(CardType cardType) {
        // EnumMap.get gives null for a null key as well as for an unmapped type, so a null
        // cardType also returns null rather than throwing.
        return NAMES.get(cardType);
    }

    /**
     * Throws IOException for a tag that is neither a known product nor an NDEF tag.
     */
    public static String getTechName(Intent intent, NxpNfcLib libInstance) throws IOException {
        // The library's product name wins over the NDEF type. For example, a tag the library
        // reports as NTag213215216 is named "NTAG213/215/216", not "NFC Forum Type 2".
        String name = NAMES.get(libInstance.getCardType(intent));
        if (name != null) {
            return name;
        }
        // With no EXTRA_TAG in the intent, tag is null. That case and a tag without the Ndef
        // technology both end in the IOException below.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Ndef ndef = tag == null ? null : Ndef.get(tag);
        if (ndef == null) {
            throw new IOException("not an NDEF tag");
        }
        // Ndef.getType returns a String, so this switch compares by equals. Vendor types such as
        // Ndef.MIFARE_CLASSIC fall to default and are returned as the raw type string.
        switch (ndef.getType()) {
            case Ndef.NFC_FORUM_TYPE_1:
                return "NFC Forum Type 1";
            case Ndef.NFC_FORUM_TYPE_2:
                return "NFC Forum Type 2";
            case Ndef.NFC_FORUM_TYPE_3:
                return "NFC Forum Type 3";
            case Ndef.NFC_FORUM_TYPE_4:
                return "NFC Forum Type 4";
            default:
                return ndef.getType();
        }
    }
}
