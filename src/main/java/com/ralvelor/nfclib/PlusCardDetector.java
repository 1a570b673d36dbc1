/*
 * Decides whether an ISO-DEP card is a Plus card and at which security level. Three signals are
 * tried: the factory check; a fallback read judged by PlusFactory.isValidResponse; and, when both
 * fail, either the ATS historical bytes against four known patterns or, without historical bytes,
 * the first byte of a probe reply. Any positive signal leads to a version exchange whose first
 * byte, 0x0B or 0x0C, selects Level11 or Level12. Every normal return closes the IsoDep connection
 * first.
 */
package com.ralvelor.nfclib;

import android.nfc.tech.IsoDep;

import com.ralvelor.nfclib.plus.IPlus;
import com.ralvelor.nfclib.plus.PlusFactory;

import java.util.Arrays;

final class PlusCardDetector extends BaseCardDetector
{
    /**
     * Historical-byte patterns are matched by content with Arrays.equals, and matching any one of
     * the four is enough.
     */
    private static final byte[] knownHistoricalA;
    private static final byte[] knownHistoricalB;
    private static final byte[] knownHistoricalC;
    private static final byte[] knownHistoricalD;

    @Override
    public final CardType detectCardType(final CustomModules customModules) {
        final IsoDep isoDep = IsoDep.get(this.getTag());
        PlusFactory.create();
        // Both the factory check and the fallback read run on every card before the historical
        // bytes are examined.
        final boolean plus = PlusFactory.check(customModules);
        final byte[] historicalBytes = isoDep.getHistoricalBytes();
        final boolean checkPlusFallback = checkPlusFallback(customModules);
        boolean checkKnownHistoricalBytes;
        if (!plus && !checkPlusFallback && historicalBytes != null && historicalBytes.length > 0) {
            // Historical bytes that match no pattern end detection at once; a match goes on to the
            // version exchange.
            if (!Arrays.equals(historicalBytes, PlusCardDetector.knownHistoricalB) && !Arrays.equals(historicalBytes, PlusCardDetector.knownHistoricalA) && !Arrays.equals(historicalBytes, PlusCardDetector.knownHistoricalC) && !Arrays.equals(historicalBytes, PlusCardDetector.knownHistoricalD)) {
                try {
                    isoDep.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return CardType.Unidentified;
            }
            checkKnownHistoricalBytes = true;
        }
        else if (!plus && !checkPlusFallback) {
            // No historical bytes: probe the card and accept known first response bytes
            final byte[] probeCommand = new byte[] {};
            final byte[] probeResponse = customModules.apduHandler.exchange(probeCommand);
            checkKnownHistoricalBytes = false;
            // A reply of at least two bytes whose first byte is 0x90, 0x09, 0x0B or 0x0C counts as
            // a hit; null or shorter replies leave the flag false.
            if (probeResponse != null && probeResponse.length > 1) {
                final byte first = probeResponse[0];
                checkKnownHistoricalBytes = first == (byte) 0x90 || first == 0x09 || first == 0x0B || first == 0x0C;
            }
        }
        else {
            checkKnownHistoricalBytes = false;
        }
            // The signal that fired names the result, with the fallback read before the factory
            // check before the historical bytes; for example, passing both checks with version
            // byte 0x0C gives PlusFallbackLevel12.
            if(plus||checkPlusFallback||checkKnownHistoricalBytes){
                byte[] plusVersion = customModules.apduHandler.exchange(new byte[]{});
                IPlus.SecurityLevel cardSecurityLevel = IPlus.SecurityLevel.Undetermined;
                // A null or empty reply, or a first byte other than 0x0B or 0x0C, stays
                // Undetermined and ends as Unidentified.
                if (plusVersion != null && plusVersion.length > 0) {
                    switch (plusVersion[0]) {
                        default:
                            cardSecurityLevel = IPlus.SecurityLevel.Undetermined;
                            break;
                        case 0x0B:
                            cardSecurityLevel = IPlus.SecurityLevel.Level11;
                            break;
                        case 0x0C:
                            cardSecurityLevel = IPlus.SecurityLevel.Level12;
                            break;
                    }
                }
                // Closed before the switch, so each level outcome has already released the
                // connection.
                try {
                    isoDep.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (cardSecurityLevel) {
                    case Level12:
                        if (checkPlusFallback) {
                            return CardType.PlusFallbackLevel12;
                        }
                        if (plus) {
                            return CardType.PlusLevel12;
                        }
                        return CardType.PlusHistoricalLevel12;
                    case Level11:
                        if (checkPlusFallback) {
                            return CardType.PlusFallbackLevel11;
                        }
                        if (plus) {
                            return CardType.PlusLevel11;
                        }
                        return CardType.PlusHistoricalLevel11;
                    default:
                        return CardType.Unidentified;
                }
            }
            try {
                isoDep.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return CardType.Unidentified;
    }

    /**
     * Any exception from creating the factory or reading the card counts as a failed check instead
     * of propagating.
     */
    private static boolean checkPlusFallback(final CustomModules customModules) {
        try {
            PlusFactory.create();
            return PlusFactory.isValidResponse(PlusFactory.readBytes(customModules));
        }
        catch (Exception ex) {
            return false;
        }
    }

    static {
        knownHistoricalA = new byte[] {};
        knownHistoricalB = new byte[] {};
        knownHistoricalC = new byte[] {};
        knownHistoricalD = new byte[] {};
    }
}
