package com.ralvelor.nfc.util;

import com.ralvelor.nfclib.CardType;

import java.util.Arrays;
import java.util.List;

/**
 * The products whose mirror (UID, counter, tag tamper, SUN/SDM) the mirror configuration screen
 * sets up, in the order of its card type spinner.
 */
public final class TagNamesList {

    public static final List<TagDisplayName> tagNamesList = Arrays.asList(
            new TagDisplayName(CardType.NTag213215216, "NTAG213/215/216"),
            new TagDisplayName(CardType.NTag213F216F, "NTAG213F/216F"),
            new TagDisplayName(CardType.NTag210, "NTAG210"),
            new TagDisplayName(CardType.NTag213TagTamper, "NTAG213 TT"),
            new TagDisplayName(CardType.NTAG223DNA, "NTAG 223 DNA"),
            new TagDisplayName(CardType.NTAG223DNAStatusDetect, "NTAG 223 DNA SD"),
            new TagDisplayName(CardType.NTAG224DNA, "NTAG 224 DNA"),
            new TagDisplayName(CardType.NTAG224DNAStatusDetect, "NTAG 224 DNA SD"),
            new TagDisplayName(CardType.NTAG413DNA, "NTAG 413 DNA"),
            new TagDisplayName(CardType.NTAG424DNA, "NTAG 424 DNA"),
            new TagDisplayName(CardType.NTAG424DNATT, "NTAG 424 DNA TT"),
            new TagDisplayName(CardType.NTagXDNA, "NTAG X DNA"),
            new TagDisplayName(CardType.MIFAREDUOX, "MIFARE DUOX"));

    private TagNamesList() {
    }

    /**
     * The spinner position of the card type; the variants of a product share its entry, and a
     * type that is not listed gives the first entry.
     */
    public static int getTagNameIndex(CardType cardType) {
        if (cardType == CardType.NTag213215216Alt || cardType == CardType.NTag213215216Variant) {
            cardType = CardType.NTag213215216;
        } else if (cardType == CardType.NTag213F216FAlt) {
            cardType = CardType.NTag213F216F;
        }
        for (int i = 0; i < tagNamesList.size(); i++) {
            if (tagNamesList.get(i).getCardType() == cardType) {
                return i;
            }
        }
        return 0;
    }
}
