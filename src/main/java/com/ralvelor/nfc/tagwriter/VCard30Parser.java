package com.ralvelor.nfc.tagwriter;

import ezvcard.VCard;
import ezvcard.VCardVersion;

import java.util.List;

/**
 * Reads vCards of version 3.0 (and 4.0); a 2.1 card is refused with UnsupportedFormatException
 * before any contact is handed on.
 */
public class VCard30Parser extends VCard21Parser {

    public VCard30Parser(byte options) {
        super(options);
    }

    @Override
    void checkVersions(List<VCard> cards) throws ParseException {
        for (VCard card : cards) {
            if (card.getVersion() == VCardVersion.V2_1) {
                throw new UnsupportedFormatException("vCard 2.1");
            }
        }
    }
}
