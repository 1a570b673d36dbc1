package com.ralvelor.nfc.util;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import javax.crypto.spec.SecretKeySpec;

import common.DecryptCursor;
import com.ralvelor.nfclib.defaultimpl.KeyData;

/**
 * Hands out one shared instance holding default key bytes, and builds key providers whose
 * algorithm name is rebuilt at runtime by decryptString.
 */
public final class TagWriterUtilHelper {
    private static int sequence = 1;
    private static int keyMask;
    private static int stateB;
    private static int indexBase;
    private static int toggleA;
    private static int toggleB = 1;
    private static int offsetBase;
    private static byte[] tblLine1;
    private static short[] tblLine2;
    private static TagWriterUtilHelper mSelf;
    byte[] KEY_AES128_DEFAULT = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    public static final byte[] KEY_2KTDES = {0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    public static final byte[] KEY_2KTDES_ULC = {0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00};

    static {
        // The tables and masks must be set here, before any method can call decryptString, which
        // reads them on every call.
        initTables();
        // sequence starts at 1, so next is 46 and stateB starts at 46.
        int next = TagWriterUtilHelper.sequence + 45;
        TagWriterUtilHelper.stateB = next % 128;
        if ((next % 2 != 0 ? 28 : '"') != 28) {
        } else {
            int trap = 59 / 0;
        }
    }

    private TagWriterUtilHelper() {
    }

    public static TagWriterUtilHelper getInstance() {
        // The class lock makes the null check and the creation one step, so concurrent callers
        // always get the same instance.
        synchronized (TagWriterUtilHelper.class) {
            if (mSelf == null) {
                mSelf = new TagWriterUtilHelper();
            }
            return mSelf;
        }
    }
    /**
     * Wraps KEY_2KTDES in a SecretKeySpec whose algorithm name comes from decryptString; the
     * platform calls below only shape the arguments that select that name.
     */
    public final KeyData getDefaultDesfireKey() {
        KeyData nfcutils = null;
        byte keyBytes[] = KEY_2KTDES;
        int dummy = ExpandableListView.getPackedPositionGroup(0L) + 1419481966;
        float fdummy = AudioTrack.getMinVolume();
        int dummy2 = (fdummy > 0.0F ? 1 : fdummy != 0.0F ? -1 : 0) + 2108883183;
        byte dummy3 = (byte) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        short sdummy4 = (short) (-76 - KeyEvent.getDeadChar(0, 0));
        int dummy5 = Color.alpha(0) - 68;
        Object result[] = new Object[1];
        String str;
        javax.crypto.spec.SecretKeySpec secretkeyspec;
        decryptString(dummy, dummy2, dummy3, sdummy4, dummy5, result);
        // result[0] is never null here, because decryptString always stores a String, possibly
        // empty.
        str = ((String) result[0]).intern();
        secretkeyspec = new javax.crypto.spec.SecretKeySpec(keyBytes, str);
        nfcutils = new KeyData();
        nfcutils.key = secretkeyspec;
        // Advances the shared counters; each stays in 0..127 while its inputs are non-negative.
        int nextSequence = stateB + 41;
        sequence = nextSequence % 128;
        int arc = nextSequence % 2;
        return nfcutils;
    }

    /**
     * Same steps as getDefaultDesfireKey, but with the AES key bytes and different decryptString
     * arguments.
     */
    public final KeyData getAESDefaultKey() {
        KeyData nfcutils = null;
        byte keyBytes[] = KEY_AES128_DEFAULT;
        long dummy = SystemClock.currentThreadTimeMillis();
        int dummy2 = 1;
        int dummy3 = KeyEvent.getDeadChar(0, 0) + 2108883180;
        byte dummy4 = (byte) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        long dummy5 = SystemClock.elapsedRealtimeNanos();
        short sdummy6 = (short) ((dummy5 < 0L ? -1 : dummy5 != 0L ? 1 : 0) + 119);
        int dummy7 = (-69 - (TextUtils.indexOf("", '0', 0, 0)));
        Object result[] = new Object[1];
        String str;
        javax.crypto.spec.SecretKeySpec secretkeyspec;
        // Thread CPU time is not negative, so the comparison gives 1 and the first argument is
        // 1419481963.
        decryptString(1419481964 - (dummy < -1L ? -1 : dummy != -1L ? 1 : 0), dummy3, dummy4, sdummy6, dummy7, result);
        str = ((String) result[0]).intern();
        secretkeyspec = new javax.crypto.spec.SecretKeySpec(keyBytes, str);
        nfcutils = new KeyData();
        nfcutils.key = secretkeyspec;
        int nextSequence = sequence + 49;
        stateB = nextSequence % 128;
        boolean arraySign = (nextSequence % 2 != 0 ? 0 : dummy2) != 0;
        if (arraySign) {
            return nfcutils;
        } else {
            ((java.lang.Object) null).hashCode();
            return nfcutils;
        }
    }

    //decrypt util
    // Rebuilds a string from the masked tables and stores it in out[0].
    private static void decryptString(int arg1, int arg2, byte arg3, short arg4, int arg5, Object[] out) {
        DecryptCursor cursor = new DecryptCursor();
        StringBuilder builder = new StringBuilder();
        // Masks are stored XORed with a 64-bit constant and unmasked at each use; a result of -1
        // means the length is read from a table instead.
        int length = arg5 + (int) (keyMask ^ 0x227399A2464C879CL);
        boolean lengthFromTable;
        if (length == -1) {
            int next = toggleB + 95;
            toggleA = next % 128;
            int parity = next % 2;
            lengthFromTable = true;
        } else {
            lengthFromTable = false;
        }
        if (lengthFromTable) {
            byte[] table = tblLine1;
            if (table != null) {
                int tableLength = table.length;
                byte[] decoded = new byte[tableLength];
                for (int pos = 0; pos < tableLength; pos++) {
                    // The byte is widened, XORed and cast back, so only the low 8 bits of the
                    // constant affect it.
                    decoded[pos] = (byte) (int) (table[pos] ^ 0x227399A2464C879CL);
                }
                table = decoded;
            }
            if (table != null) {
                int next = toggleA + 11;
                toggleB = next % 128;
                int parity = next % 2;
                // The length byte sits at arg1 plus the unmasked indexBase; the byte cast limits
                // length to -128..127.
                length = (byte) ((byte) (int) (tblLine1[arg1 + (int) (indexBase ^ 0x227399A2464C879CL)]
                        ^ 0x227399A2464C879CL) + (int) (keyMask ^ 0x227399A2464C879CL));
            } else {
                length = (short) ((short) (int) (tblLine2[arg1 + (int) (indexBase ^ 0x227399A2464C879CL)]
                        ^ 0x227399A2464C879CL) + (int) (keyMask ^ 0x227399A2464C879CL));
            }
        }
        // A length of zero or less leaves the builder empty, so out[0] is "".
        if (length > 0) {
            int next = toggleB + 79;
            toggleA = next % 128;
            int start;
            int adjust;
            computeStart: {
                if (next % 2 != 0) {
                    start = (arg1 << length) * 3 * (int) (indexBase * 2482496741854447516L);
                    if (lengthFromTable) {
                        adjust = 1;
                        break computeStart;
                    }
                } else {
                    start = arg1 + length - 2 + (int) (indexBase ^ 0x227399A2464C879CL);
                    if ((lengthFromTable ? 73 : 15) != 15) {
                        adjust = 1;
                        break computeStart;
                    }
                }
                int step = toggleA + 95;
                toggleB = step % 128;
                int stepParity = step % 2;
                adjust = 0;
            }
            // The first character is not read from a table: it is the unmasked offsetBase plus
            // arg2.
            cursor.index = start + adjust;
            cursor.current = (char) ((int) (offsetBase ^ 0x227399A2464C879CL) + arg2);
            builder.append(cursor.current);
            cursor.previous = cursor.current;
            byte[] table = tblLine1;
            if (table != null) {
                int step = toggleA + 83;
                toggleB = step % 128;
                int tableLength;
                byte[] decoded;
                int pos;
                if ((step % 2 == 0 ? 1 : 0) != 1) {
                    tableLength = table.length;
                    decoded = new byte[tableLength];
                    pos = 0;
                } else {
                    tableLength = table.length;
                    decoded = new byte[tableLength];
                    pos = 1;
                }
                while (pos < tableLength) {
                    int loopStep = toggleB + 89;
                    toggleA = loopStep % 128;
                    if (loopStep % 2 != 0) {
                        decoded[pos] = (byte) (int) (table[pos] / 2482496741854447516L);
                        pos >>>= 0;
                        continue;
                    }
                    decoded[pos] = (byte) (int) (table[pos] ^ 0x227399A2464C879CL);
                    pos++;
                }
                table = decoded;
            }
            // The decoded copy only chooses the branch; the loop below reads tblLine1 itself and
            // unmasks each entry.
            boolean fromBytes = table != null;
            cursor.step = 1;
            // Emits length - 1 more characters, reading the table backwards from cursor.index.
            // Each adds (entry + arg4) XOR arg3 to the previous one, so changing one entry shifts
            // every later character.
            while (cursor.step < length) {
                if (fromBytes) {
                    byte value = (byte) (int) (tblLine1[cursor.index--] ^ 0x227399A2464C879CL);
                    cursor.current = (char) (cursor.previous + ((byte) (value + arg4) ^ arg3));
                } else {
                    short value = (short) (int) (tblLine2[cursor.index--] ^ 0x227399A2464C879CL);
                    cursor.current = (char) (cursor.previous + ((short) (value + arg4) ^ arg3));
                }
                builder.append(cursor.current);
                cursor.previous = cursor.current;
                cursor.step++;
            }
        }
        out[0] = builder.toString();
    }

    /**
     * Stores the byte table by reference; decryptString only reads it and writes its decoded forms
     * to fresh arrays.
     */
    static void initTables() {

        byte table[] = {'\\', '\n', '\u0010', '_', -47, -41, -62, -58, -47};

        TagWriterUtilHelper.tblLine1 = table;
        TagWriterUtilHelper.keyMask = 1179420639;
        TagWriterUtilHelper.indexBase = -316085495;
        TagWriterUtilHelper.offsetBase = -1006602039;
    }

}
