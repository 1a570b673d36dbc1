package com.ralvelor.nfc.tagwriter;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads vCards of version 3.0 (and 4.0); a 2.1 card is refused with UnsupportedFormatException
 * before any contact is handed on.
 */
public class VCard30Parser implements LoadCallback {

    public VCard30Parser(byte options) {
    }

    @Override
    public void parse(InputStream in, VCardParser parser) throws IOException, ParseException {
        List<VCard> cards = Ezvcard.parse(in).all();
        if (cards.isEmpty()) {
            throw new ParseException("no vCard");
        }
        for (VCard card : cards) {
            if (card.getVersion() == VCardVersion.V2_1) {
                throw new UnsupportedFormatException("vCard 2.1");
            }
        }
        for (VCard card : cards) {
            parser.deliver(new VCardContact(card));
        }
    }
}
