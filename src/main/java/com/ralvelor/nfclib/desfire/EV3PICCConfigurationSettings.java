/*
 * Holds EV3-level PICC configuration values on top of those in the EV2 parent, and serializes one
 * configuration block, chosen by super.option, into a byte array. Most setters store their value
 * and also set super.option to the code of the block that carries it, so the last such setter
 * called decides what toByteArray emits. setUseLegacyRandomID requires that random IDs were
 * already enabled in the parent and otherwise throws UsageException. Its message is built by
 * buildLookupString, which maps source chars through a table and a seed, both transformed by
 * methods loaded by reflection and cached in MethodRegistry. Static counters are stepped modulo
 * 128 throughout and pick branches by parity.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.decode.DecodeCursor;

import java.lang.reflect.Method;

import com.ralvelor.nfclib.exceptions.UsageException;
import runtime.MethodRegistry;
import runtime.VCTypeIdentifier;

public class EV3PICCConfigurationSettings extends EV2PICCConfigurationSettings
{
    /**
     * Read only in option 0, and only when super.useRandomID is set; it switches the random-ID
     * flag from 0x02 to 0x22.
     */
    boolean useLegacyRandomID;
    /**
     * Must be exactly 2 bytes when option 12 is serialized; a null value fails there with
     * NullPointerException.
     */
    byte[] atqa;
    /**
     * Byte from VCTypeIdentifier.toByte, written at offset 2 of the option 5 block.
     */
    byte vcTypeIdentifier;
    /**
     * Fourth PCD capability byte, written at offset 6 of the option 5 block.
     */
    byte pdCap2_2;
    
    private static int opCounterA = 0;
    private static int opCounterB = 1;
    /**
     * Static counters stepped modulo 128 by the setters and toByteArray; their parity selects
     * branches.
     */
    private static int platformState = 1;
    private static int apduState = 0;
    
    /**
     * Each buildLookupString call passes every entry through a reflective method into a local
     * copy, and the static array itself is never replaced, so this work is repeated on every call.
     */
    private static char [] lookupTable = new char[] { };
    /**
     * Passed through a reflective method to obtain the seed that buildLookupString subtracts from
     * every looked-up char.
     */
    private static int decodeSeed = -1331297474;
    /**
     * base64Flag selects the byteSource path and readerFlag the charSource path; the codePoints
     * path runs only when both are false, so with the initial values the byteSource path is used.
     */
    private static boolean readerFlag = true;
    private static boolean base64Flag = true;
    
    /**
     * Stores the caller's array reference without copying it, so later changes made by the caller
     * show up when the block is serialized.
     */
    public void setATQA(final byte[] atqa) {
        final int step = apduState + 39;
        platformState = step % 128;
        int newOption;
        if (step % 2 == 0) {
            this.atqa = atqa;
            newOption = 5;
        }
        else {
        	this.atqa = atqa;
            newOption = 12;
        }
        super.option = (byte) newOption;
        platformState = (apduState + 83) % 128;
    }
    
    /**
     * super.useRandomID must already be true; the check runs before any assignment, so a failed
     * call leaves this object unchanged.
     */
    public void setUseLegacyRandomID(final boolean useLegacyRandomID) {
        final int step = apduState + 117;
        platformState = step % 128;
        if (!super.useRandomID) {
            final int blue = Color.blue(0);
            final Object[] message = new Object[1];
            buildLookupString(127 - blue, null, null, "", message);
            throw new UsageException(((String) message[0]).intern());
        }
        this.useLegacyRandomID = useLegacyRandomID;
        // Option 0 selects the flags block, the only block that reads useLegacyRandomID.
        super.option = 0;
        final int step2 = apduState + 105;
        platformState = step2 % 128;
        if (step2 % 2 == 0) {
            throw new ArithmeticException();
        }
    }
    
    /**
     * The first three capability bytes go to the parent's setPCDCap and the fourth is kept here
     * for the option 5 block; this method itself does not change super.option.
     */
    public void setPCDCap(final byte b, final byte b2, final byte b3, final byte pdCap2_2) {
        apduState = (platformState + 35) % 128;
        super.setPCDCap(b, b2, b3);
        this.pdCap2_2 = pdCap2_2;
        platformState = (apduState + 115) % 128;
    }
    
    /**
     * A null vcType throws NullPointerException at toByte; option 5 is selected so that the VC
     * type and PCD capabilities are serialized.
     */
    public void setVCTypeIdentifier(final VCTypeIdentifier vcType) {
        platformState = (apduState + 55) % 128;
        this.vcTypeIdentifier = vcType.toByte();
        super.option = 5;
        platformState = (apduState + 121) % 128;
    }
    
    /**
     * Every non-null result starts with the option code. Option codes without a case, and option 6
     * when none of its names is set, return null.
     */
    @Override
    byte[] toByteArray() {
        byte[] bytes = null;
        switch (super.option) {
            case 3: {
                // Three bytes: option, SAK1, SAK2.
                final byte[] sakBytes = new byte[3];
                sakBytes[0] = super.option;
                sakBytes[1] = super.SAK1;
                sakBytes[2] = super.SAK2;
                bytes = sakBytes;
                break;
            }
            case 1: {
                (bytes = new byte[26])[0] = super.option;
                // Key bytes go from offset 1 onward and the key version goes at fixed offset 25,
                // so a 24-byte key fills the gap exactly.
                for (int i = 1; i <= super.appDefaultKey.length; ++i) {
                    bytes[i] = super.appDefaultKey[i - 1];
                }
                bytes[25] = super.appDefaultKeyVersion;
                break;
            }
            case 0: {
                // Flag bits: 0x8 authVC mandatory, 0x4 PC mandatory, 0x2 random ID (0x22 in legacy
                // mode), 0x1 format disabled. For example, PC mandatory with a legacy random ID
                // gives 0x04 | 0x22 = 0x26, so the block is {0, 0x26}.
                byte b = 0;
                if (super.authVCMandatory) {
                    b |= 0x8;
                }
                if (super.pcMandatory) {
                    b |= 0x4;
                }
                if (super.useRandomID) {
                    if (!this.useLegacyRandomID) {
                        b |= 0x2;
                    }
                    else {
                        platformState = (apduState + 119) % 128;
                        b |= 0x22;
                    }
                }
                if (super.disableFormatCommand) {
                    platformState = (apduState + 73) % 128;
                    b |= 0x1;
                }
                bytes = new byte[] { super.option, b };
                break;
            }
            case 2: {
                // Option byte followed by the whole user-defined ATS, so the length is ATS length
                // + 1.
                bytes = new byte[super.userDefinedATS.length + 1];
                bytes[0] = super.option;
                for (int j = 1; j <= super.userDefinedATS.length; ++j) {
                    bytes[j] = super.userDefinedATS[j - 1];
                }
                break;
            }
            case 4: {
                final boolean disableChainedWriting = super.disableChainedWriting;
                final boolean disableEV1SecureMessaging = super.disableEV1SecureMessaging;
                final boolean disableD40SecureMessaging = super.disableD40SecureMessaging;
                // Produces the option byte followed by two zero bytes.
                final byte[] messagingBytes = new byte[3];
                messagingBytes[0] = super.option;
                messagingBytes[1] = 0;
                messagingBytes[2] = 0;
                bytes = messagingBytes;
                break;
            }
            case 5: {
                // Eleven bytes with values at offsets 2, 4, 6, 9 and 10; offsets 1, 3, 5, 7 and 8
                // stay zero.
                final byte[] capBytes = new byte[11];
                capBytes[0] = super.option;
                capBytes[2] = this.vcTypeIdentifier;
                capBytes[4] = super.pdCap1_2;
                capBytes[6] = this.pdCap2_2;
                capBytes[9] = super.pdCap2_5;
                capBytes[10] = super.pdCap2_6;
                bytes = capBytes;
                break;
            }
            case 6: {
                // Checked in this order: vcIID first, then isoDFName, then the DAM name pair. Each
                // 18-byte block has the length at offset 1 and the data from offset 2, so up to 16
                // bytes fit, and a longer value makes arraycopy throw IndexOutOfBoundsException.
                if (super.vcIID != null) {
                    platformState = (apduState + 93) % 128;
                    final byte[] vcIIDBytes = new byte[18];
                    vcIIDBytes[0] = super.option;
                    vcIIDBytes[1] = (byte)super.vcIID.length;
                    System.arraycopy(super.vcIID, 0, vcIIDBytes, 2, super.vcIID.length);
                    bytes = vcIIDBytes;
                    break;
                }
                if (super.isoDFName != null) {
                    final byte[] dfNameBytes = new byte[18];
                    dfNameBytes[0] = super.option;
                    dfNameBytes[1] = (byte)super.isoDFName.length;
                    System.arraycopy(super.isoDFName, 0, dfNameBytes, 2, super.isoDFName.length);
                    bytes = dfNameBytes;
                    break;
                }
                if (super.oldIsoDFNameForDamApplication != null && super.newIsoDFNameForDamApplication != null) {
                    // A 26-byte block that holds the new name's length and bytes; the old name
                    // only has to be non-null and is not written.
                    final byte[] damBytes = new byte[26];
                    damBytes[0] = super.option;
                    damBytes[1] = (byte)super.newIsoDFNameForDamApplication.length;
                    System.arraycopy(super.newIsoDFNameForDamApplication, 0, damBytes, 2, super.newIsoDFNameForDamApplication.length);
                    bytes = damBytes;
                    break;
                }
                // With none of the three set, bytes stays null and null is returned.
                break;
            }
            case 12: {
                // Any length other than 2 throws UsageException before anything is written.
                if (this.atqa.length != 2) {
                    final int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                    final Object[] message = new Object[1];
                    buildLookupString(127 - makeMeasureSpec, null, null, "", message);
                    throw new UsageException(((String) message[0]).intern());
                }
                (bytes = new byte[3])[0] = super.option;
                // Yields {option, atqa[0], atqa[1]}.
                for (int k = 1; k <= this.atqa.length; ++k) {
                    bytes[k] = this.atqa[k - 1];
                }
                break;
            }
        }
        return bytes;
    }
    
    // Decodes an obfuscated message and stores it in out[0].
    private static void buildLookupString(final int offset, final int[] codePoints, final String charSource, final String byteSource, final Object[] out) {
        // Each table entry and the seed are passed through cached reflective methods, and then the
        // selected source is read from its last element to its first. Each element is offset,
        // looked up in the table, and reduced by the seed. The result goes into out[0], and any
        // exception escapes unchecked through rethrow.
        try {
            byte[] sourceBytes;
            // A null source is left null; only the source chosen by the flags is read, so a null
            // in that position fails with NullPointerException.
            if (byteSource != null) {
                EV3PICCConfigurationSettings.opCounterB = (EV3PICCConfigurationSettings.opCounterA + 29) % 128;
                sourceBytes = byteSource.getBytes("");
            }
            else {
                sourceBytes = null;
            }
            char[] sourceChars;
            if (charSource != null) {
                sourceChars = charSource.toCharArray();
            }
            else {
                sourceChars = null;
            }
            final DecodeCursor cursor = new DecodeCursor();
            char[] lookupTable = EV3PICCConfigurationSettings.lookupTable;
            if (lookupTable != null) {
                final int length = lookupTable.length;
                final char[] decodedTable = new char[length];
                for (int i = 0; i < length; ++i) {
                    try {
                        final Object[] args = { (int) lookupTable[i] };
                        // The Method is cached in MethodRegistry.methods under a fixed key and
                        // reused for every entry and every later call.
                        Object method = MethodRegistry.methods.get(1970807732);
                        if (method == null) {
                            final long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            method = ((Class) MethodRegistry.loadClass((char) (1
                                    - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                                    (android.os.Process.myTid() >> 22) + 8,
                                    ExpandableListView.getPackedPositionType(0L))).getMethod("", int.class);
                            MethodRegistry.methods.put(1970807732, method);
                        }
                        decodedTable[i] = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        final Throwable cause = th.getCause();
                        // Unwraps InvocationTargetException so the target's own exception
                        // propagates.
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
                lookupTable = decodedTable;
            }
            int seed;
            try {
                final Object[] args = { EV3PICCConfigurationSettings.decodeSeed };
                Object method = MethodRegistry.methods.get(1970867314);
                if (method == null) {
                    method = ((Class) MethodRegistry.loadClass((char) (MotionEvent.axisFromString("") + 1),
                            8 - (ViewConfiguration.getPressedStateDuration() >> 16),
                            ExpandableListView.getPackedPositionGroup(0L))).getMethod("", int.class);
                    MethodRegistry.methods.put(1970867314, method);
                }
                // The result is unboxed from Integer, so the cached method must return an int.
                seed = ((Integer) ((Method) method).invoke(null, args)).intValue();
            } catch (Throwable th) {
                final Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            if (EV3PICCConfigurationSettings.base64Flag) {
                // Output position i comes from source position length - 1 - i; for a 3-byte
                // source, decoded[0] is taken from sourceBytes[2].
                cursor.length = sourceBytes.length;
                final char[] decoded = new char[cursor.length];
                cursor.index = 0;
                EV3PICCConfigurationSettings.opCounterA = (EV3PICCConfigurationSettings.opCounterB + 67) % 128;
                while (cursor.index < cursor.length) {
                    // On the byte path the offset is added to the byte value, whereas the char
                    // paths subtract it; the resulting index must fall inside lookupTable.
                    decoded[cursor.index] = (char)(lookupTable[sourceBytes[cursor.length - 1 - cursor.index] + offset] - seed);
                    try {
                        // Advances the cursor to the next character.
                        final Object[] args = { cursor, cursor };
                        Object method = MethodRegistry.methods.get(1470828722);
                        if (method == null) {
                            final char classChar = (char) View.MeasureSpec.getMode(0);
                            final int classLength = Color.argb(0, 0, 0, 0) + 8;
                            final long elapsedRealtime = SystemClock.elapsedRealtime();
                            method = ((Class) MethodRegistry.loadClass(classChar, classLength,
                                    1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)))
                                    .getMethod("", Object.class, Object.class);
                            MethodRegistry.methods.put(1470828722, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        final Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
                out[0] = new String(decoded);
                return;
            }
            // Same reverse-order mapping as the byte path, but driven by charSource, with the
            // offset subtracted.
            if (EV3PICCConfigurationSettings.readerFlag) {
                EV3PICCConfigurationSettings.opCounterB = (EV3PICCConfigurationSettings.opCounterA + 75) % 128;
                cursor.length = sourceChars.length;
                final char[] decoded = new char[cursor.length];
                cursor.index = 0;
                while (cursor.index < cursor.length) {
                    decoded[cursor.index] = (char)(lookupTable[sourceChars[cursor.length - 1 - cursor.index] - offset] - seed);
                    try {
                        // Advances the cursor to the next character.
                        final Object[] args = { cursor, cursor };
                        Object method = MethodRegistry.methods.get(1470828722);
                        if (method == null) {
                            final float pointLength = PointF.length(0.0F, 0.0F);
                            method = ((Class) MethodRegistry.loadClass((char) (pointLength > 0.0F ? 1
                                    : pointLength == 0.0F ? 0 : -1), TextUtils.indexOf("", '0') + 9,
                                    View.MeasureSpec.makeMeasureSpec(0, 0)))
                                    .getMethod("", Object.class, Object.class);
                            MethodRegistry.methods.put(1470828722, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        final Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
                out[0] = new String(decoded);
                return;
            }
            // Fallback path over codePoints; unlike the other two, it advances cursor.index
            // directly instead of through the reflective call.
            cursor.length = codePoints.length;
            final char[] reader = new char[cursor.length];
            cursor.index = 0;
            while (cursor.index < cursor.length) {
                EV3PICCConfigurationSettings.opCounterA = (EV3PICCConfigurationSettings.opCounterB + 31) % 128;
                reader[cursor.index] = (char)(lookupTable[codePoints[cursor.length - 1 - cursor.index] - offset] - seed);
                cursor.index++;
            }
            final String result = new String(reader);
            final int step = EV3PICCConfigurationSettings.opCounterA + 63;
            EV3PICCConfigurationSettings.opCounterB = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            // out[0] is assigned only after the whole string has been built.
            out[0] = result;
        } catch (Throwable undeclared) {
            // Checked exceptions from reflection or getBytes leave this method unchecked through
            // rethrow.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the erased T lets any throwable propagate unchanged, and the
        // RuntimeException return type allows "throw rethrow(...)" at call sites.
        throw (T) thrown;
    }
}
