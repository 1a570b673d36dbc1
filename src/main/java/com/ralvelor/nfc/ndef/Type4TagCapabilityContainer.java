/*
 * Holds five values fixed at construction (a CC file length, a Type4TagVersion, maximum R-APDU and
 * C-APDU sizes and a list of FileTLV entries) and hands them back through getters. toString joins
 * them with text labels that the private decode method rebuilds at run time from decodeTable,
 * decodeKey and methods found through MethodResolver. Every getter and toString also writes to the
 * class-wide counters cancelCounter and sideChannelDefault, and decode writes rotateSeedA and
 * rotateSeedB, so these statics are shared by all instances rather than kept per object.
 */
package com.ralvelor.nfc.ndef;

import android.graphics.Color;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.List;

import runtime.DecodeCursor;
import runtime.MethodResolver;

public class Type4TagCapabilityContainer {
    /**
     * All five fields are final and are set only in the constructor, so each getter returns the
     * same value for the life of the object.
     */
    private final int lengthOfCCFile;
    private final Type4TagVersion mTagVersion;
    private final int maxRAPDUSize;
    private final int maxCAPDUSize;
    private final List<FileTLV> mFileTLVList;

    /**
     * Static, so calls on any instance change the same counters; each update stores a sum reduced
     * modulo 128, and since the sums start from non-negative values the counters stay between 0
     * and 127.
     */
    private static int cancelCounter = 0;
    private static int sideChannelDefault;
    private static int rotateSeedA;
    private static int rotateSeedB;

    /**
     * Never written to: decode translates a local copy of this table on every call, so the stored
     * entries stay as they are.
     */
    private static char[] decodeTable = {'\u9b77', '\u9b12', '\u9b1b', '\u9b06', '\u9b57', '\u9b0a', '\u9b00', '\u9b64',
            '\u9b05', '\u9b02', '\u9b1f', '\u9b17', '\u9b18', '\u9b19', '\u9b15', '\u9b2c', '\u9b03', '\u9b78',
            '\u9b01', '\u9b61', '\u9b6e', '\u9b5f', '\u9b4b', '\u9b1e', '\u9b71', '\u9b14', '\u9b13', '\u9b75',
            '\u9b6a', '\u9b7b', '\u9b67', '\u9b76', '\u9b74', '\u9b2d', '\u9b7f'};
    /**
     * Passed through a method resolved in decode, and the int it yields is subtracted from every
     * character that decode builds.
     */
    private static int decodeKey = 824154795;
    /**
     * Together with useByteArray, this picks which index array decode reads: bytes when
     * useByteArray is true, chars when it is false and this is true, ints otherwise.
     */
    private static boolean useCharArray = true;
    private static boolean useByteArray = true;

    static {
        sideChannelDefault = 1;
        rotateSeedA = 1;
        rotateSeedB = 0;
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show up
     * in getFileTLVList and toString.
     */
    public Type4TagCapabilityContainer(int lengthOfCCFile, Type4TagVersion mTagVersion, int maxRAPDUSize, int maxCAPDUSize, List<FileTLV> mFileTLVList) {
        this.lengthOfCCFile = lengthOfCCFile;
        this.mTagVersion = mTagVersion;
        this.maxRAPDUSize = maxRAPDUSize;
        this.maxCAPDUSize = maxCAPDUSize;
        this.mFileTLVList = mFileTLVList;
    }

    public int getLengthOfCCFile() {
        int unused = 2 % 2;
        int counter = cancelCounter;
        int next = counter + 121;
        sideChannelDefault = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        int lengthOfCCFile = this.lengthOfCCFile;
        counter += 35;
        sideChannelDefault = counter % 128;
        int parity = counter % 2;
        return lengthOfCCFile;
    }

    public Type4TagVersion getTagVersion() {
        int unused = 2 % 2;
        int next = sideChannelDefault + 73;
        cancelCounter = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return this.mTagVersion;
    }

    public int getMaxRAPDUSize() {
        int unused = 2 % 2;
        int next = sideChannelDefault + 75;
        cancelCounter = next % 128;
        int parity = next % 2;
        int maxRAPDUSize = this.maxRAPDUSize;
        if (parity != 0) {
            int trap = 41 / 0;
        }
        return maxRAPDUSize;
    }

    public int getMaxCAPDUSize() {
        int unused = 2 % 2;
        int next = cancelCounter + 81;
        int current = sideChannelDefault = next % 128;
        int parity = next % 2;
        int maxCAPDUSize = this.maxCAPDUSize;
        int following = current + 107;
        cancelCounter = following % 128;
        int followingParity = following % 2;
        return maxCAPDUSize;
    }

    public List<FileTLV> getFileTLVList() {
        int unused = 2 % 2;
        int current = sideChannelDefault;
        int next = current + 107;
        cancelCounter = next % 128;
        int parity = next % 2;
        List<FileTLV> mFileTLVList = this.mFileTLVList;
        int following = current + 93;
        cancelCounter = following % 128;
        if (following % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return mFileTLVList;
    }

    @Override
    public String toString() {
        int unused = 2 % 2;
        // Shifting the thread id right by 22 gives 0 for any id below 2^22, so the offset is
        // normally 127; the later labels use the same pattern with other Android calls that return
        // 0 here, such as Color.blue(0) and View.resolveSizeAndState(0, 0, 0).
        int offset = (Process.myTid() >> 22) + 127;
        byte[] indices = {-107, -124, -117, -118, -108, -120, -120, -109, -110, -111, -116, -121, -114, -124, -117, -112,
                -113, -124, -114, -118, -122, -116, -114, -115, -120, -126, -116, -118, -117, -118, -119, -122, -125,
                -122, -120, -121, -122, -127, -123, -124, -125, -126, -127};
        Object[] out = new Object[1];
        // decode returns nothing and puts the built string in out[0], which must therefore be an
        // array of at least one element.
        decode(offset, indices, null, null, out);
        // intern returns the canonical pooled instance, so repeated toString calls share one copy
        // of each label string.
        String prefix = ((String) out[0]).intern();
        StringBuilder builder = new StringBuilder(prefix).append(lengthOfCCFile);
        int offset1 = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 127;
        byte[] indices1 = {-107, -114, -115, -118, -102, -113, -124, -103, -121, -122, -127, -104, -105, -106};
        Object[] out1 = new Object[1];
        decode(offset1, indices1, null, null, out1);
        StringBuilder builder1 = builder.append(((String) out1[0]).intern()).append(mTagVersion);
        int offset2 = View.resolveSizeAndState(0, 0, 0) + 127;
        byte[] indices2 = {-107, -124, -94, -118, -95, -96, -97, -98, -99, -100, -101, -122, -104, -105, -106};
        Object[] out2 = new Object[1];
        decode(offset2, indices2, null, null, out2);
        StringBuilder builder2 = builder1.append(((String) out2[0]).intern()).append(maxRAPDUSize);
        int offset3 = Color.blue(0) + 127;
        byte[] indices3 = {-107, -124, -94, -118, -95, -96, -97, -98, -99, -120, -101, -122, -104, -105, -106};
        Object[] out3 = new Object[1];
        decode(offset3, indices3, null, null, out3);
        StringBuilder builder3 = builder2.append(((String) out3[0]).intern()).append(maxCAPDUSize);
        int offset4 = 127 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        byte[] indices4 = {-107, -116, -102, -118, -93, -103, -93, -127, -124, -117, -118, -108, -104, -105, -106};
        Object[] out4 = new Object[1];
        decode(offset4, indices4, null, null, out4);
        // The closing brace is appended as a literal char after the list, which is rendered by the
        // list's own toString.
        String result = builder3.append(((String) out4[0]).intern()).append(mFileTLVList).append('}').toString();
        int next = sideChannelDefault + 19;
        cancelCounter = next % 128;
        int parity = next % 2;
        return result;
    }

    /**
     * Builds a string from reversed indices into the decode table and stores it in {@code out[0]}.
     */
    private static void decode(int offset, byte[] byteIndices, char[] charIndices, int[] intIndices, Object[] out) {
        // Every failure inside, whether from reflection or from an invoked method, ends up in the
        // outer catch and is rethrown unchecked, so callers such as toString never see a checked
        // exception.
        try {
            int unused = 2 % 2;
            DecodeCursor cursor = new DecodeCursor();
            char[] table = decodeTable;
            Throwable error;
            // A break out of this labeled block lands at the unwrap step after it with error set;
            // reaching the end of decoding without a break is not possible, because each
            // successful path returns first.
            decoding: {
                if (table != null) {
                    int next = rotateSeedA + 81;
                    rotateSeedB = next % 128;
                    int parity = next % 2;
                    int length = table.length;
                    // Each entry is mapped one to one through the method resolved below, so the
                    // translated table keeps the length of decodeTable.
                    char[] translated = new char[length];
                    int index = 0;
                    while (index < length) {
                        char encoded = table[index];
                        char decoded;
                        try {
                            Object[] arguments = {(int) encoded};
                            // The method is looked up by numeric id first and is only resolved
                            // with the extra arguments when the lookup gives null; it is then
                            // called statically, with null as receiver.
                            Object method = MethodResolver.lookup(-1790361969);
                            if (method == null) {
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                method = MethodResolver.resolve((char) ((packedPositionForChild < 0L ? -1
                                        : packedPositionForChild == 0L ? 0 : 1) + 1),
                                        9 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                        TextUtils.lastIndexOf("", '0', 0, 0) + 1, 1240997195, false, "l",
                                        new Class[]{int.class});
                            }
                            decoded = (Character) ((Method) method).invoke(null, arguments);
                        } catch (Throwable failure) {
                            error = failure;
                            break decoding;
                        }
                        translated[index] = decoded;
                        index++;
                        int step = rotateSeedB + 123;
                        rotateSeedA = step % 128;
                        int stepParity = step % 2;
                    }
                    // Only the local variable is replaced, which is why every call to decode
                    // repeats this translation.
                    table = translated;
                }
                int key = decodeKey;
                int intValue;
                try {
                    Object[] arguments = {key};
                    // The same lookup-then-resolve step, this time for the method that turns
                    // decodeKey into intValue.
                    Object method = MethodResolver.lookup(-1790332178);
                    intValue = (Integer) ((Method) (method == null
                            ? MethodResolver.resolve((char) Color.alpha(0), 8 - TextUtils.indexOf("", "", 0, 0),
                            -1 - ExpandableListView.getPackedPositionChild(0L), 1241026858, false, "m",
                            new Class[]{int.class}) : method)).invoke(null, arguments);
                } catch (Throwable failure) {
                    error = failure;
                    break decoding;
                }
                // toString passes null for charIndices and intIndices, so it relies on
                // useByteArray staying true; the other two paths would fail on a null array.
                if (!useByteArray) {
                    if (useCharArray) {
                        cursor.length = charIndices.length;
                        char[] result = new char[cursor.length];
                        cursor.position = 0;
                        while (cursor.position < cursor.length) {
                            // The char path reads the indices back to front and subtracts offset,
                            // while the byte path below adds it.
                            result[cursor.position] = (char) (table[charIndices[cursor.length - 1
                                    - cursor.position] - offset] - intValue);
                            try {
                                Object[] arguments = {cursor, cursor};
                                Object method = MethodResolver.lookup(-1464967752);
                                if (method == null) {
                                    char first = (char) TextUtils.getOffsetAfter("", 0);
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    method = MethodResolver.resolve(first,
                                            (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)
                                            + 8, MotionEvent.axisFromString("") + 1, 1948221052, false, "n",
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, arguments);
                            } catch (Throwable failure) {
                                error = failure;
                                break decoding;
                            }
                        }
                        out[0] = new String(result);
                        return;
                    }
                    cursor.length = intIndices.length;
                    char[] result = new char[cursor.length];
                    cursor.position = 0;
                    while (cursor.position < cursor.length) {
                        result[cursor.position] = (char) (table[intIndices[cursor.length - 1 - cursor.position]
                                - offset] - intValue);
                        // Unlike the other two paths, the int path advances the cursor itself.
                        cursor.position++;
                    }
                    out[0] = new String(result);
                    return;
                }
                // The byte path is the one toString uses, because useByteArray starts as true and
                // nothing in this class changes it.
                cursor.length = byteIndices.length;
                char[] result = new char[cursor.length];
                cursor.position = 0;
                while (true) {
                    if (cursor.position >= cursor.length) {
                        out[0] = new String(result);
                        return;
                    }
                    // Indices are read in reverse: with a three-byte array, result[0] uses
                    // byteIndices[2] and result[2] uses byteIndices[0]; each byte plus offset
                    // picks a translated table entry, and intValue is subtracted from it.
                    result[cursor.position] = (char) (table[byteIndices[cursor.length - 1 - cursor.position] + offset]
                            - intValue);
                    // As in the char path, cursor.position only moves forward through this invoked
                    // call, which receives the cursor as both arguments.
                    try {
                        Object[] arguments = {cursor, cursor};
                        Object method = MethodResolver.lookup(-1464967752);
                        if (method == null) {
                            char first = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                            int second = 8 - View.resolveSize(0, 0);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            method = MethodResolver.resolve(first, second,
                                    complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1, 1948221052,
                                    false, "n", new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, arguments);
                    } catch (Throwable failure) {
                        error = failure;
                        break;
                    }
                }
            }
            // Reflective calls wrap what the invoked method threw, so the cause, when present, is
            // thrown in place of the wrapper.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // Routing the throwable through rethrow lets it leave this method unchecked, keeping
            // its original type.
            throw rethrow(thrown);
        }
    }

    // Throws any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable is thrown as it is; the
        // RuntimeException return type is never produced and only lets callers write throw
        // rethrow(x) so the compiler treats that path as ended.
        throw (T) thrown;
    }
}
