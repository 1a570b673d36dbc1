/*
 * Builds two constant key strings once, when the class is first loaded, by running encoded
 * character arrays through a digraph grid cipher. The static initializer fills the shared table
 * and key through initTables, then calls decode twice, each time with its own shift and length,
 * and interns the result. decode turns the key character into a grid size, walks the input two
 * characters at a time using row and column positions held in a DecodeState, and finally XORs
 * every character. Failures inside decode are rethrown unchecked through sneakyThrow.
 */
package com.ralvelor.nfc.tagwriter;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import cipher.DecodeState;
import cipher.ReflectionCache;

public class TapLinxRegistrationConfig {
    /**
     * Counter that decode updates modulo 128 and reads back to choose between branches; it is
     * shared with pairFlow across calls.
     */
    private static int decodeFlow;
    /**
     * Counterpart counter to decodeFlow, also kept below 128 and updated during the pair loop.
     */
    private static int pairFlow = 1;
    /**
     * Key character that decode passes through a reflected mapping to obtain the grid size.
     */
    private static char cipherKey;
    private static int initFlow = 1;
    /**
     * Grid characters stored row by row, so a cell at row r and column c sits at index r *
     * gridSize + c.
     */
    private static char[] cipherTable;
    /**
     * Assigned exactly once in the static initializer and interned, so equal strings share one
     * instance.
     */
    public static final String registrationKeyOffline;
    public static final String registrationKey;
    /**
     * Receives a counter value below 128 in the static initializer.
     */
    private static int initFlowResult;

    static {
        // Must run before either decode call, because decode reads cipherTable and cipherKey and
        // would see null or the zero character otherwise.
        initTables();
        byte offlineShift = (byte) (20 - TextUtils.getOffsetBefore("", 0));
        // A packed position of 0L has group 0, so this length works out to 344.
        int offlineLength = ExpandableListView.getPackedPositionGroup(0L) + 344;
        char[] offlineEncoded = {};
        Object[] offlineResult = new Object[1];
        // decode returns its string through the one-element array, written to index 0.
        decode(offlineShift, offlineLength, offlineEncoded, offlineResult);
        registrationKeyOffline = ((String) offlineResult[0]).intern();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // The sign of the process's elapsed CPU time (-1, 0 or 1) is added to 51, so the shift is
        // 50, 51 or 52.
        byte keyShift = (byte) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 51);
        int keyLength = TextUtils.getOffsetBefore("", 0) + 32;
        char[] keyEncoded = {};
        Object[] keyResult = new Object[1];
        decode(keyShift, keyLength, keyEncoded, keyResult);
        registrationKey = ((String) keyResult[0]).intern();
        // The sum is reduced modulo 128 and its parity is tested on the next line.
        int flow = initFlow + 63;
        initFlowResult = flow % 128;
        if (flow % 2 != 0) {
            throw null;
        }
    }

    /**
     * Decodes an encoded string with a digraph table cipher and stores the result in result[0].
     */
    private static void decode(byte shift, int length, char[] encoded, Object[] result) {
        try {
            int unused = 2 % 2;
            DecodeState state = new DecodeState();
            // Read into a local so the mapped copy built below replaces only the local, leaving
            // the shared field untouched.
            char[] table = TapLinxRegistrationConfig.cipherTable;
            Throwable failure;
            decoding: {
                // With a null table the mapping step is skipped and the later lookups index the
                // null array directly.
                if (table != null) {
                    int tableLength = table.length;
                    char[] decodedTable = new char[tableLength];
                    // Each table character is mapped through the same reflected method before use,
                    // producing a new array of equal length.
                    for (int tableIndex = 0; tableIndex < tableLength; tableIndex++) {
                        char tableChar = table[tableIndex];
                        char decodedChar;
                        try {
                            Object[] args = {(int) tableChar};
                            // Methods are cached under a fixed integer key, so the class load and
                            // lookup happen only on the first call and later calls reuse the
                            // stored Method.
                            Object method = ReflectionCache.methods.get(-1790570506);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass((char) View.MeasureSpec.getSize(0),
                                        ViewConfiguration.getJumpTapTimeout() >> 16,
                                        8 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)))
                                        .getMethod("", int.class);
                                ReflectionCache.methods.put(-1790570506, method);
                            }
                            decodedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            // Jumps past the success path to the shared failure handling after the
                            // labeled block.
                            break decoding;
                        }
                        decodedTable[tableIndex] = decodedChar;
                    }
                    table = decodedTable;
                }
                char keyChar = cipherKey;
                char gridSize;
                try {
                    Object[] args = {(int) keyChar};
                    Object method = ReflectionCache.methods.get(-1790570506);
                    if (method == null) {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        char classKey = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1);
                        int resolveOpacity = Drawable.resolveOpacity(0, 0);
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        method = ((Class) ReflectionCache.loadClass(classKey, resolveOpacity,
                                9 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)))
                                .getMethod("", int.class);
                        ReflectionCache.methods.put(-1790570506, method);
                    }
                    // The mapped key character becomes the grid width used in every row * gridSize
                    // + column calculation below.
                    gridSize = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decoding;
                }
                char[] decoded = new char[length];
                int pairLimit;
                // An odd length leaves the last character without a partner, so it is decoded
                // alone and the pair loop stops before it.
                if (length % 2 != 0) {
                    int flow = pairFlow + 55;
                    decodeFlow = flow % 128;
                    if (flow % 2 != 0) {
                        pairLimit = length + 18;
                        decoded[pairLimit] = (char) (encoded[pairLimit] >>> shift);
                    } else {
                        // For example, length 7 gives pairLimit 6: the loop handles indices 0-1,
                        // 2-3 and 4-5, and index 6 is decoded here by subtracting the shift.
                        pairLimit = length - 1;
                        decoded[pairLimit] = (char) (encoded[pairLimit] - shift);
                    }
                } else {
                    pairLimit = length;
                }
                if (pairLimit > 1) {
                    // position advances by 2 per pass and always names the first index of the
                    // current pair.
                    state.position = 0;
                    while (state.position < pairLimit) {
                        int flow = decodeFlow + 125;
                        pairFlow = flow % 128;
                        pair: {
                            if (flow % 2 == 0) {
                                state.firstChar = encoded[state.position];
                                state.secondChar = encoded[state.position / 0];
                                if (state.firstChar == state.secondChar) {
                                    decoded[state.position] = (char) (state.firstChar - shift);
                                    decoded[state.position + 1] = (char) (state.secondChar - shift);
                                    break pair;
                                }
                            } else {
                                state.firstChar = encoded[state.position];
                                state.secondChar = encoded[state.position + 1];
                                // A pair of two identical characters bypasses the grid and each
                                // character is decoded by subtracting the shift.
                                if (state.firstChar == state.secondChar) {
                                    decoded[state.position] = (char) (state.firstChar - shift);
                                    decoded[state.position + 1] = (char) (state.secondChar - shift);
                                    break pair;
                                }
                            }
                            int pairCheck;
                            try {
                                // The reflected method receives the shared state and the grid size
                                // several times; its result is compared with state.secondColumn
                                // below.
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) gridSize;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) gridSize;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) gridSize;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) gridSize;
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methods.get(851379965);
                                if (method == null) {
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    method = ((Class) ReflectionCache.loadClass((char) (pointLength > 0.0F ? 1
                                            : pointLength == 0.0F ? 0 : -1),
                                            android.os.Process.getThreadPriority(0) + 20 >> 6, Color.green(0) + 8))
                                            .getMethod("", Object.class, Object.class, int.class, Object.class,
                                            Object.class, int.class, Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methods.put(851379965, method);
                                }
                                pairCheck = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                // Method.invoke wraps exceptions thrown by the target in an
                                // InvocationTargetException, so the underlying cause is rethrown
                                // when present.
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            // When the check matches, the first index comes from another reflected
                            // call, while the second index is computed directly from the second
                            // position's row and column.
                            if (pairCheck == state.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) gridSize;
                                    args[8] = state;
                                    args[7] = (int) gridSize;
                                    args[6] = (int) gridSize;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) gridSize;
                                    args[2] = (int) gridSize;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methods.get(-736074758);
                                    if (method == null) {
                                        method = ((Class) ReflectionCache.loadClass((char) KeyEvent.normalizeMetaState(0),
                                                -1 - ExpandableListView.getPackedPositionChild(0L),
                                                8 - (ViewConfiguration.getJumpTapTimeout() >> 16)))
                                                .getMethod("", Object.class, Object.class, int.class, int.class,
                                                Object.class, Object.class, int.class, int.class, Object.class,
                                                int.class, Object.class);
                                        ReflectionCache.methods.put(-736074758, method);
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decoding;
                                }
                                int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                decoded[state.position] = table[firstIndex];
                                decoded[state.position + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                int rowFlow = pairFlow + 91;
                                decodeFlow = rowFlow % 128;
                                int rowFlowParity = rowFlow % 2;
                                // Same row: shift both columns one step to the left
                                state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize;
                                state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize;
                                int firstIndex = state.firstRow * gridSize + state.firstColumn;
                                int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                decoded[state.position] = table[firstIndex];
                                decoded[state.position + 1] = table[secondIndex];
                            } else {
                                // Rectangle: swap the columns of the pair
                                int firstIndex = state.firstRow * gridSize + state.secondColumn;
                                int secondIndex = state.secondRow * gridSize + state.firstColumn;
                                decoded[state.position] = table[firstIndex];
                                decoded[state.position + 1] = table[secondIndex];
                            }
                        }
                        // Advanced after every branch, including the equal-character shortcut, so
                        // each pair is visited once.
                        state.position += 2;
                    }
                }
                // Applied to all length characters, including the unpaired last one, after pair
                // decoding is complete.
                for (int charIndex = 0; charIndex < length; charIndex++) {
                    decoded[charIndex] ^= 0x359a;
                }
                result[0] = new String(decoded);
                return;
            }
            // Reached only through a break decoding; the cause is unwrapped the same way as for
            // the pair check, and the outer catch rethrows it.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static void initTables() {
        // Sets the two shared fields that decode reads; the static initializer calls this before
        // any decoding.
        cipherTable = new char[]{};
        cipherKey = '\ue85c';
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, is rethrown without a
     * throws clause; the RuntimeException return type lets callers write throw sneakyThrow(e) so
     * the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
