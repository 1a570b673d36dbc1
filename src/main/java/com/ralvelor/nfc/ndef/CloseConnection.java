/*
 * Closes whichever NFC technology connection is open on a tag carried by an Intent. The static
 * initializer runs initEncoded to fill the shared alphabet, key and mode flags, then builds the
 * log tag through decode. closeNdefConnection uses decode to get the extra name and an Ndef type
 * string. It closes Ndef when the tag's type matches that string, and otherwise closes the first
 * of NfcA, NfcB, NfcF or NfcV that the tag supports. decode resolves its helper methods by
 * reflection and caches them in MethodLookup.cache under fixed int keys, so each lookup runs only
 * once per process.
 */
package com.ralvelor.nfc.ndef;

import android.content.Intent;
import android.media.AudioTrack;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.lang.reflect.Method;

import runtime.DecodeState;
import runtime.MethodLookup;

public class CloseConnection {
    // Counters that steer the branches of the string decoder
    private static int decodeCounter;
    /**
     * Every update to these counters takes a sum modulo 128, so their values stay between 0 and
     * 127.
     */
    private static int decodeParity = 1;
    private static boolean decodeFromBytes;
    // Counters that steer the branches of closeNdefConnection
    private static int closeCounter = 1;
    private static boolean decodeFromChars;
    /**
     * Not used directly: decode passes it through the looked-up "q" method, and the result is the
     * mask subtracted from every output character.
     */
    private static int alphabetKey;
    /**
     * Has 26 entries, indexed by an encoded value plus the caller's offset, so with an offset of
     * 127 the usable byte values run from -127 to -102.
     */
    private static char[] alphabet;
    private static final String TAG;
    private static int closeParity;

    static {
        // Must come first, because decode reads alphabet, alphabetKey and the flags, and TAG is
        // decoded right after.
        initEncoded();
        byte[] tagName = {-123, -126, -113, -114, -127, -118, -123, -123, -126, -117, -118, -115, -126, -116, -117,
                -124, -120, -118, -119, -123, -124, -127, -120, -123, -124, -121, -122, -123, -124, -125, -126, -127};
        Object[] result = new Object[1];
        // TextUtils.indexOf on an empty string finds nothing and returns -1, so the offset passed
        // is 127.
        decode(null, tagName, TextUtils.indexOf("", '0') + 128, null, result);
        // The decoded text is interned, so TAG shares the pooled string instance.
        TAG = ((String) result[0]).intern();
        int step = closeCounter + 25;
        closeParity = step % 128;
    }

    public static void closeNdefConnection(Intent intent) {
        int step = closeParity + 125;
        closeCounter = step % 128;
        Object[] extraName = new Object[1];
        decode(null, new byte[]{-108, -109, -110, -124, -112, -111, -114, -122, -118, -124, -127, -120, -123, -124,
                -119, -113, -126, -111, -119, -123, -112}, 127 - KeyEvent.getDeadChar(0, 0), null, extraName);
        // The extra's key is decoded on every call rather than stored in a field.
        Tag mNfcTag = (Tag) intent.getParcelableExtra(((String) extraName[0]).intern());
        try {
            // Ndef.get returns null when the tag does not support NDEF, which is why each handle
            // is checked before use.
            Ndef mNdef = Ndef.get(mNfcTag);
            try {
                boolean isMatchingType = false;
                if (mNdef != null) {
                    String type = mNdef.getType();
                    Object[] typeName = new Object[1];
                    decode(null, new byte[]{-123, -105, -126, -123, -106, -123, -107, -124, -120, -118, -119, -123,
                            -124, -119, -113, -126, -111, -119, -123, -112}, 127 - TextUtils.indexOf("", "", 0, 0),
                            null, typeName);
                    // Only an Ndef handle whose type string equals the decoded value takes the
                    // Ndef branch. A missing Ndef leaves this false and sends control down the
                    // other technologies.
                    isMatchingType = type.equals(((String) typeName[0]).intern());
                }
                if (isMatchingType) {
                    try {
                        // IOException and SecurityException from each close are printed and
                        // swallowed here, so they never reach the logging catch below.
                        mNdef.close();
                    } catch (IOException | SecurityException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The technologies are tried in the order A, B, F, V, and only the first one
                    // the tag supports is closed.
                    NfcA mNfca = NfcA.get(mNfcTag);
                    if (mNfca != null) {
                        step = closeCounter + 35;
                        closeParity = step % 128;
                        try {
                            mNfca.close();
                            if (step % 2 != 0) {
                                ((Object) null).hashCode();
                                throw null;
                            }
                        } catch (IOException | SecurityException e) {
                            e.printStackTrace();
                        }
                    } else {
                        NfcB mNfcb = NfcB.get(mNfcTag);
                        if (mNfcb != null) {
                            try {
                                mNfcb.close();
                                step = closeParity + 125;
                                closeCounter = step % 128;
                            } catch (IOException | SecurityException e) {
                                e.printStackTrace();
                            }
                        } else {
                            NfcF mNfcf = NfcF.get(mNfcTag);
                            if (mNfcf != null) {
                                try {
                                    mNfcf.close();
                                } catch (IOException | SecurityException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                NfcV mNfcv = NfcV.get(mNfcTag);
                                if (mNfcv != null) {
                                    try {
                                        mNfcv.close();
                                    } catch (IOException | SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // Works like try-with-resources: the Ndef handle is closed even when the branch
                // above throws. A failure while closing is attached to the first throwable as
                // suppressed instead of replacing it.
                if (mNdef != null) {
                    try {
                        mNdef.close();
                        step = closeCounter + 5;
                        closeParity = step % 128;
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                // An Exception rethrown here is caught and logged by the outer handler, while an
                // Error propagates to the caller.
                throw th;
            }
            // When an Ndef handle exists, it is closed once more after the chain finishes,
            // whichever branch ran.
            if (mNdef != null) {
                step = closeParity + 103;
                closeCounter = step % 128;
                mNdef.close();
                if (step % 2 == 0) {
                    throw null;
                }
            }
        } catch (Exception e2) {
            // The decoded prefix is joined to the exception's message and logged at error level
            // under TAG.
            Object[] message = new Object[1];
            decode(null, new byte[]{-102, -103, -123, -126, -113, -114, -127, -118, -123, -123, -126, -117, -120,
                    -118, -119, -104, -118, -115, -126, -116, -127}, ExpandableListView.getPackedPositionType(0L) + 127,
                    null, message);
            Log.e(TAG, ((String) message[0]).intern() + e2.getMessage());
        }
    }

    // Decodes an encoded string into out[0] by looking its characters up in the alphabet table
    private static void decode(char[] chars, byte[] bytes, int offset, int[] ints, Object[] out) {
        try {
            DecodeState state = new DecodeState();
            char[] table = alphabet;
            // With a null alphabet the masking pass is skipped, and the index lookups further down
            // would fail.
            if (table != null) {
                int length = table.length;
                char[] unmasked = new char[length];
                for (int index = 0; index < length; index++) {
                    int step = decodeCounter + 37;
                    decodeParity = step % 128;
                    Object[] args = {(int) table[index]};
                    // The looked-up method is cached under this key, so later characters and later
                    // calls skip findClass and getMethod.
                    Object method = MethodLookup.cache.get(-1790361969);
                    if (method == null) {
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        method = ((Class) MethodLookup.findClass((char) ((globalActionKeyTimeout < 0L ? -1
                                : globalActionKeyTimeout == 0L ? 0 : 1) - 1),
                                ViewConfiguration.getPressedStateDuration() >> 16,
                                8 - TextUtils.getOffsetAfter("", 0))).getMethod("l", int.class);
                        MethodLookup.cache.put(-1790361969, method);
                    }
                    // Each alphabet character is replaced by what the "l" method returns for its
                    // code, and the rest of decode reads only this copy.
                    unmasked[index] = (Character) ((Method) method).invoke(null, args);
                }
                table = unmasked;
            }
            int key = alphabetKey;
            Object[] keyArgs = {key};
            Object keyMethod = MethodLookup.cache.get(-1790213014);
            if (keyMethod == null) {
                char c = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                keyMethod = ((Class) MethodLookup.findClass(c,
                        packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1,
                        TextUtils.getTrimmedLength("") + 8)).getMethod("q", int.class);
                MethodLookup.cache.put(-1790213014, keyMethod);
            }
            // The same mask is subtracted from every character, so each output char is a table
            // entry minus this mask.
            int mask = (Integer) ((Method) keyMethod).invoke(null, keyArgs);
            // initEncoded sets this flag, so calls made after initialization take the byte path
            // and return from it.
            if (decodeFromBytes) {
                int step = decodeParity + 81;
                decodeCounter = step % 128;
                state.length = bytes.length;
                char[] result = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    // Bytes are read from last to first, so output position 0 comes from the final
                    // byte. For example, a byte of -127 with offset 127 selects table entry 0.
                    result[state.index] = (char) (table[bytes[state.length - 1 - state.index] + offset] - mask);
                    // Advances state.index
                    Object[] args = {state, state};
                    Object method = MethodLookup.cache.get(1741632701);
                    if (method == null) {
                        char c = (char) (AndroidCharacter.getMirror('0') - 48);
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        method = ((Class) MethodLookup.findClass(c,
                                1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                View.combineMeasuredStates(0, 0) + 8))
                                .getMethod("s", Object.class, Object.class);
                        MethodLookup.cache.put(1741632701, method);
                    }
                    ((Method) method).invoke(null, args);
                }
                // The result is returned through out[0] rather than a return value, which is why
                // each caller passes a one-element Object array.
                out[0] = new String(result);
                return;
            }
            // Reads the input the same way as the byte path, but subtracts the offset from each
            // char instead of adding it.
            if (decodeFromChars) {
                int step = decodeCounter + 23;
                decodeParity = step % 128;
                char[] result;
                if (step % 2 == 0) {
                    state.length = chars.length;
                    result = new char[state.length];
                    state.index = 1;
                } else {
                    state.length = chars.length;
                    result = new char[state.length];
                    state.index = 0;
                }
                while (state.index < state.length) {
                    int innerStep = decodeParity + 49;
                    decodeCounter = innerStep % 128;
                    result[state.index] = (char) (table[chars[state.length - 1 - state.index] - offset] - mask);
                    // Advances state.index
                    Object[] args = {state, state};
                    Object method = MethodLookup.cache.get(1741632701);
                    if (method == null) {
                        float maxVolume = AudioTrack.getMaxVolume();
                        method = ((Class) MethodLookup.findClass((char) ((maxVolume > 0.0F ? 1
                                : maxVolume == 0.0F ? 0 : -1) - 1), TextUtils.getOffsetBefore("", 0),
                                Gravity.getAbsoluteGravity(0, 0) + 8))
                                .getMethod("s", Object.class, Object.class);
                        MethodLookup.cache.put(1741632701, method);
                    }
                    ((Method) method).invoke(null, args);
                }
                out[0] = new String(result);
                return;
            }
            // Used only when neither flag is set, and then reads the int array from last to first.
            state.length = ints.length;
            char[] result = new char[state.length];
            state.index = 0;
            while (state.index < state.length) {
                int step = decodeParity + 113;
                decodeCounter = step % 128;
                int next;
                if (step % 2 != 0) {
                    result[state.index] = (char) (table[ints[(state.length << 1) / state.index] - offset] * mask);
                    next = state.index / 0;
                } else {
                    result[state.index] = (char) (table[ints[state.length - 1 - state.index] - offset] - mask);
                    next = state.index + 1;
                }
                state.index = next;
            }
            out[0] = new String(result);
        } catch (Throwable th) {
            // Reflective calls wrap the real failure in an InvocationTargetException, so its cause
            // is rethrown when present, letting callers see the original exception.
            Throwable cause = th.getCause();
            throw sneakyThrow(cause != null ? cause : th);
        }
    }

    /**
     * Sets all state that decode depends on. It is called from the static initializer before the
     * first decode.
     */
    static void initEncoded() {
        alphabet = new char[]{'\uAF8F', '\uAFFB', '\uAFF9', '\uafb8', '\uAFF8', '\uAFE2', '\uAFFA', '\uaff0', '\uAF8E', '\uAFF1', '\uAFAF', '\uaff6', '\uAfff', '\uAFfe', '\uAFF5', '\uAF8D', '\uaffc', '\uaf9e', '\uafad', '\uaf93', '\uafe1', '\uaff7', '\uafe3', '\uaf98', '\uafa4', '\uae4a'};
        alphabetKey = -1244090774;
        decodeFromChars = true;
        // With both flags true, the byte test runs first, so decode returns from the byte path
        // before the char path is reached.
        decodeFromBytes = true;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause. The method
        // never returns normally, and its return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
