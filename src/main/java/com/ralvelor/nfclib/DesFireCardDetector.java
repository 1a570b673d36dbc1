/*
 * Classifies a DESFire-family card from its GetVersion reply. The native command set is tried
 * first, and a bad reply length or a PICC error switches the same object to the ISO command set
 * for one retry. With no version bytes only the MIFARE Identity check remains. A usable reply is
 * at least 28 bytes long and starts with 4; bytes 1 to 3 then pick the variant, and the factory's
 * EV3, EV3C and DUOX tests cover the remaining revisions.
 */
package com.ralvelor.nfclib;

import com.ralvelor.nfclib.desfire.DESFireFactory;
import com.ralvelor.nfclib.desfire.IDESFireEV1;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.PICCException;

final class DesFireCardDetector extends BaseCardDetector {

    private static int callCount;
    private static int cachedThreadId;

    @Override
    public final CardType detectCardType(CustomModules customModules) {
        final DESFireFactory desFireFactory = DESFireFactory.getInstance();
        final IDESFireEV1 desFire = desFireFactory.getDESFire(customModules);
        byte[] versionResult;
        try {
            versionResult = desFire.getVersion();
        }
        catch (InvalidResponseLengthException | PICCException e) {
            // The command set stays ISO after this retry; a second length error leaves
            // versionResult null, and other exceptions from the retry are not caught here.
            desFire.setCommandSet(IDESFireEV1.CommandSet.ISO);
            try {
                versionResult = desFire.getVersion();
            }
            catch (InvalidResponseLengthException retryError) {
                versionResult = null;
            }
        }
        // With no version bytes the card can still be a MIFARE Identity card; anything else is
        // Unidentified.
        if (versionResult == null || versionResult.length == 0) {
            if (DESFireFactory.getInstance().isCardMIFAREIdentity(customModules)) {
                return CardType.MIFAREIdentity;
            }
            return CardType.Unidentified;
        }
        else {
            // Replies under 3 bytes are fetched again with the ISO command set, outside any try,
            // and must then pass the 28-byte check, which also ensures that the indexes up to 9
            // read below exist.
            if (versionResult.length < 3) {
                desFire.setCommandSet(IDESFireEV1.CommandSet.ISO);
                versionResult = desFire.getVersion();
            }
            if (versionResult.length < 28 || versionResult[0] != 4) {
                return CardType.Unidentified;
            }
            else {
                // Byte 1 of 8 means Type08 outright; byte 1 of 4 is split by bytes 2 and 3, and a
                // type-4 reply matching none of those falls through to the revision checks.
                if (versionResult[1] == 8) {
                    return CardType.DESFireType08;
                }
                if (versionResult[1] == 4) {
                    if (versionResult[3] == 16) {
                        return CardType.DESFireType04Rev10;
                    }
                    // Byte 3 is masked because 0xA0 is negative as a signed byte; for example,
                    // bytes 2 and 3 of 0x43 and 0xA0 give Type04RevA0.
                    if ((versionResult[2] == 65 || versionResult[2] == 67) && (versionResult[3] & 0xFF) == 0xA0) {
                        return CardType.DESFireType04RevA0;
                    }
                    if (versionResult[2] == 2) {
                        return CardType.DESFireType04Code02;
                    }
                    else {
                        if ((versionResult[2] & 0xFF) == 0x82) {
                            return CardType.DESFireType04Code02;
                        }
                        if (versionResult[2] == 8 || (versionResult[2] & 0xFF) == 0x88) {
                            return CardType.DESFireType04Code08;
                        }
                    }
                }
                // Only the listed revisions (and 0xA0) go on to the DUOX check
                boolean checkDuox = true;
                // -96 is 0xA0 as a signed byte; that revision skips this block and reaches the
                // DUOX test with checkDuox still true.
                if (versionResult[3] != -96) {
                    if (versionResult[3] == 1) {
                        if (versionResult[1] == -127 || versionResult[1] == 1) {
                            return CardType.DESFireRev01;
                        }
                        return CardType.Unidentified;
                    }
                    // Revisions 0x12, 0x22 and 0x42 with byte 1 of 1 or 0x81 are later revisions;
                    // with another byte 1 they, like 0x33 and 0x43, go on to the EV3 tests, while
                    // any other revision clears checkDuox.
                    if (versionResult[3] == 18 || versionResult[3] == 34 || versionResult[3] == 66) {
                        if (versionResult[1] == 1 || versionResult[1] == -127) {
                            return CardType.DESFireLaterRev;
                        }
                    }
                    else if (versionResult[3] != 51 && versionResult[3] != 67) {
                        checkDuox = false;
                    }
                    if (checkDuox) {
                        if (desFireFactory.isCardDESFireEV3(versionResult)) {
                            return CardType.DESFireEV3;
                        }
                        if (desFireFactory.isCardDESFireEV3C(versionResult)) {
                            return CardType.DESFireEV3C;
                        }
                        // If the factory tests miss, byte 1 of 0x81 (-127) with byte 9 of 6 or
                        // 0x46 still marks EV3 or EV3C.
                        if (versionResult[1] == -127) {
                            if (versionResult[9] == 6) {
                                return CardType.DESFireEV3;
                            }
                            if (versionResult[9] == 70) {
                                return CardType.DESFireEV3C;
                            }
                        }
                    }
                }
                if (checkDuox && desFireFactory.isCardMifareDUOX(versionResult)) {
                    return CardType.MIFAREDUOX;
                }
                if (DESFireFactory.getInstance().isCardMIFAREIdentity(customModules)) {
                    return CardType.MIFAREIdentity;
                }
                return CardType.Unidentified;
            }
        }
    }

    /**
     * Re-reads the id on call 0 and every 8219519th call; in between, every caller gets the
     * truncated id of the thread that made the last refresh.
     */
    public static int currentThreadId() {
        if (callCount++ % 8219519 != 0) {
            return cachedThreadId;
        }
        return cachedThreadId = (int) Thread.currentThread().getId();
    }
}
