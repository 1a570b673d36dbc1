package com.ralvelor.nfc.tagwriter;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads vCards of any version, 2.1 included.
 */
public class VCard21Parser implements LoadCallback {

    public VCard21Parser(byte options) {
    }

    @Override
    public void parse(InputStream in, VCardParser parser) throws IOException, ParseException {
        List<VCard> cards = Ezvcard.parse(in).all();
        if (cards.isEmpty()) {
            throw new ParseException("no vCard");
        }
        checkVersions(cards);
        for (VCard card : cards) {
            parser.deliver(new VCardContact(card));
        }
    }

    /**
     * Refuses the cards of a version this reader does not take, before any contact is handed on;
     * this one takes all.
     */
    void checkVersions(List<VCard> cards) throws ParseException {
    }
}
