/*
 * Pairs a CardType with a display name; toString returns that name, so anything that renders the
 * object through toString shows it.
 */
package com.ralvelor.nfc.util;

import com.ralvelor.nfclib.CardType;

public class TagDisplayName {

    private CardType mCardType;
    private String mTagName;

    public TagDisplayName(CardType cardType, String tagName) {
        mCardType = cardType;
        mTagName = tagName;
    }

    public String toString() {
        return mTagName;
    }

    public CardType getCardType() {
        return mCardType;
    }

    public String getDisplayName() {
        return mTagName;
    }
}
