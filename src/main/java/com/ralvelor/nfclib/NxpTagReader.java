/*
 * Decides whether an NFC tag is MIFARE Classic, MIFARE Classic EV1 or unknown, and returns Unknown
 * for tags that look cloned. detectCardType requires MFClassic.isClassicTag to accept the tag.
 * detectClassicType then authenticates sector 0, reads block 0 and the UID, and runs CloneChecks
 * on both. It hands the rest to checkCard, which tells EV1 from plain Classic by an originality
 * check on 1024-byte cards or a block 0 byte on 4096-byte cards. Log, analytics and exception
 * texts are built at run time by decodeText and decodeChars from the static tables, and the static
 * methods share four counters whose parity selects branches.
 */
package com.ralvelor.nfclib;

import android.graphics.Color;
import android.media.AudioTrack;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.support.state.ApduExchangeState;
import com.support.state.DecodeCursor;
import com.ralvelor.nfclib.analytics.AnalyticsTracker;
import com.ralvelor.nfclib.classic.IMFClassic;
import com.ralvelor.nfclib.classic.IMFClassicEV1;
import com.ralvelor.nfclib.classic.MFClassic;
import com.ralvelor.nfclib.classic.MFClassicEV1;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.desfire.EV1PICCKeySettings;
import com.ralvelor.nfclib.desfire.MFPCard;
import com.ralvelor.nfclib.desfire.MFPDESFireFile;
import com.ralvelor.nfclib.desfire.MISmartApplicationSettings;
import com.ralvelor.nfclib.exceptions.CloneDetectedException;
import com.ralvelor.nfclib.icode.IICodeBase;
import com.ralvelor.nfclib.utils.NxpLogUtils;
import com.ralvelor.nfclib.utils.Utilities;

import java.io.IOException;

import checks.CloneChecks;

final class NxpTagReader extends BaseCardDetector {

    /**
     * Key passed to MFPCard.scramble for every character decodeText produces.
     */
    private static long xorKey;
    /**
     * Characters read by decodeText at offset plus index, so offset plus count must stay within
     * this array.
     */
    private static char[] sourceChars;
    /**
     * Lookup table that decodeChars slices; each call unmasks it into a fresh array, so decoding
     * never changes this array itself.
     */
    private static char[] textTable;
    /**
     * Six-byte key used for both the Key A and Key B attempts on sector 0 in detectClassicType,
     * and for Key A in checkCard.
     */
    private static byte[] defaultKey;

    // scramble internals
    private static int stateCursor;
    /**
     * Each counter update takes another counter plus a constant modulo 128, which keeps values in
     * 0..127, and parity picks between paths; for example, stateCursor 0 plus 69 gives 69, which
     * is odd.
     */
    private static int stateCounter = 1;
    private static int stateIndex = 1;
    private static int stateSeed;

    static {
        // The tables must be assigned before any decode helper runs, because both helpers read
        // these static arrays.
        initTables();
        // all-0xFF sector key
        defaultKey = new byte[]{-1, -1, -1, -1, -1, -1};
        int i = 4 % 128;
    }

    static void initTables() {
        xorKey = -3770243372996170714L;
        sourceChars = new char[0];
        textTable = new char[0];
    }

    /**
     * Returns Unknown unless MFClassic recognises the tag and the tag exposes NfcA; the
     * Classic/EV1 decision and the clone rejection are left to detectClassicType.
     */
    @Override
    public final CardType detectCardType(CustomModules module) {
        CardType cardType = CardType.Unknown;

        stateCounter = (stateCursor + 69) % 128;

        if ((stateCounter % 2) == 0) {
            MFClassic.isClassicTag(getTag());
            throw new ArithmeticException();
        }

        if (!MFClassic.isClassicTag(getTag())) {
            stateCounter = (stateCursor + 45) % 128;
            return cardType;
        }

        // NfcA.get returns null when the tag does not support NfcA, which yields Unknown.
        NfcA nfcA = NfcA.get(getTag());
        if (nfcA == null) {
            return cardType;
        }
        return detectClassicType(nfcA, getTag());
    }

    // -----------------------------------------------------------------------------------------
    // Core detection flow.
    // -----------------------------------------------------------------------------------------

    private static CardType detectClassicType(NfcA nfcA, Tag tag) {
        // Returns Unknown when no Classic connection can be made or a clone is flagged; otherwise
        // it returns MIFAREClassicEV1 or MIFAREClassic, as checkCard decides.
        stateCounter = (stateCursor + 15) % 128;

        IMFClassic mfClassic = MFClassic.connect(tag);
        if (mfClassic == null) {
            return CardType.Unknown;
        }

        try {
            // The raw NfcA handle is closed before the MFClassic reader connects, so only one
            // connection to the tag is open at a time.
            closeQuietly(nfcA);
            int branch = stateCounter + 9;
            stateCursor = branch % 128;
            boolean cloneDetected;
            if ((branch % 2) != 0) {
                Object[] out = new Object[1];
                decodeChars(new int[]{}, "", false, out);
                ((String) out[0]).intern();
                cloneDetected = true;
            } else {
                Object[] out = new Object[1];
                decodeChars(new int[]{}, "", false, out);
                ((String) out[0]).intern();
                cloneDetected = false;
            }

            try {
                mfClassic.getReader().connect();
                try {
                    // Key A is tried first, and any exception falls back to Key B with the same
                    // key; if Key B also fails, the outer catch closes the reader and logs, and no
                    // clone check runs.
                    mfClassic.authenticateSectorWithKeyA(0, defaultKey);
                    stateCursor = (stateCounter + 123) % 128;
                } catch (Exception ignored) {
                    mfClassic.authenticateSectorWithKeyB(0, defaultKey);
                }

                // Block 0 and the UID are read only after sector 0 authentication has succeeded.
                byte[] blockData = mfClassic.readBlock(0);
                byte[] uid = mfClassic.getUID();
                Object[] uidOut = new Object[1];
                decodeChars(new int[]{}, "", true, uidOut);
                ((String) uidOut[0]).intern();
                Utilities.toText(uid);
                NxpLogUtils.debug();

                // The UID check applies only to seven-byte UIDs; a four-byte UID goes through the
                // block check alone.
                if (uid.length == 7) {
                    stateCounter = (stateCursor + 95) % 128;
                    if (CloneChecks.isClonedUid(uid)) {
                        try {
                            mfClassic.getReader().close();
                        } catch (Exception e) {
                            e.getMessage();
                            NxpLogUtils.error();
                        }
                        cloneDetected = true;
                    }
                }

                // A block 0 match sets the flag whatever the UID length, and both parity branches
                // close the reader first.
                if (CloneChecks.isClonedBlock(blockData)) {
                    int parity = stateCounter + 101;
                    stateCursor = parity % 128;
                    if ((parity % 2) == 0) {
                        try {
                            mfClassic.getReader().close();
                        } catch (Exception e) {
                            e.getMessage();
                            NxpLogUtils.error();
                        }
                    } else {
                        // this branch logs the error even when closing succeeds
                        try {
                            mfClassic.getReader().close();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        NxpLogUtils.error();
                    }
                    stateCounter = (stateCursor + 25) % 128;
                    cloneDetected = true;
                }

                // Close on the normal path; a failure to close is logged and never propagated.
                try {
                    mfClassic.getReader().close();
                } catch (Exception e) {
                    e.getMessage();
                    NxpLogUtils.error();
                }
            } catch (Exception e) {
                // Any failure while connecting, authenticating or reading lands here: the reader
                // is closed, both errors are logged, and detection goes on with the flag as it
                // stands.
                try {
                    mfClassic.getReader().close();
                } catch (Exception closeError) {
                    closeError.getMessage();
                    NxpLogUtils.error();
                }
                e.getMessage();
                NxpLogUtils.error();
            }

            // A flagged tag reports an analytics event and then throws CloneDetectedException,
            // which the enclosing catch turns into Unknown, so checkCard never runs for it.
            if (cloneDetected) {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
                char c = (char) (KeyEvent.getMaxKeyCode() >> 16);
                float minVolume = AudioTrack.getMinVolume();
                Object[] eventOut = new Object[1];
                decodeText(minimumFlingVelocity >> 16, c, 72 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), eventOut);
                tracker.trackEvent(((String) eventOut[0]).intern());
                Object[] messageOut = new Object[1];
                decodeChars(new int[]{}, "", false, messageOut);
                throw new CloneDetectedException(((String) messageOut[0]).intern());
            }
        } catch (CloneDetectedException cloneExp) {
            return CardType.Unknown;
        }

        stateCounter = (stateCursor + 57) % 128;
        if ((stateCounter % 2) == 0) {
            checkCard(nfcA, tag);
            throw new ArithmeticException();
        }

        // EV1 is returned only when checkCard confirms it; on false the NfcA handle is closed
        // again before plain Classic is returned.
        if (checkCard(nfcA, tag)) {
            return CardType.MIFAREClassicEV1;
        }

        closeQuietly(nfcA);
        return CardType.MIFAREClassic;
    }

    // -----------------------------------------------------------------------------------------
    // Card detail probe: MFClassicEV1 originality check (1024-byte) or block 0 marker (4096-byte)
    // -----------------------------------------------------------------------------------------

    private static boolean checkCard(NfcA nfcA, Tag tag) {
        // Stays false on every path except a passed originality check on a 1024-byte card or a
        // matching block 0 byte on a 4096-byte card; other memory sizes are not probed.
        boolean isEv1Card = false;
        Object[] probeOut = new Object[1];
        decodeChars(new int[]{}, "", false, probeOut);
        ((String) probeOut[0]).intern();

        // A null EV1 connection is only logged, which leads to a false result.
        IMFClassicEV1 mfClassicEV1 = MFClassicEV1.connectEV1(tag);

        try {
            if (mfClassicEV1 == null) {
                int resolveSize = View.resolveSize(0, 0);
                char c = (char) (46885 - Color.alpha(0));
                int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
                Object[] out = new Object[1];
                decodeText(resolveSize + 100, c, 20 - packedPositionChild, out);
                ((String) out[0]).intern();
                NxpLogUtils.debug();
            } else {
                ((MFClassic) mfClassicEV1).getReader().connect();
                // The reported total memory picks which probe runs.
                int totalMemory = mfClassicEV1.getTotalMemory();

                if (totalMemory == 1024) {
                    mfClassicEV1.authenticateSectorWithKeyA(0, defaultKey);
                    if (mfClassicEV1.doOriginalityCheck()) {
                        stateCounter = (stateCursor + 83) % 128;
                        String message;
                        if ((stateCounter % 2) == 0) {
                            int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
                            char c = (char) (-16761293 % Color.rgb(1, 0, 1));
                            int indexOf = TextUtils.indexOf("", '-');
                            Object[] out = new Object[1];
                            decodeText((keyRepeatTimeout << 24) * 28, c, indexOf * 44, out);
                            message = (String) out[0];
                        } else {
                            int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
                            char c = (char) (-16761293 - Color.rgb(0, 0, 0));
                            int indexOf = TextUtils.indexOf("", '0');
                            Object[] out = new Object[1];
                            decodeText((keyRepeatTimeout >> 16) + 72, c, indexOf + 29, out);
                            message = (String) out[0];
                        }
                        message.intern();
                        NxpLogUtils.debug();
                        isEv1Card = true;
                    }
                } else if (totalMemory == 4096) {
                    stateCounter = (stateCursor + 75) % 128;
                    // The flag records whether the UID has the expected length, and it picks the
                    // block 0 offset read below.
                    boolean footprintOk = (stateCounter % 2) == 0
                            ? (nfcA.getTag().getId().length == 2)
                            : (nfcA.getTag().getId().length == 4);

                    // authenticate through the MFClassic implementation
                    ((MFClassic) mfClassicEV1).authenticateSectorWithKeyA(0, defaultKey);
                    byte[] primary = mfClassicEV1.readBlock(0);

                    // Throwing here skips the marker check, so this branch cannot report the card
                    // as EV1.
                    if (CloneChecks.isClonedBlock(primary)) {
                        Object[] cloneOut = new Object[1];
                        decodeChars(new int[]{}, "", false, cloneOut);
                        throw new CloneDetectedException(((String) cloneOut[0]).intern());
                    }

                    // manufacturer byte of block 0; which offset depends on the UID size
                    int marker = 0;
                    if (primary != null) {
                        stateCounter = (stateCursor + 121) % 128;
                        // The length guard keeps the index reads inside the block; a null or short
                        // block leaves marker at 0, which fails the test below.
                        if ((stateCounter % 2) == 0 ? (primary.length >= 112) : (primary.length >= 16)) {
                            if (footprintOk) {
                                // For example, a four-byte UID sets footprintOk and byte 8 is
                                // read, while a seven-byte UID leads to byte 10.
                                marker = primary[8] & 0xFF;
                            } else {
                                marker = primary[10] & 0xFF;
                                stateCursor = (stateCounter + 61) % 128;
                            }
                        }
                    }

                    // Only these two marker values mark a 4096-byte card as EV1.
                    if (marker == 0xE3 || marker == 0xE5) {
                        Object[] out = new Object[1];
                        decodeChars(new int[]{}, "", false, out);
                        ((String) out[0]).intern();
                        NxpLogUtils.debug();
                        isEv1Card = true;
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
            NxpLogUtils.error();
        }

        // Closes only a connected reader, which covers both the normal path and an early
        // exception.
        if (mfClassicEV1 != null) {
            try {
                if (mfClassicEV1.getReader().isConnected()) {
                    stateCursor = (stateCounter + 77) % 128;
                    mfClassicEV1.getReader().close();
                }
            } catch (Exception e) {
                e.getMessage();
                NxpLogUtils.error();
            }
        }

        return isEv1Card;
    }

    // -----------------------------------------------------------------------------------------
    // Connection helper
    // -----------------------------------------------------------------------------------------

    private static void closeQuietly(NfcA nfcA) {
        // A null handle is skipped, and an IOException from close is printed, not rethrown.
        if (nfcA != null) {
            stateCursor = (stateCounter + 69) % 128;
            if ((stateCursor % 2) == 0) {
                try {
                    nfcA.close();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    nfcA.close();
                    throw new NullPointerException();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        stateCursor = (stateCounter + 3) % 128;
    }

    // -----------------------------------------------------------------------------------------
    // String / char decode helpers
    // -----------------------------------------------------------------------------------------

    private static void decodeText(int offset, char seed, int count, Object[] out) {
        // Builds a string of count characters. Each source character at offset plus i goes through
        // TrustIdCloudClient.a and then MFPCard.scramble with its index, xorKey and the seed char,
        // and the long result is kept for the second pass.
        ApduExchangeState state = new ApduExchangeState();
        long[] keystream = new long[count];
        state.apduExchange = 0;

        int parity = stateSeed + 107;
        stateIndex = parity % 128;
        if ((parity % 2) == 0) {
            int unused = 3 / 4;
        }

        // The loop relies on IICodeBase.CardDetails.advance to move state.apduExchange forward,
        // since nothing else updates the index here.
        while (state.apduExchange < count) {
            stateIndex = (stateSeed + 11) % 128;
            int index = state.apduExchange;
            keystream[index] = MFPCard.scramble(TrustIdCloudClient.a(sourceChars[offset + index]), index, xorKey, seed);

            IICodeBase.CardDetails.advance(state, state);
            stateSeed = (stateIndex + 13) % 128;
        }

        // The second pass narrows each long through int to char, which keeps the low 16 bits; for
        // example, 0x10041 becomes 'A'.
        char[] result = new char[count];
        state.apduExchange = 0;
        while (state.apduExchange < count) {
            result[state.apduExchange] = (char) (int) keystream[state.apduExchange];
            IICodeBase.CardDetails.advance(state, state);
        }

        // The result is delivered through out[0], and callers read it from there and intern it.
        out[0] = new String(result);
    }

    private static void decodeChars(int[] args, String cipherStr, boolean reverse, Object[] out) {
        // args holds start, count and two shift amounts, and the steps run in a fixed order: slice
        // the table, chain by key bytes, rotate by args[3], optionally reverse, then subtract
        // args[2].
        try {
            stateSeed = (stateIndex + 109) % 128;
            if ((stateSeed % 2) != 0) {
                throw new NullPointerException();
            }
            // Each byte of keyBytes chooses, position by position, which function combines the
            // slice character with the previous output character.
            byte[] keyBytes = cipherStr.getBytes("");

            DecodeCursor cursor = new DecodeCursor();

            int start = args[0];  // start offset in the lookup table
            int count = args[1];  // number of chars to decode
            int shiftA = args[2];
            int shiftB = args[3];

            // The table is unmasked into a new array so textTable stays as stored; both parity
            // branches do the same work.
            char[] lookupTable = textTable;
            if (lookupTable != null) {
                int size = lookupTable.length;
                char[] remapped;
                stateIndex = (stateSeed + 47) % 128;
                if ((stateIndex % 2) == 0) {
                    remapped = new char[size];
                    for (int j = 0; j < size; j++) {
                        remapped[j] = MFPDESFireFile.DataFileSettings.unmask(lookupTable[j]);
                    }
                    lookupTable = remapped;
                } else {
                    remapped = new char[size];
                    for (int j = 0; j < size; j++) {
                        remapped[j] = MFPDESFireFile.DataFileSettings.unmask(lookupTable[j]);
                    }
                    lookupTable = remapped;
                }
            }

            char[] slice = new char[count];
            // start plus count must lie within the table, or arraycopy throws and the catch
            // rethrows the error.
            System.arraycopy(lookupTable, start, slice, 0, count);

            if (keyBytes != null) {
                char[] staged = new char[count];
                cursor.decode = 0;
                char prev = 0;
                while (cursor.decode < count) {
                    stateSeed = (stateIndex + 83) % 128;
                    // Byte value 1 selects EV1PICCKeySettings.Builder.j and any other value
                    // selects KeyData.f; prev starts at 0 and carries each output into the next
                    // step.
                    if (keyBytes[cursor.decode] == 1) {
                        stateSeed = (stateIndex + 7) % 128;
                        if ((stateSeed % 2) != 0) {
                            staged[cursor.decode] = EV1PICCKeySettings.Builder.j(slice[cursor.decode], prev);
                            throw new ArithmeticException();
                        }
                        staged[cursor.decode] = EV1PICCKeySettings.Builder.j(slice[cursor.decode], prev);
                    } else {
                        staged[cursor.decode] = KeyData.f(slice[cursor.decode], prev);
                    }
                    prev = staged[cursor.decode];

                    // MISmartApplicationSettings.g is the only call that advances cursor.decode in
                    // this loop.
                    MISmartApplicationSettings.g(cursor, cursor);
                }
                slice = staged;
            }

            // Rotates left by shiftB through a copy; for example, count 5 and shiftB 2 turn abcde
            // into cdeab.
            if (shiftB > 0) {
                char[] staged2 = new char[count];
                System.arraycopy(slice, 0, staged2, 0, count);
                System.arraycopy(staged2, 0, slice, count - shiftB, shiftB);
                System.arraycopy(staged2, shiftB, slice, 0, count - shiftB);
            }

            // Reverses the order of the characters, so abc becomes cba.
            if (reverse) {
                stateIndex = (stateSeed + 51) % 128;
                char[] reversed = new char[count];
                cursor.decode = 0;
                while (cursor.decode < count) {
                    reversed[cursor.decode] = slice[count - cursor.decode - 1];
                    cursor.decode++;
                    stateSeed = (stateIndex + 9) % 128;
                }
                slice = reversed;
            }

            // Subtracts args[2] from every character when it is positive; for example, d (100)
            // minus 3 gives a (97).
            if (shiftA > 0) {
                cursor.decode = 0;
                while (cursor.decode < count) {
                    stateSeed = (stateIndex + 1) % 128;
                    slice[cursor.decode] = (char) (slice[cursor.decode] - args[2]);
                    cursor.decode++;
                }
            }

            out[0] = new String(slice);
        } catch (Throwable thrown) {
            // Any failure, checked or unchecked, leaves the method unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables pass without a
        // throws clause; callers write throw sneakyThrow(...) so the compiler sees that the
        // statement cannot complete normally.
        throw (T) thrown;
    }
}
