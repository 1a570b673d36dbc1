/*
 * Holds the state of one secure messaging session: the transaction identifier and key number fixed
 * at construction, an optional LRP master key, the session encryption and MAC keys with their
 * IKeyData wrappers, and a command counter. A constructor checks the transaction identifier.
 * setSecureSessionKeys installs both session keys once they are derived, and
 * incrementCommandCounter and getCommandCounter track commands sent under the session. Each
 * accessor also updates the shared static flowCounter and flowState values. Exception messages and
 * toString labels are produced by decryptString from the static encryptedChars table.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.support.state.ApduExchangeState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.icode.IICodeBase;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;

class MFPSecureSessionData {

    // Control-flow counters used by the string decoder.
    private static int decryptCounter;
    /**
     * Only decryptString reads and writes these two; since decryptState starts at 1, the first
     * call sets decryptCounter to (1 + 47) % 128 = 48.
     */
    private static int decryptState = 1;
    // Control-flow counters used by the accessors.
    private static int flowCounter = 1;
    /**
     * Static, so every instance shares them; an accessor adds a constant to one of them, stores
     * the result modulo 128 in the other, and the parity of that sum selects the branch taken.
     */
    private static int flowState;
    // Encoded string table and key read by decryptString.
    private static char[] encryptedChars = {};
    /**
     * decryptString passes this same value to MFPCard.decryptChar for every character, together
     * with the per-call key.
     */
    private static long decryptKey = -4937791398509304583L;

    /**
     * The raw session keys are private copies made in setSecureSessionKeys; they and the IKeyData
     * fields below stay null until that method runs.
     */
    private byte[] sessionENCKey;
    private byte[] sessionMACKey;
    private IKeyData sessionENCKeyKeyData;
    private IKeyData sessionMACKeyKeyData;
    /**
     * Holds the caller's array rather than a copy, so later changes by the caller show through
     * getTransactionIdentifier and toString.
     */
    private final byte[] transactionIdentifier;
    /**
     * Set to zero by both constructors and changed only by incrementCommandCounter.
     */
    private int commandCounter;
    private byte[] secureSessionMasterKeyLRP;
    private final int keyNumber;

    /**
     * Creates a session with no LRP master key; a null or zero-length transaction identifier is
     * rejected with a UsageException whose message comes from decryptString.
     */
    MFPSecureSessionData(int keyNumber, byte[] transactionIdentifier) {
        if (transactionIdentifier == null || 0 == transactionIdentifier.length) {
            // These platform calls only supply the offset, key and length arguments passed to
            // decryptString.
            float minVolume = AudioTrack.getMinVolume();
            char key = (char) (31080 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Object[] out = new Object[1];
            decryptString(minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1, key,
                    (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 33, out);
            throw new UsageException(((String) out[0]).intern());
        }
        this.transactionIdentifier = transactionIdentifier;
        commandCounter = 0x00;
        secureSessionMasterKeyLRP = null;
        this.keyNumber = keyNumber;

    }

    /**
     * Same check as the two-argument constructor, but also keeps the given master key reference,
     * which may be null.
     */
    MFPSecureSessionData(int keyNumber, byte[] transactionIdentifier, byte[] secureSessionMasterKey) {
        if (transactionIdentifier == null || 0 == transactionIdentifier.length) {
            int keyCodeFromString = KeyEvent.keyCodeFromString("");
            char key = (char) (31080 - View.MeasureSpec.makeMeasureSpec(0, 0));
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Object[] out = new Object[1];
            decryptString(keyCodeFromString, key,
                    34 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), out);
            throw new UsageException(((String) out[0]).intern());
        }
        this.transactionIdentifier = transactionIdentifier;
        commandCounter = 0x00;
        this.secureSessionMasterKeyLRP = secureSessionMasterKey;
        this.keyNumber = keyNumber;
    }

    /**
     * Replaces the stored reference without copying it. Example: with flowCounter at 1, step is
     * 122, which is even, so the key is stored and flowCounter becomes (122 + 115) % 128 = 109.
     */
    public void setSecureSessionMasterKeyLRP(byte[] secureSessionMasterKey) {
        int step = flowCounter + 121;
        int next = step % 128;
        flowState = next;
        if (step % 2 != 0) {
            this.secureSessionMasterKeyLRP = secureSessionMasterKey;
            throw null;
        }
        this.secureSessionMasterKeyLRP = secureSessionMasterKey;
        next += 115;
        flowCounter = next % 128;
    }

    /**
     * Returns the wrapper built by setSecureSessionKeys, or null before that call. Example: with
     * flowCounter at 1, step is 66, which is even, so the value is returned.
     */
    IKeyData getSessionENCKeyData() {
        int step = flowCounter + 65;
        flowState = step % 128;
        IKeyData value = sessionENCKeyKeyData;
        if (step % 2 != 0) {
            throw new ArithmeticException();
        }
        return value;
    }

    IKeyData getSessionMACKeyData() {
        int current = flowCounter;
        flowState = (current + 47) % 128;
        IKeyData value = sessionMACKeyKeyData;
        int next = current + 107;
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * Clones both arrays before wrapping them, so the caller can reuse or wipe its buffers without
     * changing the session; the given crypto object decides how each copy becomes an IKeyData. A
     * null encryption-key array fails at clone before any field changes.
     */
    void setSecureSessionKeys(ICryptoGram miFAREPrimeCrypto, byte[] sessionENCKey, byte[] sessionMACKey) {
        flowState = (flowCounter + 77) % 128;
        this.sessionENCKey = sessionENCKey.clone();
        this.sessionMACKey = sessionMACKey.clone();
        this.sessionENCKeyKeyData = miFAREPrimeCrypto.createKeyData(this.sessionENCKey);
        this.sessionMACKeyKeyData = miFAREPrimeCrypto.createKeyData(this.sessionMACKey);
        int step = flowState + 7;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    byte[] getTransactionIdentifier() {
        int step = flowState = (flowCounter + 15) % 128;
        byte[] value = transactionIdentifier;
        int next = step + 67;
        flowCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return value;
    }

    // Decodes an obfuscated string from encryptedChars and stores it in out[0].
    private static void decryptString(int offset, char key, int length, Object[] out) {
        // state.apduExchange serves as the loop index; both loops rely on
        // IICodeBase.CardDetails.advance to move it forward, or they would not end.
        ApduExchangeState state = new ApduExchangeState();
        long[] decoded = new long[length];
        state.apduExchange = 0;
        decryptCounter = (decryptState + 47) % 128;
        // The first pass turns each encoded char into a long through TrustIdCloudClient.a and
        // MFPCard.decryptChar, passing the character index, decryptKey and the caller's key.
        while (state.apduExchange < length) {
            int step = decryptCounter + 1;
            decryptState = step % 128;
            if (step % 2 == 0) {
                int index = state.apduExchange;
                decoded[index] = MFPCard.decryptChar(TrustIdCloudClient.a(encryptedChars[offset / index]), index, decryptKey, key);
            } else {
                int index = state.apduExchange;
                // Reads encryptedChars in order from offset, so offset plus length must stay
                // within the table.
                decoded[index] = MFPCard.decryptChar(TrustIdCloudClient.a(encryptedChars[offset + index]), index, decryptKey, key);
            }
            IICodeBase.CardDetails.advance(state, state);
        }
        // The second pass narrows each decoded long to a char, keeping its low 16 bits, and then
        // builds the string.
        char[] chars = new char[length];
        state.apduExchange = 0;
        while (state.apduExchange < length) {
            chars[state.apduExchange] = (char) (int) decoded[state.apduExchange];
            IICodeBase.CardDetails.advance(state, state);
        }
        String text = new String(chars);
        decryptState = (decryptCounter + 87) % 128;
        out[0] = text;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        int flingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        float zeroLength = PointF.length(0.0F, 0.0F);
        char key = (char) (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1);
        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] out = new Object[1];
        decryptString((flingVelocity >> 16) + 33, key,
                (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) + 42, out);
        builder.append(((String) out[0]).intern())
                .append(CustomModules.getUtility().toHexString(transactionIdentifier));

        int start = TextUtils.indexOf("", '0', 0, 0);
        key = (char) (MotionEvent.axisFromString("") + 1);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        out = new Object[1];
        decryptString(start + 77, key, (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 27, out);
        builder.append(((String) out[0]).intern());

        int deadChar = KeyEvent.getDeadChar(0, 0);
        key = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        int capsMode = TextUtils.getCapsMode("", 0, 0);
        out = new Object[1];
        decryptString(104 - deadChar, key, capsMode + 17, out);
        builder.append(((String) out[0]).intern()).append(commandCounter);

        int mode = View.MeasureSpec.getMode(0);
        key = (char) TextUtils.getTrimmedLength("");
        int sizeAndState = View.resolveSizeAndState(0, 0, 0);
        out = new Object[1];
        decryptString(121 - mode, key, sizeAndState + 16, out);
        builder.append(((String) out[0]).intern());

        int blue = Color.blue(0);
        key = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        float maxVolume = AudioTrack.getMaxVolume();
        out = new Object[1];
        decryptString(137 - blue, key, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 22, out);
        builder.append(((String) out[0]).intern()).append(sessionENCKeyKeyData);

        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        key = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        out = new Object[1];
        decryptString(160 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), key,
                16 - (fadingEdgeLength >> 16), out);
        builder.append(((String) out[0]).intern());

        int green = Color.green(0);
        key = (char) (ExpandableListView.getPackedPositionChild(0L) + 60846);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        out = new Object[1];
        decryptString(176 - green, key, (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 22, out);
        String text = builder.append(((String) out[0]).intern()).append(sessionMACKeyKeyData).append('}').toString();
        int step = flowState + 3;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return text;
    }

    /**
     * Returns the counter as advanced by incrementCommandCounter, which is zero for a fresh
     * session.
     */
    int getCommandCounter() {
        int step = flowCounter = (flowState + 37) % 128;
        int value = commandCounter;
        int next = step + 125;
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * Adds one per call. Both writes to flowCounter are derived from the flowState value read on
     * entry, so the second write, flowState + 45 modulo 128, is the one that remains.
     */
    void incrementCommandCounter() {
        int state = flowState;
        flowCounter = (state + 25) % 128;
        this.commandCounter++;
        flowCounter = (state + 45) % 128;
    }

    /**
     * Returns the stored reference, which is null when the two-argument constructor was used and
     * no setter call followed.
     */
    byte[] getSecureSessionMasterKeyLRP() {
        int step = flowState + 41;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return secureSessionMasterKeyLRP;
    }
    
    /**
     * Returns the key number given at construction; the instance holds no other way to change it.
     */
    public int getKeyNumber() {
        int step = flowCounter;
        int next = step + 89;
        flowState = next % 128;
        int value = keyNumber;
        if (next % 2 != 0) {
            throw new ArithmeticException();
        }
        step += 109;
        flowState = step % 128;
		return value;
	}

}
