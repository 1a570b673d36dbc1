/*
 * Maps JSON property names to fixed integer indices for a JsonKeyIndex consumer. The static
 * initializer fills one shared table once: it rebuilds each name with decode from the packed byte
 * table and pairs it with an index from 0 to 31. After that, readIndex only reads the next
 * property name and looks it up, so lookups do no decoding.
 */
package com.ralvelor.nfc.tagwriter;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances hold no state of their own, and every instance reads the same static table.
 */
public final class TagNameIndex implements JsonKeyIndex {
    /**
     * Packed byte table of 546 entries that decode reads without bounds checks, so each start
     * position plus name length must stay inside it.
     */
    private static final byte[] data;
    /**
     * Base for some start positions: offset + 2 gives 133, and offset | 100 gives 231 because 131
     * and 100 share no set bits.
     */
    private static int offset;
    /**
     * Name-to-index table; if two entries decoded to the same name, only the later index would
     * remain.
     */
    private static final Map<String, Integer> indexByName = new HashMap();

    static {
        try {
            byte[] bArr = new byte[546];
            System.arraycopy("".getBytes("ISO-8859-1"), 0, bArr, 0, 546);
            data = bArr;
            offset = 131;
            Map<String, Integer> map = indexByName;
            byte[] bArr2 = data;
            // Each put passes decode a start position and two bytes that seed the first character
            // and the length, and pairs the decoded name with the index readIndex returns for it.
            map.put(decode(bArr2[44], bArr2[133], bArr2[133]), 23);
            byte[] bArr3 = data;
            indexByName.put(decode(bArr3[23], bArr3[133], bArr3[23]), 0);
            byte[] bArr4 = data;
            indexByName.put(decode(bArr4[86], bArr4[133], bArr4[133]), 30);
            byte[] bArr5 = data;
            indexByName.put(decode(bArr5[236], bArr5[133], bArr5[98]), 21);
            byte[] bArr6 = data;
            // Some entries pass a literal start position rather than a byte read from the table.
            indexByName.put(decode(55, bArr6[133], bArr6[11]), 25);
            byte[] bArr7 = data;
            indexByName.put(decode(68, bArr7[133], bArr7[11]), 24);
            byte[] bArr8 = data;
            indexByName.put(decode(81, bArr8[133], bArr8[23]), 2);
            byte[] bArr9 = data;
            indexByName.put(decode(101, bArr9[133], bArr9[32]), 12);
            byte[] bArr10 = data;
            indexByName.put(decode(offset + 2, bArr10[133], bArr10[129]), 8);
            byte[] bArr11 = data;
            indexByName.put(decode(164, bArr11[133], bArr11[16]), 31);
            byte[] bArr12 = data;
            indexByName.put(decode(189, bArr12[133], bArr12[23]), 9);
            byte[] bArr13 = data;
            indexByName.put(decode(209, bArr13[133], bArr13[20]), 26);
            byte[] bArr14 = data;
            indexByName.put(decode(offset | 100, bArr14[133], bArr14[220]), 28);
            byte[] bArr15 = data;
            indexByName.put(decode(offset | 116, bArr15[133], bArr15[10]), 13);
            byte[] bArr16 = data;
            indexByName.put(decode(257, bArr16[133], bArr16[519]), 6);
            byte[] bArr17 = data;
            indexByName.put(decode(276, bArr17[133], bArr17[58]), 3);
            byte[] bArr18 = data;
            indexByName.put(decode(304, bArr18[24], bArr18[24]), 16);
            byte[] bArr19 = data;
            indexByName.put(decode(311, bArr19[133], bArr19[20]), 27);
            byte[] bArr20 = data;
            indexByName.put(decode(333, bArr20[133], bArr20[180]), 20);
            byte[] bArr21 = data;
            indexByName.put(decode(348, bArr21[133], bArr21[40]), 19);
            byte[] bArr22 = data;
            indexByName.put(decode(357, bArr22[133], bArr22[23]), 17);
            byte[] bArr23 = data;
            indexByName.put(decode(377, bArr23[133], bArr23[40]), 29);
            byte[] bArr24 = data;
            indexByName.put(decode(386, bArr24[54], bArr24[6]), 11);
            byte[] bArr25 = data;
            indexByName.put(decode(398, bArr25[133], bArr25[20]), 22);
            byte[] bArr26 = data;
            indexByName.put(decode(420, bArr26[133], bArr26[220]), 14);
            byte[] bArr27 = data;
            indexByName.put(decode(436, bArr27[133], bArr27[180]), 7);
            byte[] bArr28 = data;
            indexByName.put(decode(offset | 320, bArr28[133], bArr28[40]), 15);
            byte[] bArr29 = data;
            indexByName.put(decode(460, bArr29[133], bArr29[40]), 18);
            byte[] bArr30 = data;
            indexByName.put(decode(469, bArr30[5], bArr30[133]), 4);
            byte[] bArr31 = data;
            indexByName.put(decode(offset | 352, bArr31[54], bArr31[11]), 1);
            byte[] bArr32 = data;
            indexByName.put(decode(496, bArr32[133], bArr32[65]), 10);
            byte[] bArr33 = data;
            indexByName.put(decode(522, bArr33[133], bArr33[519]), 5);
        } catch (Throwable th) {
            // Any failure propagates unchanged out of the static initializer, and the JVM reports
            // a non-Error throwable as ExceptionInInitializerError, leaving the class unusable.
            throw rethrow(th);
        }
    }

    @Override
    public final int readIndex(JsonReader jsonReader) throws IOException {
        // Gson's nextName requires the reader to be positioned at a property name and throws
        // otherwise.
        String nextName = jsonReader.nextName();
        Integer num = indexByName.get(nextName);
        // Unknown names yield -1 instead of an exception, which keeps them distinct from the
        // indices 0 to 31.
        if (num == null) {
            return -1;
        }
        return num.intValue();
    }

    // Rebuilds a key name from the packed data table.
    private static String decode(int i, short s, short s2) {
        byte[] bArr = data;
        // Output length is s2 + 8, so s2 = 0 yields an 8-character name.
        int i2 = s2 + 8;
        byte[] bArr2 = new byte[i2];
        // i3 is incremented before each read, so the first table byte consumed is data[i + 5]; for
        // i = 133 that is data[138].
        int i3 = i + 4;
        // The first character is 116 - s.
        int i4 = 116 - s;
        if (bArr == null) {
            i4 = i4 - i3 + 4;
        }
        int i5 = 0;
        while (true) {
            i3++;
            int i6 = i5 + 1;
            bArr2[i5] = (byte) i4;
            if (i6 == i2) {
                // The hibyte-0 String constructor maps each byte b to the char b & 0xff, so
                // characters fall in 0 to 255.
                return new String(bArr2, 0);
            }
            // Each further character is the previous value minus the next table byte plus 4; a
            // previous 100 and a byte of 10 give 94.
            i4 = i4 - bArr[i3] + 4;
            i5 = i6;
        }
    }

    // Rethrows the original throwable unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape undeclared, and the RuntimeException
        // return type lets callers write throw rethrow(th); the method never returns normally.
        throw (T) thrown;
    }
}
