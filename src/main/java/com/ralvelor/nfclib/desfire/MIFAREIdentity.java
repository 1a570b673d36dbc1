/*
 * Drives a MIFARE identity application on a card through one DESFire EV2 helper, created in the
 * constructor, to which every card command is delegated. The usual order is: select the
 * application by its RID, authenticate with key 4 to read the manufacturer UID or key 1 to read
 * data file 0, commit a reader ID built from validation attributes, then commit to get the
 * transaction MAC. getMIFAREIdentityValidationAttributes runs that whole sequence and packs the
 * results. Event and exception texts are built at runtime by two static decoders that read the
 * tables filled by initTables. The static counters are shared by all instances, and most methods
 * update them.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.util.cipher.BlockCipher;
import com.util.cipher.DecodeCursor;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.analytics.AnalyticsTracker;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.CryptogramDetails;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.IReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MIFAREIdentity implements IMIFAREIdentity {
    // Counters that only drive the opaque branch checks below.
    private static int tokenCounterA;
    private static int tokenCounterB = 1;
    /**
     * Round-key source for decryptString. Each entry is passed through CryptogramDetails.s before
     * use, and the cipher reads indices 0 to 17, so it needs at least 18 entries.
     */
    private static int[] keySchedule;
    /**
     * Source characters for decodeString. Each one is passed through unmaskChar before a slice is
     * taken.
     */
    private static char[] charTable;
    private static int cursorState = 1;
    private static int slotIndex;
    private static int seedValue = 1;
    /**
     * These constants are set once in the static initializer from the decoder output and interned.
     */
    private static final String ACTION_ISSUE_TRANSACTION;
    private static final String ACTION_READ_MIFARE_SECURE_TOKEN;
    private static final String CATEGORY_TAG_OPERATION;
    private static final String MIFAREIDENTITY;
    private static final String EVENT_STR_TOKEN;
    /**
     * Application identifier sent in the ISO select. getRID hands out copies so callers cannot
     * change it.
     */
    private static final byte[] RID;
    private static int readerState;
    /**
     * A fixed value that getType hands back.
     */
    private final CardType type = CardType.MIFAREIdentity;
    private IdentityFCIInfoForC1Type fciInfo = null;
    /**
     * The single helper through which every card command of this instance is sent.
     */
    private final IDESFireEV2 desfireObj;

    static {
        // This must run before any decoder call, because both decoders read keySchedule and
        // charTable.
        initTables();
        int[] issueEncoded = {};
        int defaultSize = View.getDefaultSize(0, 0);
        Object[] issueResult = new Object[1];
        // The second argument is how many decoded characters are kept. View.getDefaultSize(0, 0)
        // gives 0 for an unspecified spec of size 0, so 17 characters are kept.
        decryptString(issueEncoded, 17 - defaultSize, issueResult);
        ACTION_ISSUE_TRANSACTION = ((String) issueResult[0]).intern();
        int[] readTokenEncoded = {};
        Object[] readTokenResult = new Object[1];
        decodeString(readTokenEncoded, "", false, readTokenResult);
        ACTION_READ_MIFARE_SECURE_TOKEN = ((String) readTokenResult[0]).intern();
        int[] categoryEncoded = {};
        Object[] categoryResult = new Object[1];
        decodeString(categoryEncoded, "", true, categoryResult);
        CATEGORY_TAG_OPERATION = ((String) categoryResult[0]).intern();
        int[] identityEncoded = {};
        int axisFromString = MotionEvent.axisFromString("");
        Object[] identityResult = new Object[1];
        // MotionEvent.axisFromString returns -1 for an unknown label, so 14 - (-1) keeps 15
        // characters.
        decryptString(identityEncoded, 14 - axisFromString, identityResult);
        MIFAREIDENTITY = ((String) identityResult[0]).intern();
        int[] tokenEncoded = {};
        Object[] tokenResult = new Object[1];
        decodeString(tokenEncoded, "", true, tokenResult);
        EVENT_STR_TOKEN = ((String) tokenResult[0]).intern();
        RID = new byte[]{};
        int counter = seedValue + 55;
        readerState = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    /**
     * The command set is chosen once here, before any other call, so every later command from this
     * instance uses the ISO set.
     */
    MIFAREIdentity(CustomModules modules) {
        desfireObj = new MIFAREIdentityHelper(modules);
        desfireObj.setCommandSet(IDESFireEV1.CommandSet.ISO);
    }

    /**
     * Both branches return a full-length copy of RID, so changes a caller makes to the result
     * never reach the shared array.
     */
    public static byte[] getRID() {
        int counter = slotIndex + 47;
        cursorState = counter % 128;
        if (counter % 2 == 0) {
            byte[] rid = RID;
            return Arrays.copyOfRange(rid, 0, rid.length);
        }
        byte[] rid = RID;
        return Arrays.copyOfRange(rid, 0, rid.length);
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public byte[] selectMIFAREIdentityAppAndReturnFCI() {
        cursorState = (slotIndex + 61) % 128;
        // The selector 4 and the RID go to the helper's ISO select. Its returned FCI bytes are
        // passed back unchanged.
        byte[] fci = desfireObj.isoSelectFile(false, (byte) 4, true, RID);
        int counter = slotIndex + 23;
        cursorState = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return fci;
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public void authenticate(int keyNo, IKeyData key) {
        int counter = slotIndex + 53;
        cursorState = counter % 128;
        if (counter % 2 == 0) {
            // Runs EV2 first authentication for the given key number. The third argument is a
            // one-byte or an empty array, depending on the counter parity.
            desfireObj.authenticateEV2First(keyNo, key, new byte[1]);
            return;
        }
        desfireObj.authenticateEV2First(keyNo, key, new byte[0]);
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public byte[] getApplicationUID(IKeyData key) {
        cursorState = (slotIndex + 81) % 128;
        if (key != null) {
            selectMIFAREIdentityAppAndReturnFCI();
            authenticate(4, key);
            byte[] manufacturerUID = desfireObj.getManufacturerUID();
            cursorState = (slotIndex + 29) % 128;
            return manufacturerUID;
        }
        int[] encoded = {};
        int rgb = Color.rgb(0, 0, 0);
        Object[] result = new Object[1];
        // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216, so -16777178 - rgb keeps 38
        // characters.
        decryptString(encoded, -16777178 - rgb, result);
        throw new UsageException(((String) result[0]).intern());
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public byte[] readMIFARESecureToken(IKeyData key, int offset, int length) {
        int counter = slotIndex + 1;
        cursorState = counter % 128;
        validate: {
            if (counter % 2 == 0) {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                int[] encoded = {};
                Object[] result = new Object[1];
                decodeString(encoded, "", false, result);
                tracker.logEvent(((String) result[0]).intern());
                if (key == null) {
                    break validate;
                }
            } else {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                int[] encoded = {};
                Object[] result = new Object[1];
                decodeString(encoded, "", true, result);
                tracker.logEvent(((String) result[0]).intern());
                if (key == null) {
                    break validate;
                }
            }
            // Reading file 0 needs the application selected and key 1 authenticated, in that
            // order. The token is the raw slice of offset and length bytes.
            selectMIFAREIdentityAppAndReturnFCI();
            authenticate(1, key);
            byte[] token = desfireObj.readData(0, offset, length);
            cursorState = (slotIndex + 65) % 128;
            return token;
        }
        int[] encoded = {};
        Object[] result = new Object[1];
        decodeString(encoded, "", false, result);
        throw new UsageException(((String) result[0]).intern());
    }

    // Decrypts a string stored as pairs of 32-bit words with a 16-round Feistel cipher.
    private static void decryptString(int[] encoded, int length, Object[] out) {
        BlockCipher state = new BlockCipher();
        char[] block = new char[4];
        // Every int supplies two 16-bit chars, so the buffer holds twice as many chars as there
        // are words.
        char[] chars = new char[encoded.length << 1];
        int[] keys = keySchedule;
        if (keys != null) {
            int count = keys.length;
            int[] unmasked = new int[count];
            for (int k = 0; k < count; k++) {
                tokenCounterB = (tokenCounterA + 85) % 128;
                unmasked[k] = CryptogramDetails.s(keys[k]);
            }
            keys = unmasked;
        }
        // keys is only used here for its length. The round keys themselves are a second unmasked
        // copy of keySchedule.
        int count = keys.length;
        int[] roundKeys = new int[count];
        int[] source = keySchedule;
        if (source != null) {
            int sourceCount = source.length;
            int[] unmasked = new int[sourceCount];
            for (int k = 0; k < sourceCount; k++) {
                unmasked[k] = CryptogramDetails.s(source[k]);
            }
            source = unmasked;
        }
        System.arraycopy(source, 0, roundKeys, 0, count);
        state.index = 0;
        // Only EV3PICCKeySettings.q changes state.index, so that call is what moves the loop to
        // the next word pair. The encoded array must have an even length, because index + 1 is
        // read.
        while (state.index < encoded.length) {
            block[0] = (char) (encoded[state.index] >> 16);
            block[1] = (char) encoded[state.index];
            block[2] = (char) (encoded[state.index + 1] >> 16);
            block[3] = (char) encoded[state.index + 1];
            state.left = (block[0] << 16) + block[1];
            state.right = (block[2] << 16) + block[3];
            // The round keys are transformed before and after each block, so every block is
            // processed with a different key state.
            BlockCipher.transformKeys(roundKeys);
            int round = 0;
            while (round < 16) {
                state.left ^= roundKeys[round];
                int mixed = DESFireFile.FileSettings.mixRound(state, BlockCipher.roundFunction(state.left), state, state);
                state.left = state.right;
                state.right = mixed;
                round++;
                tokenCounterA = (tokenCounterB + 37) % 128;
            }
            int swap = state.left;
            state.left = state.right;
            state.right = swap;
            state.right ^= roundKeys[16];
            state.left ^= roundKeys[17];
            int leftOut = state.left;
            int rightOut = state.right;
            block[0] = (char) (state.left >>> 16);
            block[1] = (char) state.left;
            block[2] = (char) (state.right >>> 16);
            block[3] = (char) state.right;
            BlockCipher.transformKeys(roundKeys);
            chars[state.index << 1] = block[0];
            chars[(state.index << 1) + 1] = block[1];
            chars[(state.index << 1) + 2] = block[2];
            chars[(state.index << 1) + 3] = block[3];
            EV3PICCKeySettings.q(state, state);
        }
        // length must lie between 0 and twice the number of words, or the String constructor
        // throws StringIndexOutOfBoundsException.
        out[0] = new String(chars, 0, length);
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public byte[] commitTransaction() {
        int counter = slotIndex + 7;
        cursorState = counter % 128;
        IDESFireEV2 desfireObj = this.desfireObj;
        if (counter % 2 == 0) {
            desfireObj.commitAndGetTransactionMac();
            throw null;
        }
        return desfireObj.commitAndGetTransactionMac();
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public byte[] issueTransaction(IssueTransactionParams validationAttrs) {
        int counter = slotIndex + 97;
        cursorState = counter % 128;
        checkPosId: {
            if (counter % 2 == 0) {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                int[] encoded = {};
                int offsetBefore = TextUtils.getOffsetBefore("", 0);
                Object[] result = new Object[1];
                decryptString(encoded, 3 >> offsetBefore, result);
                tracker.logEvent(((String) result[0]).intern());
                if (validationAttrs.getPosId() == null) {
                    break checkPosId;
                }
            } else {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                int[] encoded = {};
                int offsetBefore = TextUtils.getOffsetBefore("", 0);
                Object[] result = new Object[1];
                decryptString(encoded, 77 - offsetBefore, result);
                tracker.logEvent(((String) result[0]).intern());
                if (validationAttrs.getPosId() == null) {
                    break checkPosId;
                }
            }
            if (validationAttrs.getPosId().length != 5) {
                int[] encoded = {};
                // TextUtils.lastIndexOf on an empty string returns -1, so 33 - (-1) keeps 34
                // characters.
                int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
                Object[] result = new Object[1];
                decryptString(encoded, 33 - lastIndexOf, result);
                throw new UsageException(((String) result[0]).intern());
            }
        }
        if (validationAttrs.getUnixTime() != null && validationAttrs.getUnixTime().length != 4) {
            int[] encoded = {};
            Object[] result = new Object[1];
            decodeString(encoded, "", false, result);
            throw new UsageException(((String) result[0]).intern());
        }
        if (validationAttrs.getGpsCoordinates() != null && validationAttrs.getGpsCoordinates().length != 6) {
            int[] encoded = {};
            Object[] result = new Object[1];
            decodeString(encoded, "", true, result);
            throw new UsageException(((String) result[0]).intern());
        }
        if (validationAttrs.getTransactionSummary() != null) {
            slotIndex = (cursorState + 99) % 128;
            if (validationAttrs.getTransactionSummary().length != 1) {
                int[] encoded = {};
                // makeMeasureSpec(0, 0) packs size 0 with mode 0 into 0, so 46 characters are
                // kept.
                int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                Object[] result = new Object[1];
                decryptString(encoded, 46 - makeMeasureSpec, result);
                throw new UsageException(((String) result[0]).intern());
            }
        }
        // The fields are joined in the fixed order posId, unixTime, gpsCoordinates,
        // transactionSummary. With all four present that gives 5 + 4 + 6 + 1 = 16 bytes, which are
        // committed to the card as the reader ID.
        byte[] readerId = CustomModules.getUtility()
                .concat(validationAttrs.getPosId(), validationAttrs.getUnixTime(),
                        validationAttrs.getGpsCoordinates(), validationAttrs.getTransactionSummary());
        byte[] response = desfireObj.commitReaderId(readerId);
        cursorState = (slotIndex + 125) % 128;
        return response;
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public void writeOfflineTransaction(IssueTransactionParams validationAttrs) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        int[] encoded = {};
        int scrollBarSize = ViewConfiguration.getScrollBarSize();
        Object[] result = new Object[1];
        // A scroll bar size below 256 shifts to 0, which keeps 77 characters.
        decryptString(encoded, 77 - (scrollBarSize >> 8), result);
        tracker.logEvent(((String) result[0]).intern());
        if (validationAttrs.getPosId() != null && validationAttrs.getPosId().length != 5) {
            int[] posIdEncoded = {};
            int touchSlop = ViewConfiguration.getTouchSlop();
            Object[] posIdResult = new Object[1];
            decryptString(posIdEncoded, 34 - (touchSlop >> 8), posIdResult);
            throw new UsageException(((String) posIdResult[0]).intern());
        }
        if (validationAttrs.getUnixTime() != null && validationAttrs.getUnixTime().length != 4) {
            int[] timeEncoded = {};
            Object[] timeResult = new Object[1];
            decodeString(timeEncoded, "", false, timeResult);
            throw new UsageException(((String) timeResult[0]).intern());
        }
        if (validationAttrs.getGpsCoordinates() != null) {
            int counter = slotIndex + 87;
            cursorState = counter % 128;
            if (counter % 2 == 0 ? validationAttrs.getGpsCoordinates().length != 56 : validationAttrs.getGpsCoordinates().length != 6) {
                int[] gpsEncoded = {};
                Object[] gpsResult = new Object[1];
                decodeString(gpsEncoded, "", true, gpsResult);
                throw new UsageException(((String) gpsResult[0]).intern());
            }
        }
        if (validationAttrs.getTransactionSummary() != null) {
            cursorState = (slotIndex + 119) % 128;
            if (validationAttrs.getTransactionSummary().length != 1) {
                int[] summaryEncoded = {};
                int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
                Object[] summaryResult = new Object[1];
                decryptString(summaryEncoded, lastIndexOf + 47, summaryResult);
                throw new UsageException(((String) summaryResult[0]).intern());
            }
        }
        // Record layout is the same field order as the reader ID in issueTransaction.
        byte[] record = CustomModules.getUtility()
                .concat(validationAttrs.getPosId(), validationAttrs.getUnixTime(),
                        validationAttrs.getGpsCoordinates(), validationAttrs.getTransactionSummary());
        desfireObj.writeRecord(1, 0, record, IDESFireEV1.CommunicationType.Enciphered);
    }

    // Decodes a slice of the character table, optionally chained with a mask, rotated, reversed and shifted.
    private static void decodeString(int[] params, String mask, boolean reverse, Object[] out) {
        try {
            Object maskData = mask;
            if (mask != null) {
                int counter = tokenCounterB + 101;
                tokenCounterA = counter % 128;
                if (counter % 2 != 0) {
                    throw new ArithmeticException();
                }
                maskData = mask.getBytes("");
            }
            // When present, the mask must hold at least count bytes, since one byte is read per
            // output char.
            byte[] maskBytes = (byte[]) maskData;
            DecodeCursor cursor = new DecodeCursor();
            int start = params[0];
            int count = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = MIFAREIdentity.charTable;
            if (table != null) {
                int tableLength = table.length;
                char[] unmasked = new char[tableLength];
                for (int k = 0; k < tableLength; k++) {
                    unmasked[k] = MFPDESFireFile.DataFileSettings.unmaskChar(table[k]);
                }
                table = unmasked;
            }
            char[] chars = new char[count];
            System.arraycopy(table, start, chars, 0, count);
            if (maskBytes != null) {
                char[] chained = new char[count];
                cursor.position = 0;
                char previous = '\0';
                while (cursor.position < count) {
                    tokenCounterB = (tokenCounterA + 107) % 128;
                    // Mask byte 1 picks one combiner and any other value picks the other. Both
                    // take the previous output char, starting from '\0', so every char depends on
                    // all the ones before it.
                    if (maskBytes[cursor.position] == 1) {
                        chained[cursor.position] = EV1PICCKeySettings.Builder.j(chars[cursor.position], previous);
                    } else {
                        chained[cursor.position] = KeyData.f(chars[cursor.position], previous);
                    }
                    previous = chained[cursor.position];
                    // The chaining loop relies on this call to move cursor.position forward.
                    MISmartApplicationSettings.g(cursor, cursor);
                }
                chars = chained;
            }
            // Rotates left by rotation places. For example, with count 5 and rotation 2, "abcde"
            // becomes "cdeab": copy[0..1] moves to positions 3..4 and copy[2..4] to positions
            // 0..2.
            if (rotation > 0) {
                char[] copy = new char[count];
                System.arraycopy(chars, 0, copy, 0, count);
                int split = count - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            if (reverse) {
                tokenCounterB = (tokenCounterA + 11) % 128;
                char[] reversed = new char[count];
                cursor.position = 0;
                while (cursor.position < count) {
                    reversed[cursor.position] = chars[count - cursor.position - 1];
                    cursor.position++;
                }
                chars = reversed;
            }
            if (shift > 0) {
                cursor.position = 0;
                while (cursor.position < count) {
                    // Subtracts params[2], the same value as shift, from every char.
                    chars[cursor.position] = (char) (chars[cursor.position] - params[2]);
                    cursor.position++;
                }
            }
            out[0] = new String(chars);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public List<byte[]> readOfflineTransaction() {
        // Reads the records of file 1, the file writeOfflineTransaction writes to.
        byte[] data = desfireObj.readRecords(1, 0, 0);
        // Records are taken as 32 bytes each, and any trailing bytes short of a full record are
        // dropped. With 70 bytes, for example, two records are returned and the last 6 bytes are
        // ignored.
        int recordCount = data.length / 32;
        List records = new ArrayList<>();
        for (int k = 0; k < recordCount; k++) {
            cursorState = (slotIndex + 55) % 128;
            // k << 5 is k * 32, the start of record k.
            int recordStart = k << 5;
            records.add(Arrays.copyOfRange(data, recordStart, recordStart + 32));
        }
        int counter = cursorState + 75;
        slotIndex = counter % 128;
        if (counter % 2 != 0) {
            throw new ArithmeticException();
        }
        return records;
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public MIFAREIdentityValidationAttributes getMIFAREIdentityValidationAttributes(IssueTransactionParams issueTransParams, IKeyData appKey, IKeyData readsecToken, int offset, int dataLength) {
        MIFAREIdentityValidationAttributes validationAttributes = new MIFAREIdentityValidationAttributes();
        byte[] fci = selectMIFAREIdentityAppAndReturnFCI();
        authenticate(4, appKey);
        validationAttributes.setUid(desfireObj.getManufacturerUID());
        validationAttributes.setFci(fci);
        authenticate(1, readsecToken);
        byte[] mst = desfireObj.readData(0, offset, dataLength);
        validationAttributes.setMst(mst);
        byte[] ptmri = issueTransaction(issueTransParams);
        // tmri is rebuilt from the same params, so it holds the same bytes issueTransaction joined
        // and committed.
        byte[] tmri = CustomModules.getUtility()
                .concat(issueTransParams.getPosId(), issueTransParams.getUnixTime(),
                        issueTransParams.getGpsCoordinates(), issueTransParams.getTransactionSummary());
        validationAttributes.setPtmri(ptmri);
        validationAttributes.setTmri(tmri);
        // These fields record the file 0 read above: file number 0, then the offset and length as
        // 4-byte values. The same token bytes are stored as both mst and data.
        validationAttributes.setCommand(new byte[]{-83});
        validationAttributes.setFileNo(new byte[]{0});
        validationAttributes.setOffset(CustomModules.getUtility().intToBytes(offset, 4));
        validationAttributes.setLength(CustomModules.getUtility().intToBytes(dataLength, 4));
        validationAttributes.setData(mst);
        byte[] tmcv = commitTransaction();
        // The commit result is split into bytes 0 to 3 and bytes 4 to 11. A result shorter than 12
        // bytes is padded with zeros by copyOfRange, and one shorter than 4 bytes makes the second
        // copy throw.
        validationAttributes.setTmc(Arrays.copyOfRange(tmcv, 0, 4));
        validationAttributes.setTmv(Arrays.copyOfRange(tmcv, 4, 12));
        cursorState = (slotIndex + 123) % 128;
        return validationAttributes;
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public IReader getReader() {
        cursorState = (slotIndex + 61) % 128;
        IReader reader = desfireObj.getReader();
        cursorState = (slotIndex + 39) % 128;
        return reader;
    }

    /**
     * Always throws NotSupportedException, whose message is built by decryptString.
     */
    public String getDeliveryType() {
        int[] encoded = {};
        int myPid = android.os.Process.myPid();
        Object[] result = new Object[1];
        decryptString(encoded, 19 - (myPid >> 22), result);
        throw new NotSupportedException(((String) result[0]).intern());
    }

    public CardType getType() {
        int counter = cursorState + 23;
        int next = counter % 128;
        slotIndex = next;
        CardType type = this.type;
        if (counter % 2 != 0) {
            throw new ArithmeticException();
        }
        next += 7;
        cursorState = next % 128;
        if (next % 2 == 0) {
            throw new ArithmeticException();
        }
        return type;
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public int getTotalMemory() {
        cursorState = (slotIndex + 59) % 128;
        int totalMemory = desfireObj.getTotalMemory();
        int counter = cursorState + 57;
        slotIndex = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return totalMemory;
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public byte[] getUID() {
        int counter = slotIndex + 99;
        cursorState = counter % 128;
        byte[] uid = desfireObj.getUID();
        if (counter % 2 == 0) {
            throw new ArithmeticException();
        }
        slotIndex = (cursorState + 43) % 128;
        return uid;
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public byte[] getManufacturerUID() {
        slotIndex = (cursorState + 9) % 128;
        byte[] manufacturerUID = desfireObj.getManufacturerUID();
        int counter = cursorState + 1;
        slotIndex = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return manufacturerUID;
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public boolean isNXP() {
        slotIndex = (cursorState + 33) % 128;
        boolean nxp = desfireObj.isNXP();
        slotIndex = (cursorState + 57) % 128;
        return nxp;
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public CardDetails getCardDetails() {
        int[] encoded = {};
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] result = new Object[1];
        decryptString(encoded, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 19, result);
        throw new NotSupportedException(((String) result[0]).intern());
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public byte[] selectVirtualCard(byte[] vcid, IKeyData secondKey, IKeyData thirdKey) {
        int counter = slotIndex + 51;
        cursorState = counter % 128;
        IDESFireEV2 desfireObj = this.desfireObj;
        if (counter % 2 == 0) {
            desfireObj.selectVirtualCard(vcid, secondKey, thirdKey);
            throw null;
        }
        return desfireObj.selectVirtualCard(vcid, secondKey, thirdKey);
    }

    @Override  // com.ralvelor.nfclib.desfire.IMIFAREIdentity
    public byte[] commitTranscation() {
        cursorState = (slotIndex + 31) % 128;
        byte[] mac = desfireObj.commitAndGetTransactionMac();
        int counter = slotIndex + 5;
        cursorState = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return mac;
    }

    /**
     * Fills the two tables the decoders read. The static initializer calls it before it decodes
     * any string.
     */
    static void initTables() {
        keySchedule = new int[]{};
        charTable = new char[]{};
    }

    /**
     * Generic erasure turns the cast into a no-op, so any Throwable, checked or not, is rethrown
     * without being declared. The RuntimeException return type lets callers write throw
     * sneakyThrow(thrown).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
