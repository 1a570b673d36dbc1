/*
 * Contract for a card detector: receive the tag, rethrow runtime failures, then classify the card.
 */
package com.ralvelor.nfclib;

import android.nfc.Tag;

interface CardTypeCallback {

    void setTag(Tag tag);

    void rethrow(RuntimeException runtimeException);

    CardType detectCardType(CustomModules customModules);
}
