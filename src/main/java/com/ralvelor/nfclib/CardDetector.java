/*
 * Finds a card's type by trying the caller's detection callbacks one at a time against the current
 * tag. detectCard opens the reader connection held in modules, lets one callback probe the card,
 * closes the connection again and stops at the first result other than UNDETECTED. The callback
 * list belongs to the passed RandomTokenGenerator and is emptied on the failure and no-match
 * exits, so it has to be refilled before another run. When nothing matches, an analytics event
 * whose name comes from decodeString is logged before UNDETECTED is returned.
 */
package com.ralvelor.nfclib;

import android.nfc.Tag;
import android.text.TextUtils;

import com.ralvelor.nfclib.analytics.AnalyticsTracker;
import com.ralvelor.nfclib.desfire.EV3CApplicationKeySettings;
import com.ralvelor.nfclib.desfire.GPIO2Configuration;
import com.ralvelor.nfclib.exceptions.CloneDetectedException;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.strings.cipher.PairCursor;

import java.util.Iterator;

// Referenced classes of package com.ralvelor.nfclib:
//            RandomTokenGenerator, CustomModules, CardTypeCallback, CardType

final class CardDetector {

    /**
     * Supplies the APDU handler whose reader is connected and closed around every callback, and is
     * handed to each callback for its detection work.
     */
    CustomModules modules;
    /**
     * Given to each callback through setTag just before that callback probes the card.
     */
    Tag tag;

    CardDetector() {
    }

    final CardType detectCard(RandomTokenGenerator randomtokengenerator) {
        for (Iterator<CardTypeCallback> i = randomtokengenerator.callbacks.iterator(); i.hasNext(); ) {
            CardTypeCallback cardtypecallback = i.next();
            try {
                // A fresh connection is opened for every callback, since the previous one was
                // closed after its probe.
                modules.apduHandler.getReader().connect();
                cardtypecallback.setTag(tag);
                CardType cardtype = cardtypecallback.detectCardType(modules);
                modules.apduHandler.getReader().close();
                // UNDETECTED means the next callback is tried; any other type ends the search at
                // once and leaves the callback list as it is.
                if (cardtype != CardType.UNDETECTED) {
                    return cardtype;
                }
            } catch (CloneDetectedException clonedetectedexception) {
                // A clone result is fatal: the connection is closed and the remaining callbacks
                // dropped before the exception reaches the caller.
                modules.apduHandler.getReader().close();
                randomtokengenerator.callbacks.clear();
                throw clonedetectedexception;
            } catch (RuntimeException runtimeexception) {
                modules.apduHandler.getReader().close();
                // The callback decides what happens to runtime errors; if rethrow returns
                // normally, the loop goes on to the next callback.
                cardtypecallback.rethrow(runtimeexception);
            } catch (Exception exception) {
                // Any checked exception stops detection entirely instead of trying later
                // callbacks, and falls through to the no-match handling below.
                modules.apduHandler.getReader().close();
                randomtokengenerator.callbacks.clear();
                break;
            }
        }

        // Reached when no callback matched or one failed with a checked exception.
        randomtokengenerator.callbacks.clear();
        AnalyticsTracker analyticstracker = AnalyticsTracker.getInstance();
        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
        byte byte0 = (byte) (TextUtils.indexOf("", '0') + 126);
        Object aobj[] = new Object[1];
        // The computed length and shift are passed to decodeString, and its result in aobj[0]
        // becomes the logged event name.
        decodeString("", 77 - lastIndexOf, byte0, aobj);
        analyticstracker.logEvent(((String) aobj[0]).intern());
        return CardType.UNDETECTED;
    }

    // Decodes character pairs through the key table and removes the final mask
    private static void decodeString(java.lang.String s, int i, byte byte0, Object aobj[]) {
        char ac[] = s.toCharArray();
        PairCursor cursor = new PairCursor();
        char table[];
        // Each key character goes through NotSupportedException.c into a new array, so the static
        // keyTable itself is never changed.
        if (keyTable != null) {
            int length = keyTable.length;
            table = new char[length];
            for (int k = 0; k < length; k++) {
                table[k] = NotSupportedException.c(keyTable[k]);
            }
        } else {
            table = keyTable;
        }
        // The transformed mask is the row width of the table, so the cell at row r and column c is
        // table[r * width + c].
        char width = NotSupportedException.c(mask);
        char ac2[] = new char[i];
        int j;
        // With an odd output length the last character has no partner and only has byte0
        // subtracted; the pair loop then covers the first j characters.
        if (i % 2 != 0) {
            j = i - 1;
            ac2[j] = (char) (ac[j] - byte0);
        } else {
            j = i;
        }
        if (j > 1) {
            cursor.index = 0;
            while (cursor.index < j) {
                cursor.first = ac[cursor.index];
                cursor.second = ac[cursor.index + 1];
                // Two equal characters bypass the table and are simply shifted down by byte0.
                if (cursor.first == cursor.second) {
                    ac2[cursor.index] = (char) (cursor.first - byte0);
                    ac2[cursor.index + 1] = (char) (cursor.second - byte0);
                } else if (GPIO2Configuration.b(cursor, cursor, width, cursor, cursor, width, cursor, cursor,
                        width, cursor, cursor, width, cursor) == cursor.secondCol) {
                    int shifted = EV3CApplicationKeySettings.Builder.i(cursor, cursor, width, width,
                            cursor, cursor, width, width, cursor, width, cursor);
                    int secondRow = cursor.secondRow;
                    int secondCol = cursor.secondCol;
                    ac2[cursor.index] = table[shifted];
                    ac2[cursor.index + 1] = table[secondRow * width + secondCol];
                } else if (cursor.firstRow == cursor.secondRow) {
                    // Same row: both columns move one step left with wrap-around; with width 5,
                    // column 0 becomes (0 + 5 - 1) % 5 = 4.
                    cursor.firstCol = (cursor.firstCol + width - 1) % width;
                    cursor.secondCol = (cursor.secondCol + width - 1) % width;
                    ac2[cursor.index] = table[cursor.firstRow * width + cursor.firstCol];
                    ac2[cursor.index + 1] = table[cursor.secondRow * width + cursor.secondCol];
                } else {
                    // Otherwise each character keeps its own row and takes the other character's
                    // column.
                    ac2[cursor.index] = table[cursor.firstRow * width + cursor.secondCol];
                    ac2[cursor.index + 1] = table[cursor.secondRow * width + cursor.firstCol];
                }
                cursor.index += 2;
            }
        }
        // Every output character, the unpaired one included, is XORed with the same fixed constant
        // as the last step.
        for (int k = 0; k < i; k++) {
            ac2[k] = (char) (ac2[k] ^ 0x359a);
        }

        aobj[0] = new String(ac2);
    }

    /**
     * Run once from the static initializer, so keyTable and mask are set before decodeString is
     * first called.
     */
    static void init() {
        keyTable = new char[]{};
        mask = '\uf517';
    }

    private static char keyTable[];
    private static char mask;

    static {
        init();
    }

}
