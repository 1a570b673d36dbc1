/*
 * Classifies an NFC-A card first by its SAK, where 0x08 or 0x18 gives NfcASak08, then refines the
 * result from the reply to a second exchange: bytes 1 and 2 equal to 4 and 2, with byte 4 of 0x11
 * or 0x22, give NfcAVersion11 or NfcAVersion22.
 */
package com.ralvelor.nfclib;

import android.nfc.tech.NfcA;

import com.ralvelor.nfclib.utils.Utilities;

final class SakCardDetector extends BaseCardDetector {

    @Override
    public final CardType detectCardType(final CustomModules customModules) {
        final CardType cardType = CardType.Unidentified;
        CardType eV1Ultralight = cardType;
        try {
            final NfcA nfcA = NfcA.get(getTag());
            final short sak = nfcA.getSak();
            if (sak == (short) 0x18 || sak == (short) 0x08) {
                eV1Ultralight = CardType.NfcASak08;
            } else {
                eV1Ultralight = cardType;
            }
            final byte[] sendCommand = Utilities.concatBytes(new byte[][] {
            });

            customModules.apduHandler.exchange(sendCommand);
            final byte[] cmdSET_CTL = new byte[] {
            };
            byte[] resultSet = customModules.apduHandler.exchange(cmdSET_CTL);
            CardType cardType2 = eV1Ultralight;
            // A null or too-short reply, or any other exception in the try, makes the catch return
            // the SAK-based type.
            if (resultSet[0x01] == 0x04 && resultSet[0x02] == 0x02) {
                if (resultSet[0x04] == 0x11) {
                    cardType2 = CardType.NfcAVersion11;
                }
                else if (resultSet[0x04] == 0x22) {
                    cardType2 = CardType.NfcAVersion22;
                }
            }
            nfcA.close();
            return cardType2;
        } catch (Exception e) {
            return eV1Ultralight;
        }
    }

}
