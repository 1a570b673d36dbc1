/*
 * Runs programs that are stored as encoded text on a VirtualMachine and reports what each returns,
 * rebuilding every string it needs at run time from a byte table or a char cipher. Each entry
 * point decodes a program and a separator with decodeBytes, calls a reflective method on the
 * program text that yields pieces, and turns each piece into an int opcode through two more
 * reflective calls. It then loops: VirtualMachine.execute runs one opcode and returns a code, and
 * negative codes select handlers here for jumps, branches, reflective calls and value exchange
 * through the intResult, objectResult, intOperand and objectOperand fields. evaluateKeys reaches
 * lookupName and combine from its handlers. The static block must finish first, because it loads
 * the table, masks, name map and key list the handlers read, and all four interpreters share the
 * static state and defaultState fields.
 */
package interpreter;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.cipher.state.CipherState;
import com.ralvelor.nfclib.desfire.EV3CMFCValuePairConfiguration;
import com.ralvelor.nfclib.desfire.ValueFileConfigurationStructure;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.utils.NxpLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members, with evaluate and evaluateKeys as the public entry points and
 * lookupName, combine and the two decoders serving them. Each call builds a fresh VirtualMachine
 * around its input, but the fields below live as long as the class does, and the programs it runs
 * both read and write them.
 */
public final class InterpretedChecks {

    /**
     * Byte table of 1425 bytes filled by loadData. decodeBytes reads runs of it by offset, and the
     * interpreters read single bytes from it as seeds, offsets and lengths, so every index they
     * use must stay below 1425.
     */
    private static byte[] data;
    /**
     * Maps byte arrays to names; lookupName's program receives the whole map from its handler -2.
     * Arrays inherit identity equals and hashCode, so a key matches only the very same array
     * instance and not another array with equal contents, which is why the static block can store
     * 24 separate empty arrays as 24 separate entries.
     */
    private static Map<byte[], String> strings;
    /**
     * Holds five 16-byte arrays added by the static block; evaluateKeys passes the whole list to
     * its program through the loadKeys path of handler -2.
     */
    private static ArrayList<byte[]> keys;
    /**
     * Shared int that the programs both read and write: each interpreter has one handler that
     * stores an int taken from the machine here and another that passes the current value back. It
     * starts at 0 and keeps its value between calls, so a later evaluation sees whatever an
     * earlier one stored.
     */
    private static int state;
    /**
     * Second shared int with the same store and pass-back handlers as state, starting at 1 and
     * likewise kept between calls.
     */
    private static int defaultState;

    static {
        // Set to null before loading so that the field stays null if loadData throws; loadData
        // assigns the filled array only after its copy succeeds.
        data = null;
        // Has to run before any decodeBytes call, because decodeBytes reads this table at every
        // step after the first.
        InterpretedChecks.loadData();
        // Starting values of the two shared ints, set before any program can run and change them.
        state = 0;
        defaultState = 1;

        // Sets the three xor masks; it must come before the first decodeString call below, because
        // every decoded character is mixed with them.
        InterpretedChecks.initKeys();
        // The seed is a fixed number adjusted by a platform lookup with a constant argument; the
        // char cast keeps only the low 16 bits of the int result.
        char defaultSeed = (char) (-1 - android.os.Process.getGidForName(""));
        int green = Color.green(0);
        // Both decoders write their string into slot 0 of a one-element array, which the caller
        // then reads back and casts.
        Object[] defaultOut = new Object[1];
        decodeString(defaultSeed, "", -1693406833 - green, "",
                "", defaultOut);
        // Interned so that all nine map entries that use this name share one String instance.
        String defaultName = ((String) defaultOut[0]).intern();
        // The results of these two calls are discarded; nothing below reads them.
        TypedValue.complexToFloat(0);
        MotionEvent.axisFromString("");
        // Twenty-four distinct empty arrays; each becomes a separate key in strings because array
        // keys compare by identity, not by contents.
        byte[] data0 = new byte[]{};
        byte[] data1 = new byte[]{};
        byte[] data2 = new byte[]{};
        byte[] data3 = new byte[]{};
        byte[] data4 = new byte[]{};
        byte[] data5 = new byte[]{};
        byte[] data6 = new byte[]{};
        byte[] data7 = new byte[]{};
        byte[] data8 = new byte[]{};
        byte[] data9 = new byte[]{};
        byte[] data10 = new byte[]{};
        byte[] data11 = new byte[]{};
        byte[] data12 = new byte[]{};
        byte[] data13 = new byte[]{};
        byte[] data14 = new byte[]{};
        byte[] data15 = new byte[]{};
        byte[] data16 = new byte[]{};
        byte[] data17 = new byte[]{};
        byte[] data18 = new byte[]{};
        byte[] data19 = new byte[]{};
        byte[] data20 = new byte[]{};
        byte[] data21 = new byte[]{};
        byte[] data22 = new byte[]{};
        byte[] data23 = new byte[]{};

        // The collections are created only after defaultName is decoded; decodeString reads
        // neither of them, so this order does not affect that decode.
        strings = new HashMap<>();
        keys = new ArrayList<>();
        // Seed and offset for the first stored name. Every pair below has the same shape, a fixed
        // constant shifted by a platform call with constant arguments, and each decoded name is
        // stored under its own empty array.
        char seed0 = (char) (46626 - View.resolveSizeAndState(0, 0, 0));
        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] out0 = new Object[1];
        decodeString(seed0, "", -1719169496 - lastIndexOf, "",
                "", out0);
        strings.put(data0, ((String) out0[0]).intern());
        long uptimeMillis = SystemClock.uptimeMillis();
        // The nested conditional reduces uptime to its sign, -1, 0 or 1, so the seed is 46627
        // minus that sign; any positive uptime gives 46626.
        char seed1 = (char) (46627 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
        char mirror = AndroidCharacter.getMirror('0');
        Object[] out1 = new Object[1];
        decodeString(seed1, "", -1719169447 - mirror, "",
                "", out1);
        strings.put(data1, ((String) out1[0]).intern());
        char seed2 = (char) (46626 - TextUtils.indexOf("", "", 0));
        int touchSlop = ViewConfiguration.getTouchSlop();
        Object[] out2 = new Object[1];
        // Shifting the slop right by 8 drops its low eight bits, so any slop below 256 adds
        // nothing and the offset stays -1719169495.
        decodeString(seed2, "", -1719169495 - (touchSlop >> 8), "",
                "", out2);
        strings.put(data2, ((String) out2[0]).intern());
        char seed3 = (char) (ImageFormat.getBitsPerPixel(0) + 46627);
        int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        Object[] out3 = new Object[1];
        // Any minimum fling velocity below 65536 shifts to 0, which leaves the offset at
        // -1719169495.
        decodeString(seed3, "", (minimumFlingVelocity >> 16) - 1719169495, "",
                "", out3);
        strings.put(data3, ((String) out3[0]).intern());
        // Color.green extracts bits 8 to 15 of the packed color, which are 0 for the color 0, so
        // this seed is 55940.
        char seed4 = (char) (55940 - Color.green(0));
        int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        Object[] out4 = new Object[1];
        // A fade duration below 65536 shifts to 0 and leaves the offset at -827107702.
        decodeString(seed4, "", -827107702 - (scrollBarFadeDuration >> 16),
                "", "", out4);
        strings.put(data4, ((String) out4[0]).intern());
        char seed5 = (char) (TextUtils.getOffsetAfter("", 0) + 55940);
        int combineMeasuredStates = View.combineMeasuredStates(0, 0);
        Object[] out5 = new Object[1];
        decodeString(seed5, "", -827107702 - combineMeasuredStates, "",
                "", out5);
        strings.put(data5, ((String) out5[0]).intern());
        // Addition binds tighter than a shift, so this is (priority + 20) >> 6; a thread priority
        // of 0 gives 20 >> 6, which is 0.
        char seed6 = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        int indexOf = TextUtils.indexOf("", '0');
        Object[] out6 = new Object[1];
        decodeString(seed6, "", 598351736 + indexOf, "",
                "", out6);
        strings.put(data6, ((String) out6[0]).intern());
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        // The packed position is reduced to its sign, so the seed is -1, 0 or 1 before the char
        // cast, and -1 becomes the char 0xFFFF.
        char seed7 = (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        int offsetAfter = TextUtils.getOffsetAfter("", 0);
        Object[] out7 = new Object[1];
        decodeString(seed7, "", 598351735 - offsetAfter, "",
                "", out7);
        strings.put(data7, ((String) out7[0]).intern());
        char seed8 = (char) (ExpandableListView.getPackedPositionChild(0L) + 1);
        char mirrorAgain = AndroidCharacter.getMirror('0');
        Object[] out8 = new Object[1];
        decodeString(seed8, "", 158837692 - mirrorAgain, "",
                "", out8);
        strings.put(data8, ((String) out8[0]).intern());
        char seed9 = (char) (ViewConfiguration.getTouchSlop() >> 8);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] out9 = new Object[1];
        // The elapsed CPU time is reduced to its sign before it is added, so the offset is
        // 158837642, 158837643 or 158837644.
        decodeString(seed9, "",
                158837643 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), "",
                "", out9);
        strings.put(data9, ((String) out9[0]).intern());
        char seed10 = (char) View.getDefaultSize(0, 0);
        int resolveSize = View.resolveSize(0, 0);
        Object[] out10 = new Object[1];
        decodeString(seed10, "", 158837644 - resolveSize, "",
                "", out10);
        strings.put(data10, ((String) out10[0]).intern());
        // The key code shifted right by 16 is 0 while the maximum key code stays below 65536,
        // which leaves the seed at 44135.
        char seed11 = (char) (44135 - (KeyEvent.getMaxKeyCode() >> 16));
        int tapTimeout = ViewConfiguration.getTapTimeout();
        Object[] out11 = new Object[1];
        decodeString(seed11, "", (tapTimeout >> 16) - 1285185372, "",
                "", out11);
        strings.put(data11, ((String) out11[0]).intern());
        // Color.argb packs four zero channels into the int 0, so this seed is 44135.
        char seed12 = (char) (44135 - Color.argb(0, 0, 0, 0));
        int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
        Object[] out12 = new Object[1];
        decodeString(seed12, "", (windowTouchSlop >> 8) - 1285185372, "",
                "", out12);
        strings.put(data12, ((String) out12[0]).intern());
        char seed13 = (char) (44135 - TextUtils.indexOf("", ""));
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        Object[] out13 = new Object[1];
        decodeString(seed13, "", resolveOpacity - 1285185372, "",
                "", out13);
        strings.put(data13, ((String) out13[0]).intern());
        char seed14 = (char) (44135 - TextUtils.getTrimmedLength(""));
        int blue = Color.blue(0);
        Object[] out14 = new Object[1];
        decodeString(seed14, "", blue - 1285185372, "",
                "", out14);
        strings.put(data14, ((String) out14[0]).intern());
        // Entries data15 through data23 all map to the same defaultName rather than a name decoded
        // for each of them.
        strings.put(data15, defaultName);
        strings.put(data16, defaultName);
        strings.put(data17, defaultName);
        strings.put(data18, defaultName);
        strings.put(data19, defaultName);
        strings.put(data20, defaultName);
        strings.put(data21, defaultName);
        strings.put(data22, defaultName);
        strings.put(data23, defaultName);
        // Five 16-byte entries added in a fixed order, so a program that walks the list sees them
        // at indexes 0 through 4 in this order.
        keys.add(new byte[]{0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        keys.add(new byte[]{0, 0, 0, 0, 0, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, -1});
        keys.add(new byte[]{0, 0, 0, 0, 0, -1, -1, -1, -1, -1, 0, 0, 0, -1, -1, -1});
        keys.add(new byte[]{0, 0, 0, 0, 0, -1, 0, -1, 0, -1, -1, -1, -1, -1, -1, -1});
        keys.add(new byte[]{0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0});
        int unusedRemainder = 63 % 128;
        int unusedParity = 63 % 2;
    }

    /**
     * Masks set by initKeys and mixed into every character decodeString produces; they hold 0
     * until initKeys runs, so any decode before that point would give different text.
     */
    private static long longMask;
    private static int intMask;
    private static char charMask;

    // Runs the encoded program on the virtual machine and returns its boolean result.
    public static boolean evaluate(byte[] input) {
        // Everything below runs inside one try, so any throwable, checked or not, leaves through
        // sneakyThrow and reaches the caller with its own type. The input array goes only to the
        // machine; the program itself comes from the byte table.
        try {
            VirtualMachine machine = new VirtualMachine(input);
            byte[] data = InterpretedChecks.data;
            // Byte 6 of the table seeds the program, a 189-step decode from offset 1232, so
            // decodeBytes reads table bytes 1236 through 1424 and returns 190 characters.
            byte programSeed = (byte) data[6];
            boolean result = true;
            Object[] programOut = new Object[1];
            decodeBytes(programSeed, (short) 1232, 189, programOut);
            String program = (String) programOut[0];
            // Byte 4 plays three roles for the separator: seed, length, and, OR 0xb8, offset. A
            // byte of 2, for example, gives offset 2 | 0xb8 = 186 and a three-character separator;
            // a negative byte sign-extends before the OR, which would make both the offset and the
            // length negative.
            byte separatorLength = data[4];
            byte separatorSeed = (byte) separatorLength;
            Object[] separatorOut = new Object[1];
            decodeBytes(separatorSeed, (short) (separatorSeed | 0xb8), (short) separatorLength, separatorOut);
            String separator = (String) separatorOut[0];
            Throwable error;
            // Turns the program text into opcodes. A failure in either reflective stage breaks out
            // with error set, which skips the interpreter entirely and lands in the rethrow at the
            // end.
            parse: {
                Object[] parts;
                try {
                    // Calls, through reflection, a one-argument method on the program text with
                    // the separator as its argument; the owner class and the parameter type come
                    // from the same decode at offset 184, so the method takes an argument of its
                    // owner's own type. The cast requires the call to return an Object array,
                    // whose elements become the opcode pieces in order.
                    Object[] splitArgs = {separator};
                    short ownerLength = (short) data[577];
                    Object[] ownerOut = new Object[1];
                    decodeBytes(62, (short) 184, ownerLength, ownerOut);
                    Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                    short methodLength = (short) data[15];
                    Object[] methodOut = new Object[1];
                    decodeBytes(71, (short) 199, methodLength, methodOut);
                    String methodName = (String) methodOut[0];
                    Class[] parameterTypes = new Class[1];
                    short parameterLength = (short) data[577];
                    Object[] parameterOut = new Object[1];
                    decodeBytes(62, (short) 184, parameterLength, parameterOut);
                    parameterTypes[0] = Class.forName((String) parameterOut[0]);
                    parts = (Object[]) ownerClass.getMethod(methodName, parameterTypes).invoke(program, splitArgs);
                } catch (Throwable e) {
                    error = e;
                    break parse;
                }
                // Each piece becomes exactly one int: a static reflective call converts it, and a
                // no-argument call on the result must return an Integer, whose value is stored.
                // Any piece that fails breaks the loop with error set, so no program runs unless
                // every piece converted.
                int[] opcodes = new int[parts.length];
                int i = 0;
                while (true) {
                    if (i < parts.length) {
                        Object part = parts[i];
                        int intValue;
                        try {
                            Object[] convertArgs = {part};
                            byte[] table = InterpretedChecks.data;
                            short converterLength = (short) table[554];
                            Object[] converterOut = new Object[1];
                            decodeBytes(62, (short) 203, converterLength, converterOut);
                            Class<?> converterClass = Class.forName((String) converterOut[0]);
                            short convertLength = (short) table[26];
                            Object[] convertOut = new Object[1];
                            decodeBytes(74, (short) 219, convertLength, convertOut);
                            String convertName = (String) convertOut[0];
                            Class[] convertTypes = new Class[1];
                            short typeLength = (short) table[577];
                            Object[] typeOut = new Object[1];
                            decodeBytes(62, (short) 184, typeLength, typeOut);
                            convertTypes[0] = Class.forName((String) typeOut[0]);
                            Object converted = converterClass.getMethod(convertName, convertTypes).invoke(null, convertArgs);
                            short numberLength = (short) table[554];
                            Object[] numberOut = new Object[1];
                            decodeBytes(62, (short) 203, numberLength, numberOut);
                            Class<?> numberClass = Class.forName((String) numberOut[0]);
                            // The getter name's seed is table byte 196 negated and narrowed back
                            // to a byte; a byte of -128 negates to 128 and narrows back to -128.
                            byte getterSeed = (byte) -table[196];
                            short getterLength = (short) table[28];
                            Object[] getterOut = new Object[1];
                            decodeBytes(getterSeed, (short) 225, getterLength, getterOut);
                            intValue = ((Integer) numberClass.getMethod((String) getterOut[0], null).invoke(converted, null)).intValue();
                        } catch (Throwable e) {
                            error = e;
                            break;
                        }
                        opcodes[i] = intValue;
                        i++;
                        continue;
                    }
                    // pc indexes opcodes and starts at 0. Each step records next as pc + 1 before
                    // executing, so handlers that only advance move by one, and the catch below
                    // uses next to decide whether the failed step lies in the guarded range.
                    int pc = 0;
                    while (true) {
                        int next = pc + 1;
                        try {
                            int operand;
                            // execute runs one opcode and returns a code; negative codes pick a
                            // handler here and every other code advances to next. Cases that only
                            // assign pc are plain jumps to fixed positions in the opcode list.
                            switch (machine.execute(opcodes[pc])) {
                                case -27:
                                    pc = 52;
                                    continue;
                                case -26:
                                    {
                                        // Asks the machine for a flag with execute(30); only a
                                        // flag of exactly 1 jumps to 24, and every other value,
                                        // zero included, jumps to 1.
                                        machine.execute(30);
                                        int flag = machine.intResult;
                                        if (flag != 0 && flag == 1) {
                                            pc = 24;
                                            continue;
                                        }
                                        pc = 1;
                                        continue;
                                    }
                                case -25:
                                    pc = 47;
                                    continue;
                                case -24:
                                    {
                                        // Only a flag of 1 jumps to 8; any other flag breaks out
                                        // of the switch to the shared pc = 6 below it.
                                        machine.execute(30);
                                        int flag = machine.intResult;
                                        if (flag != 0 && flag == 1) {
                                            pc = 8;
                                            continue;
                                        }
                                        break;
                                    }
                                case -23:
                                    pc = 42;
                                    continue;
                                case -22:
                                    {
                                        // Any nonzero result jumps to 39 and zero jumps to 14.
                                        machine.execute(30);
                                        if (machine.intResult != 0) {
                                            pc = 39;
                                            continue;
                                        }
                                        pc = 14;
                                        continue;
                                    }
                                case -21:
                                    {
                                        // Takes an object from the machine and throws it; the cast
                                        // throws ClassCastException if it is not a Throwable, and
                                        // a null result makes the throw raise
                                        // NullPointerException. Either way the catch below
                                        // receives it and forwards or rethrows it.
                                        machine.execute(12);
                                        throw (Throwable) machine.objectResult;
                                    }
                                case -20:
                                    pc = 43;
                                    continue;
                                case -19:
                                    pc = 45;
                                    continue;
                                case -18:
                                    {
                                        // A zero result from execute(25) jumps to 37; any other
                                        // value falls on to the next opcode.
                                        machine.execute(25);
                                        if (machine.intResult == 0) {
                                            pc = 37;
                                            continue;
                                        }
                                        pc = next;
                                        continue;
                                    }
                                case -17:
                                    {
                                        // The value put in intOperand before execute(20) matches
                                        // how many values the handler then takes; here one int
                                        // arrives through execute(21) and intResult and is stored
                                        // into the shared state field, which outlives this call.
                                        machine.intOperand = 1;
                                        machine.execute(20);
                                        machine.execute(21);
                                        InterpretedChecks.state = machine.intResult;
                                        pc = next;
                                        continue;
                                    }
                                case -16:
                                    {
                                        // Passes the shared defaultState to the machine through
                                        // intOperand and execute(18), then advances.
                                        operand = defaultState;
                                        machine.intOperand = operand;
                                        machine.execute(18);
                                        pc = next;
                                        continue;
                                    }
                                case -15:
                                    pc = 48;
                                    continue;
                                case -14:
                                    pc = 50;
                                    continue;
                                case -13:
                                    {
                                        // A zero result from execute(85) jumps to 29, any other
                                        // value advances.
                                        machine.execute(85);
                                        if (machine.intResult == 0) {
                                            pc = 29;
                                            continue;
                                        }
                                        pc = next;
                                        continue;
                                    }
                                case -12:
                                    pc = 53;
                                    continue;
                                case -11:
                                    pc = 55;
                                    continue;
                                case -10:
                                    {
                                        // A zero result from execute(28) jumps to 23, any other
                                        // value advances.
                                        machine.execute(28);
                                        if (machine.intResult == 0) {
                                            pc = 23;
                                            continue;
                                        }
                                        pc = next;
                                        continue;
                                    }
                                case -9:
                                    {
                                        // Takes one int from the machine in the same way as case
                                        // -17, but stores it into defaultState.
                                        machine.intOperand = 1;
                                        machine.execute(20);
                                        machine.execute(21);
                                        defaultState = machine.intResult;
                                        pc = next;
                                        continue;
                                    }
                                case -8:
                                    {
                                        // Passes the shared state value to the machine through
                                        // intOperand and execute(18), the mirror of case -17.
                                        operand = InterpretedChecks.state;
                                        machine.intOperand = operand;
                                        machine.execute(18);
                                        pc = next;
                                        continue;
                                    }
                                case -7:
                                    pc = 16;
                                    continue;
                                case -6:
                                    pc = 30;
                                    continue;
                                case -5:
                                    {
                                        // The only normal exit: execute(65) decides the answer,
                                        // true for any nonzero intResult and false for zero,
                                        // because result starts true and only the zero case clears
                                        // it.
                                        machine.execute(65);
                                        if (machine.intResult == 0) {
                                            result = false;
                                        }
                                        return result;
                                    }
                                case -4:
                                    pc = 8;
                                    continue;
                                case -3:
                                    // Breaks out of the switch to the shared pc = 6, the same
                                    // place case -24 reaches when its flag is not 1.
                                    break;
                                case -2:
                                    {
                                        // Same test as case -13 with a different target: a zero
                                        // result from execute(85) jumps to 5.
                                        machine.execute(85);
                                        if (machine.intResult == 0) {
                                            pc = 5;
                                            continue;
                                        }
                                        pc = next;
                                        continue;
                                    }
                                case -1:
                                    pc = 10;
                                    continue;
                                default:
                                    // Non-negative codes and negative codes with no case advance
                                    // to the next opcode.
                                    pc = next;
                                    continue;
                            }
                            // Reached only from case -24 with a flag other than 1 and from case
                            // -3; both continue at opcode 6.
                            pc = 6;
                        } catch (Throwable e) {
                            // A throwable from a step whose next is 40, 41 or 42, that is pc 39
                            // through 41, goes to the machine through objectOperand and
                            // execute(53), and the loop resumes at 38. Any other step's throwable,
                            // including the ArrayIndexOutOfBoundsException raised when pc leaves
                            // the opcode list, propagates to the outer catch.
                            if (next < 40 || next > 42) {
                                throw e;
                            }
                            machine.objectOperand = e;
                            machine.execute(53);
                            pc = 38;
                        }
                    }
                }
            }
            // Reached only when parsing failed. Reflection wraps an exception thrown by the
            // invoked method in an InvocationTargetException, so its cause is rethrown when
            // present; otherwise the reflective failure itself is thrown.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // Funnels every throwable through sneakyThrow, so checked exceptions reach the caller
            // without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Runs the encoded program that works on the key list and returns its boolean result.
    public static boolean evaluateKeys(byte[] input) {
        // Loads opcodes the way evaluate does but handles parse errors differently, and builds its
        // handler table from nested labeled blocks: a case that breaks to a label continues at the
        // code written just after that label's block closes, so each label name marks the action
        // that follows it.
        try {
            VirtualMachine machine = new VirtualMachine(input);
            byte[] data = InterpretedChecks.data;
            byte programSeed = (byte) data[6];
            // The program's offset is byte 6 OR 0x27e and its length that offset AND 0xf87. A byte
            // of 1 gives offset 0x27f = 639 and length 0x207 = 519, so decodeBytes reads bytes 643
            // through 1161; a negative byte sign-extends before the OR and would make the offset
            // negative.
            short programOffset = (short) (programSeed | 0x27e);
            boolean result = true;
            Object[] programOut = new Object[1];
            decodeBytes(programSeed, programOffset, (short) (programOffset & 0xf87), programOut);
            String program = (String) programOut[0];
            byte separatorLength = data[4];
            byte separatorSeed = (byte) separatorLength;
            Object[] separatorOut = new Object[1];
            decodeBytes(separatorSeed, (short) (separatorSeed | 0xb8), (short) separatorLength, separatorOut);
            String separator = (String) separatorOut[0];
            Object[] parts;
            // Unlike evaluate, a failure while obtaining the pieces is rethrown at once,
            // unwrapping the InvocationTargetException cause that reflection adds.
            try {
                Object[] splitArgs = {separator};
                short ownerLength = (short) data[577];
                Object[] ownerOut = new Object[1];
                decodeBytes(62, (short) 184, ownerLength, ownerOut);
                Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                short methodLength = (short) data[15];
                Object[] methodOut = new Object[1];
                decodeBytes(71, (short) 199, methodLength, methodOut);
                String methodName = (String) methodOut[0];
                Class[] parameterTypes = new Class[1];
                short parameterLength = (short) data[577];
                Object[] parameterOut = new Object[1];
                decodeBytes(62, (short) 184, parameterLength, parameterOut);
                parameterTypes[0] = Class.forName((String) parameterOut[0]);
                parts = (Object[]) ownerClass.getMethod(methodName, parameterTypes).invoke(program, splitArgs);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Conversion runs as two guarded stages, the static conversion and then the getter
            // call, and each rethrows its own failure's cause; table and converted are assigned
            // inside the first try so the second can use them.
            int[] opcodes = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                Object part = parts[i];
                byte[] table;
                Object converted;
                try {
                    Object[] convertArgs = {part};
                    table = InterpretedChecks.data;
                    short converterLength = (short) table[554];
                    Object[] converterOut = new Object[1];
                    decodeBytes(62, (short) 203, converterLength, converterOut);
                    Class<?> converterClass = Class.forName((String) converterOut[0]);
                    short convertLength = (short) table[26];
                    Object[] convertOut = new Object[1];
                    decodeBytes(74, (short) 219, convertLength, convertOut);
                    String convertName = (String) convertOut[0];
                    Class[] convertTypes = new Class[1];
                    short typeLength = (short) table[577];
                    Object[] typeOut = new Object[1];
                    decodeBytes(62, (short) 184, typeLength, typeOut);
                    convertTypes[0] = Class.forName((String) typeOut[0]);
                    converted = converterClass.getMethod(convertName, convertTypes).invoke(null, convertArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int intValue;
                try {
                    short numberLength = (short) table[554];
                    Object[] numberOut = new Object[1];
                    decodeBytes(62, (short) 203, numberLength, numberOut);
                    Class<?> numberClass = Class.forName((String) numberOut[0]);
                    byte getterSeed = (byte) -table[196];
                    short getterLength = (short) table[28];
                    Object[] getterOut = new Object[1];
                    decodeBytes(getterSeed, (short) 225, getterLength, getterOut);
                    intValue = ((Integer) numberClass.getMethod((String) getterOut[0], null).invoke(converted, null)).intValue();
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                opcodes[i] = intValue;
            }
            // pc starts at 0 and next is pc + 1. A case that breaks to step skips the error
            // handler and advances to next, a continue restarts at the pc just set, and a failure
            // sets error and leaves through caught, caughtOuter or storeFailed, all of which end
            // at the handler below.
            int pc = 0;
            while (true) {
                int next = pc + 1;
                step: {
                    Throwable error;
                    caught: {
                        caughtOuter: {
                            invokeAndPush: {
                                pushObject: {
                                    failedInner: {
                                        readMember: {
                                            pushInt: {
                                                pushConstant: {
                                                    Object value;
                                                    storeObject: {
                                                        clearObject: {
                                                            int booleanValue;
                                                            storeInt: {
                                                                indexOfChar: {
                                                                    loadEmptyString: {
                                                                        jumpTo43: {
                                                                            jumpTo103: {
                                                                                branchTo22: {
                                                                                    testObject: {
                                                                                        lookupKeyName: {
                                                                                            combineArrays: {
                                                                                                loadArray: {
                                                                                                readProperty: {
                                                                                                jumpTo145: {
                                                                                                jumpTo147: {
                                                                                                branchTo9: {
                                                                                                testProperty: {
                                                                                                jumpTo72: {
                                                                                                readValue: {
                                                                                                loadKeys: {
                                                                                                // A throwable raised in this try that is not already
                                                                                                // routed through storeFailed lands in the matching
                                                                                                // catch below and leaves through caughtOuter, which
                                                                                                // also ends at the handler.
                                                                                                try {
                                                                                                storeFailed: {
                                                                                                // Cases that break the switch have set operand; it
                                                                                                // goes into intOperand at the end of this block, and
                                                                                                // every path out of pushOperand then runs
                                                                                                // execute(18). Cases -42, -37, -32 and -30 pass
                                                                                                // their int this way, while -31 sets intOperand
                                                                                                // itself and breaks pushOperand to skip the
                                                                                                // assignment.
                                                                                                pushOperand: {
                                                                                                String text;
                                                                                                int operand;
                                                                                                // The code returned by execute selects a case;
                                                                                                // non-negative codes and negative codes with no case
                                                                                                // end the step and advance to next.
                                                                                                switch (machine.execute(opcodes[pc])) {
                                                                                                case -56:
                                                                                                pc = 144;
                                                                                                continue;
                                                                                                case -55:
                                                                                                {
                                                                                                // Only a flag of exactly 1 jumps to 10; any other
                                                                                                // flag jumps to 44.
                                                                                                machine.execute(30);
                                                                                                int flag = machine.intResult;
                                                                                                if (flag != 0 && flag == 1) {
                                                                                                pc = 10;
                                                                                                continue;
                                                                                                }
                                                                                                pc = 44;
                                                                                                continue;
                                                                                                }
                                                                                                case -54:
                                                                                                pc = 139;
                                                                                                continue;
                                                                                                case -53:
                                                                                                {
                                                                                                // Only a flag of exactly 1 jumps to 97; any other
                                                                                                // flag jumps back to 1.
                                                                                                machine.execute(30);
                                                                                                int flag = machine.intResult;
                                                                                                if (flag != 0 && flag == 1) {
                                                                                                pc = 97;
                                                                                                continue;
                                                                                                }
                                                                                                pc = 1;
                                                                                                continue;
                                                                                                }
                                                                                                case -52:
                                                                                                pc = 134;
                                                                                                continue;
                                                                                                case -51:
                                                                                                {
                                                                                                machine.execute(30);
                                                                                                // Compares the flag with 72: any other value jumps
                                                                                                // to 23, and exactly 72 jumps to 112.
                                                                                                if (machine.intResult != 72) {
                                                                                                pc = 23;
                                                                                                continue;
                                                                                                }
                                                                                                pc = 112;
                                                                                                continue;
                                                                                                }
                                                                                                case -50:
                                                                                                pc = 135;
                                                                                                continue;
                                                                                                case -49:
                                                                                                pc = 137;
                                                                                                continue;
                                                                                                case -48:
                                                                                                {
                                                                                                // A zero result from execute(28) jumps to 111; any
                                                                                                // other value advances.
                                                                                                machine.execute(28);
                                                                                                if (machine.intResult == 0) {
                                                                                                pc = 111;
                                                                                                continue;
                                                                                                }
                                                                                                break step;
                                                                                                }
                                                                                                case -47:
                                                                                                try {
                                                                                                // Throws the object the machine holds; the catch
                                                                                                // stores it as error and storeFailed ends at break
                                                                                                // caught, so the handler decides whether the program
                                                                                                // handles it.
                                                                                                machine.execute(12);
                                                                                                throw (Throwable) machine.objectResult;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break storeFailed;
                                                                                                }
                                                                                                case -46:
                                                                                                try {
                                                                                                pc = 140;
                                                                                                continue;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break storeFailed;
                                                                                                }
                                                                                                case -45:
                                                                                                try {
                                                                                                pc = 142;
                                                                                                continue;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break storeFailed;
                                                                                                }
                                                                                                case -44:
                                                                                                try {
                                                                                                // A zero result from execute(25) jumps to 95; any
                                                                                                // other value advances.
                                                                                                machine.execute(25);
                                                                                                if (machine.intResult == 0) {
                                                                                                pc = 95;
                                                                                                continue;
                                                                                                }
                                                                                                break step;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break storeFailed;
                                                                                                }
                                                                                                case -43:
                                                                                                try {
                                                                                                // Takes one int from the machine and stores it into
                                                                                                // the shared state field, which later calls and the
                                                                                                // other interpreters also see.
                                                                                                machine.intOperand = 1;
                                                                                                machine.execute(20);
                                                                                                machine.execute(21);
                                                                                                InterpretedChecks.state = machine.intResult;
                                                                                                break step;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break storeFailed;
                                                                                                }
                                                                                                case -42:
                                                                                                try {
                                                                                                // Sets operand to defaultState and breaks the
                                                                                                // switch, so the value is passed on by the
                                                                                                // intOperand assignment and execute(18) after the
                                                                                                // switch.
                                                                                                operand = defaultState;
                                                                                                break;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break storeFailed;
                                                                                                }
                                                                                                case -41:
                                                                                                try {
                                                                                                pc = 76;
                                                                                                continue;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break storeFailed;
                                                                                                }
                                                                                                case -40:
                                                                                                try {
                                                                                                pc = 86;
                                                                                                continue;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break storeFailed;
                                                                                                }
                                                                                                case -39:
                                                                                                try {
                                                                                                // A zero result from execute(28) jumps to 85; any
                                                                                                // other value advances.
                                                                                                machine.execute(28);
                                                                                                if (machine.intResult == 0) {
                                                                                                pc = 85;
                                                                                                continue;
                                                                                                }
                                                                                                break step;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break storeFailed;
                                                                                                }
                                                                                                case -38:
                                                                                                try {
                                                                                                // Takes one int from the machine and stores it into
                                                                                                // the shared defaultState field.
                                                                                                machine.intOperand = 1;
                                                                                                machine.execute(20);
                                                                                                machine.execute(21);
                                                                                                defaultState = machine.intResult;
                                                                                                break step;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break storeFailed;
                                                                                                }
                                                                                                case -37:
                                                                                                // Sets operand to the shared state and breaks the
                                                                                                // switch to pass it on as an int.
                                                                                                operand = InterpretedChecks.state;
                                                                                                break;
                                                                                                case -36:
                                                                                                pc = 87;
                                                                                                continue;
                                                                                                case -35:
                                                                                                pc = 78;
                                                                                                continue;
                                                                                                case -34:
                                                                                                {
                                                                                                // Takes three objects in this order, a tag string, a
                                                                                                // message string and a throwable, and passes them to
                                                                                                // the logging utility's logException; a value of
                                                                                                // another type makes its cast throw, which the
                                                                                                // handler receives.
                                                                                                machine.intOperand = 3;
                                                                                                machine.execute(20);
                                                                                                machine.execute(36);
                                                                                                String tag = (String) machine.objectResult;
                                                                                                machine.execute(36);
                                                                                                String message = (String) machine.objectResult;
                                                                                                machine.execute(36);
                                                                                                NxpLogUtils.logException(tag, message,
                                                                                                        (Throwable) machine.objectResult);
                                                                                                break step;
                                                                                                }
                                                                                                case -33:
                                                                                                break invokeAndPush;
                                                                                                case -32:
                                                                                                // Passes the platform tap timeout to the machine as
                                                                                                // an int through the code after the switch.
                                                                                                operand = ViewConfiguration.getTapTimeout();
                                                                                                break;
                                                                                                case -31:
                                                                                                // Sets intOperand to a fixed constant and skips the
                                                                                                // operand assignment so the constant itself reaches
                                                                                                // execute(18).
                                                                                                machine.intOperand = -1987643142;
                                                                                                break pushOperand;
                                                                                                case -30:
                                                                                                {
                                                                                                // Takes a CharSequence and then an int offset, and
                                                                                                // passes on TextUtils.getOffsetAfter for that text
                                                                                                // and offset.
                                                                                                machine.intOperand = 2;
                                                                                                machine.execute(20);
                                                                                                machine.execute(36);
                                                                                                CharSequence sequence = (CharSequence) machine.objectResult;
                                                                                                machine.execute(21);
                                                                                                operand = TextUtils.getOffsetAfter(sequence,
                                                                                                        machine.intResult);
                                                                                                break;
                                                                                                }
                                                                                                case -29:
                                                                                                pc = 66;
                                                                                                continue;
                                                                                                case -28:
                                                                                                pc = 5;
                                                                                                continue;
                                                                                                case -27:
                                                                                                {
                                                                                                // Normal exit, as in evaluate: true unless
                                                                                                // execute(65) leaves 0 in intResult.
                                                                                                machine.execute(65);
                                                                                                if (machine.intResult == 0) {
                                                                                                result = false;
                                                                                                }
                                                                                                return result;
                                                                                                }
                                                                                                case -26:
                                                                                                {
                                                                                                // Takes two strings from the machine, a tag and a
                                                                                                // message, then calls the logging utility's debug
                                                                                                // method, which receives no arguments.
                                                                                                machine.intOperand = 2;
                                                                                                machine.execute(20);
                                                                                                machine.execute(36);
                                                                                                String tag = (String) machine.objectResult;
                                                                                                machine.execute(36);
                                                                                                String message = (String) machine.objectResult;
                                                                                                NxpLogUtils.debug();
                                                                                                break step;
                                                                                                }
                                                                                                case -25:
                                                                                                break readMember;
                                                                                                case -24:
                                                                                                {
                                                                                                // Takes five values in this order: a seed int
                                                                                                // narrowed to char, the key text, an offset int, the
                                                                                                // state text and the encoded text; it decrypts them
                                                                                                // with decodeString and passes the resulting string
                                                                                                // back through execute(35). The order of execute(21)
                                                                                                // and execute(36) calls must match what the program
                                                                                                // supplies, since each call reads the next value.
                                                                                                machine.intOperand = 5;
                                                                                                machine.execute(20);
                                                                                                machine.execute(21);
                                                                                                char seed = (char) machine.intResult;
                                                                                                machine.execute(36);
                                                                                                String keyText = (String) machine.objectResult;
                                                                                                machine.execute(21);
                                                                                                int offset = machine.intResult;
                                                                                                machine.execute(36);
                                                                                                String stateText = (String) machine.objectResult;
                                                                                                machine.execute(36);
                                                                                                String encodedText = (String) machine.objectResult;
                                                                                                Object[] decodedOut = new Object[1];
                                                                                                decodeString(seed, keyText, offset, stateText, encodedText, decodedOut);
                                                                                                text = (String) decodedOut[0];
                                                                                                machine.objectOperand = text;
                                                                                                machine.execute(35);
                                                                                                break step;
                                                                                                }
                                                                                                case -23:
                                                                                                {
                                                                                                // Cases -23 and -22 both pass the same constant
                                                                                                // string to the machine through execute(35).
                                                                                                text = "";
                                                                                                machine.objectOperand = text;
                                                                                                machine.execute(35);
                                                                                                break step;
                                                                                                }
                                                                                                case -22:
                                                                                                {
                                                                                                text = "";
                                                                                                machine.objectOperand = text;
                                                                                                machine.execute(35);
                                                                                                break step;
                                                                                                }
                                                                                                case -21:
                                                                                                {
                                                                                                // Takes a CharSequence, a char and two ints for
                                                                                                // start and end, and passes on TextUtils.indexOf
                                                                                                // over that range, which is -1 when the char does
                                                                                                // not occur there.
                                                                                                machine.intOperand = 4;
                                                                                                machine.execute(20);
                                                                                                machine.execute(36);
                                                                                                CharSequence sequence = (CharSequence) machine.objectResult;
                                                                                                machine.execute(21);
                                                                                                char searched = (char) machine.intResult;
                                                                                                machine.execute(21);
                                                                                                int start = machine.intResult;
                                                                                                machine.execute(21);
                                                                                                machine.intOperand = TextUtils.indexOf(sequence, searched,
                                                                                                        start, machine.intResult);
                                                                                                machine.execute(18);
                                                                                                break step;
                                                                                                }
                                                                                                case -20:
                                                                                                // Codes -20 through -2 break to labels, and each
                                                                                                // continues at the code that follows the closing of
                                                                                                // its label's block.
                                                                                                break pushConstant;
                                                                                                case -19:
                                                                                                break clearObject;
                                                                                                case -18:
                                                                                                break indexOfChar;
                                                                                                case -17:
                                                                                                break loadEmptyString;
                                                                                                case -16:
                                                                                                break jumpTo43;
                                                                                                case -15:
                                                                                                break jumpTo103;
                                                                                                case -14:
                                                                                                break branchTo22;
                                                                                                case -13:
                                                                                                break testObject;
                                                                                                case -12:
                                                                                                break lookupKeyName;
                                                                                                case -11:
                                                                                                break combineArrays;
                                                                                                case -10:
                                                                                                break loadArray;
                                                                                                case -9:
                                                                                                break readProperty;
                                                                                                case -8:
                                                                                                break jumpTo145;
                                                                                                case -7:
                                                                                                break jumpTo147;
                                                                                                case -6:
                                                                                                break branchTo9;
                                                                                                case -5:
                                                                                                break testProperty;
                                                                                                case -4:
                                                                                                break jumpTo72;
                                                                                                case -3:
                                                                                                break readValue;
                                                                                                case -2:
                                                                                                break loadKeys;
                                                                                                case -1:
                                                                                                // Jumps to opcode 68.
                                                                                                pc = 68;
                                                                                                continue;
                                                                                                default:
                                                                                                break step;
                                                                                                }
                                                                                                try {
                                                                                                // Reached by cases that break the switch with
                                                                                                // operand set; pushOperand then closes and
                                                                                                // execute(18) follows.
                                                                                                machine.intOperand = operand;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break storeFailed;
                                                                                                }
                                                                                                }
                                                                                                try {
                                                                                                // Shared tail for every int the switch produces; a
                                                                                                // failure here is stored as error and, because it
                                                                                                // lies inside storeFailed, reaches break caught.
                                                                                                machine.execute(18);
                                                                                                break step;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                }
                                                                                                }
                                                                                                // Reached only by break storeFailed or by a failed
                                                                                                // execute(18), with error set; it sends that error
                                                                                                // to the handler.
                                                                                                break caught;
                                                                                                } catch (Throwable e) {
                                                                                                // Any other throwable from the switch area ends here
                                                                                                // and goes to the handler through caughtOuter.
                                                                                                error = e;
                                                                                                break caughtOuter;
                                                                                                }
                                                                                                }
                                                                                                try {
                                                                                                // Case -2 makes the key list the value to pass on;
                                                                                                // storeObject's tail moves it into objectOperand and
                                                                                                // execute(35) sends it.
                                                                                                value = keys;
                                                                                                break storeObject;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break failedInner;
                                                                                                }
                                                                                                }
                                                                                                // Case -3 takes one object and replaces it with the
                                                                                                // result of a decoded no-argument method invoked on
                                                                                                // it by reflection; the owner is decoded from offset
                                                                                                // 1158 with a length one less than table byte 228.
                                                                                                try {
                                                                                                machine.intOperand = 1;
                                                                                                machine.execute(20);
                                                                                                machine.execute(36);
                                                                                                Object target = machine.objectResult;
                                                                                                try {
                                                                                                byte[] table = InterpretedChecks.data;
                                                                                                short ownerLength = (short) (table[228] - 1);
                                                                                                Object[] ownerOut = new Object[1];
                                                                                                decodeBytes(62, (short) 1158, ownerLength, ownerOut);
                                                                                                Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                                                byte methodSeed = (byte) -table[196];
                                                                                                short methodLength = (short) table[28];
                                                                                                Object[] methodOut = new Object[1];
                                                                                                decodeBytes(methodSeed, (short) 569, methodLength, methodOut);
                                                                                                value = ownerClass.getMethod((String) methodOut[0], null)
                                                                                                        .invoke(target, null);
                                                                                                break storeObject;
                                                                                                } catch (Throwable reflectError) {
                                                                                                Throwable cause = reflectError.getCause();
                                                                                                if (cause != null) {
                                                                                                throw cause;
                                                                                                }
                                                                                                throw reflectError;
                                                                                                }
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break failedInner;
                                                                                                }
                                                                                                }
                                                                                                // Case -4 jumps to opcode 72.
                                                                                                try {
                                                                                                pc = 72;
                                                                                                continue;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break failedInner;
                                                                                                }
                                                                                                }
                                                                                                // Case -5 takes one object and calls a decoded
                                                                                                // no-argument method that must return Boolean; true
                                                                                                // becomes 1 and false 0, passed on as an int through
                                                                                                // the storeInt and pushInt tails.
                                                                                                try {
                                                                                                machine.intOperand = 1;
                                                                                                machine.execute(20);
                                                                                                machine.execute(36);
                                                                                                Object target = machine.objectResult;
                                                                                                try {
                                                                                                byte[] table = InterpretedChecks.data;
                                                                                                short ownerLength = (short) table[189];
                                                                                                Object[] ownerOut = new Object[1];
                                                                                                decodeBytes(62, (short) 576, ownerLength, ownerOut);
                                                                                                Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                                                byte methodSeed = (byte) (table[3] + 1);
                                                                                                short methodLength = (short) table[26];
                                                                                                Object[] methodOut = new Object[1];
                                                                                                decodeBytes(methodSeed, (short) 593, methodLength, methodOut);
                                                                                                booleanValue = ((Boolean) ownerClass.getMethod((String) methodOut[0],
                                                                                                        null).invoke(target, null)).booleanValue()
                                                                                                        ? 1 : 0;
                                                                                                break storeInt;
                                                                                                } catch (Throwable reflectError) {
                                                                                                Throwable cause = reflectError.getCause();
                                                                                                if (cause != null) {
                                                                                                throw cause;
                                                                                                }
                                                                                                throw reflectError;
                                                                                                }
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break failedInner;
                                                                                                }
                                                                                                }
                                                                                                // Case -6 jumps to 9 when execute(25) gives zero and
                                                                                                // advances otherwise.
                                                                                                try {
                                                                                                machine.execute(25);
                                                                                                if (machine.intResult == 0) {
                                                                                                pc = 9;
                                                                                                continue;
                                                                                                }
                                                                                                break step;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break failedInner;
                                                                                                }
                                                                                                }
                                                                                                // Case -7 jumps to opcode 147.
                                                                                                try {
                                                                                                pc = 147;
                                                                                                continue;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break failedInner;
                                                                                                }
                                                                                                }
                                                                                                // Case -8 jumps to opcode 145.
                                                                                                try {
                                                                                                pc = 145;
                                                                                                continue;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break failedInner;
                                                                                                }
                                                                                                }
                                                                                                // Case -9 takes one object and passes on the result
                                                                                                // of a decoded no-argument method; the name's decode
                                                                                                // offset is its seed OR 0x215, and the seed is table
                                                                                                // byte 552 negated, so both depend on that one byte.
                                                                                                try {
                                                                                                machine.intOperand = 1;
                                                                                                machine.execute(20);
                                                                                                machine.execute(36);
                                                                                                Object target = machine.objectResult;
                                                                                                try {
                                                                                                byte[] table = InterpretedChecks.data;
                                                                                                short ownerLength = (short) table[189];
                                                                                                Object[] ownerOut = new Object[1];
                                                                                                decodeBytes(62, (short) 576, ownerLength, ownerOut);
                                                                                                Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                                                byte methodSeed = (byte) -table[552];
                                                                                                short methodLength = (short) table[10];
                                                                                                Object[] methodOut = new Object[1];
                                                                                                decodeBytes(methodSeed, (short) (methodSeed | 0x215), methodLength, methodOut);
                                                                                                value = ownerClass.getMethod((String) methodOut[0], null)
                                                                                                        .invoke(target, null);
                                                                                                break storeObject;
                                                                                                } catch (Throwable reflectError) {
                                                                                                Throwable cause = reflectError.getCause();
                                                                                                if (cause != null) {
                                                                                                throw cause;
                                                                                                }
                                                                                                throw reflectError;
                                                                                                }
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break failedInner;
                                                                                                }
                                                                                                }
                                                                                                // Case -10 takes one value, casts it to byte[] and
                                                                                                // passes the same array straight back; the cast
                                                                                                // throws for any other type, and the handler
                                                                                                // receives that failure.
                                                                                                try {
                                                                                                machine.intOperand = 1;
                                                                                                machine.execute(20);
                                                                                                machine.execute(36);
                                                                                                machine.objectOperand = (byte[]) machine.objectResult;
                                                                                                break pushObject;
                                                                                                } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break failedInner;
                                                                                                }
                                                                                            }
                                                                                            // Case -11 takes two arrays, first and then second,
                                                                                            // and passes back combine(first, second), the array
                                                                                            // the combine program returns.
                                                                                            try {
                                                                                                machine.intOperand = 2;
                                                                                                machine.execute(20);
                                                                                                machine.execute(36);
                                                                                                byte[] first = (byte[]) machine.objectResult;
                                                                                                machine.execute(36);
                                                                                                machine.objectOperand = combine(first, (byte[]) machine.objectResult);
                                                                                                break pushObject;
                                                                                            } catch (Throwable e) {
                                                                                                error = e;
                                                                                                break failedInner;
                                                                                            }
                                                                                        }
                                                                                        // Case -12 takes one array and passes on the name
                                                                                        // lookupName's program returns for it, stored
                                                                                        // through the storeObject tail.
                                                                                        try {
                                                                                            machine.intOperand = 1;
                                                                                            machine.execute(20);
                                                                                            machine.execute(36);
                                                                                            value = lookupName((byte[]) machine.objectResult);
                                                                                            break storeObject;
                                                                                        } catch (Throwable e) {
                                                                                            error = e;
                                                                                            break failedInner;
                                                                                        }
                                                                                    }
                                                                                    // Case -13 calls a decoded Boolean no-argument
                                                                                    // method on the object taken; its owner comes from
                                                                                    // the same decode at offset 184 that supplies the
                                                                                    // owner of the method that produced the program
                                                                                    // pieces.
                                                                                    try {
                                                                                        machine.intOperand = 1;
                                                                                        machine.execute(20);
                                                                                        machine.execute(36);
                                                                                        Object target = machine.objectResult;
                                                                                        try {
                                                                                            byte[] table = InterpretedChecks.data;
                                                                                            short ownerLength = (short) table[577];
                                                                                            Object[] ownerOut = new Object[1];
                                                                                            decodeBytes(62, (short) 184, ownerLength, ownerOut);
                                                                                            Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                                            byte methodSeed = (byte) -table[196];
                                                                                            short methodLength = (short) table[26];
                                                                                            Object[] methodOut = new Object[1];
                                                                                            decodeBytes(methodSeed, (short) 1176, methodLength, methodOut);
                                                                                            booleanValue = ((Boolean) ownerClass.getMethod((String) methodOut[0],
                                                                                                    null).invoke(target, null)).booleanValue()
                                                                                                    ? 1 : 0;
                                                                                            break storeInt;
                                                                                        } catch (Throwable reflectError) {
                                                                                            Throwable cause = reflectError.getCause();
                                                                                            if (cause != null) {
                                                                                                throw cause;
                                                                                            }
                                                                                            throw reflectError;
                                                                                        }
                                                                                    } catch (Throwable e) {
                                                                                        error = e;
                                                                                        break failedInner;
                                                                                    }
                                                                                }
                                                                                // Case -14 jumps to 22 when execute(28) gives zero
                                                                                // and advances otherwise.
                                                                                try {
                                                                                    machine.execute(28);
                                                                                    if (machine.intResult == 0) {
                                                                                        pc = 22;
                                                                                        continue;
                                                                                    }
                                                                                    break step;
                                                                                } catch (Throwable e) {
                                                                                    error = e;
                                                                                    break failedInner;
                                                                                }
                                                                            }
                                                                            // Case -15 jumps to opcode 103.
                                                                            try {
                                                                                pc = 103;
                                                                                continue;
                                                                            } catch (Throwable e) {
                                                                                error = e;
                                                                                break failedInner;
                                                                            }
                                                                        }
                                                                        // Case -16 jumps to opcode 43.
                                                                        try {
                                                                            pc = 43;
                                                                            continue;
                                                                        } catch (Throwable e) {
                                                                            error = e;
                                                                            break failedInner;
                                                                        }
                                                                    }
                                                                    // Case -17 makes the constant string the value
                                                                    // passed through the storeObject tail.
                                                                    try {
                                                                        value = "";
                                                                        break storeObject;
                                                                    } catch (Throwable e) {
                                                                        error = e;
                                                                        break failedInner;
                                                                    }
                                                                }
                                                                // Case -18 takes a CharSequence and a char and
                                                                // stores the TextUtils.indexOf result in
                                                                // booleanValue, which here is an index or -1 rather
                                                                // than 0 or 1; it then falls into the storeInt tail.
                                                                try {
                                                                    machine.intOperand = 2;
                                                                    machine.execute(20);
                                                                    machine.execute(36);
                                                                    CharSequence sequence = (CharSequence) machine.objectResult;
                                                                    machine.execute(21);
                                                                    booleanValue = TextUtils.indexOf(sequence,
                                                                            (char) machine.intResult);
                                                                } catch (Throwable e) {
                                                                    error = e;
                                                                    break failedInner;
                                                                }
                                                            }
                                                            // Int tail for cases -5, -13 and -18: the value
                                                            // moves into intOperand and pushInt's end sends it
                                                            // with execute(18).
                                                            try {
                                                                machine.intOperand = booleanValue;
                                                                break pushInt;
                                                            } catch (Throwable e) {
                                                                error = e;
                                                                break failedInner;
                                                            }
                                                        }
                                                        // Case -19 falls through to the storeObject tail
                                                        // with the constant string as its value.
                                                        try {
                                                            value = "";
                                                        } catch (Throwable e) {
                                                            error = e;
                                                            break failedInner;
                                                        }
                                                    }
                                                    // Object tail: every path that sets value ends here,
                                                    // and pushObject's end then sends it with
                                                    // execute(35).
                                                    try {
                                                        machine.objectOperand = value;
                                                        break pushObject;
                                                    } catch (Throwable e) {
                                                        error = e;
                                                        break failedInner;
                                                    }
                                                }
                                                // Case -20 passes a fixed int constant one greater
                                                // than the one case -31 uses.
                                                try {
                                                    machine.intOperand = -1987643141;
                                                } catch (Throwable e) {
                                                    error = e;
                                                    break failedInner;
                                                }
                                            }
                                            // Tail for pushInt, reached by case -20 and by the int
                                            // tails above; the int goes to the machine and the
                                            // step advances.
                                            try {
                                                machine.execute(18);
                                                break step;
                                            } catch (Throwable e) {
                                                error = e;
                                                break failedInner;
                                            }
                                        }
                                        // Case -25 takes one object and passes on the result of a
                                        // decoded no-argument method; a reflective failure leaves
                                        // through caughtOuter to the handler.
                                        Object target;
                                        try {
                                            machine.intOperand = 1;
                                            machine.execute(20);
                                            machine.execute(36);
                                            target = machine.objectResult;
                                        } catch (Throwable e) {
                                            error = e;
                                            break failedInner;
                                        }
                                        Object member;
                                        try {
                                            byte[] table = InterpretedChecks.data;
                                            short ownerLength = (short) table[577];
                                            Object[] ownerOut = new Object[1];
                                            decodeBytes(62, (short) 184, ownerLength, ownerOut);
                                            Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                            byte methodSeed = (byte) -table[196];
                                            short methodLength = (short) table[45];
                                            Object[] methodOut = new Object[1];
                                            decodeBytes(methodSeed, (short) 1182, methodLength, methodOut);
                                            member = ownerClass.getMethod((String) methodOut[0], null).invoke(target, null);
                                        } catch (Throwable reflectError) {
                                            try {
                                                Throwable cause = reflectError.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw reflectError;
                                            } catch (Throwable rethrown) {
                                                error = rethrown;
                                                break caughtOuter;
                                            }
                                        }
                                        try {
                                            machine.objectOperand = member;
                                            break pushObject;
                                        } catch (Throwable e) {
                                            error = e;
                                        }
                                    }
                                    // Every failure stored under failedInner leaves from here to
                                    // the handler.
                                    break caught;
                                }
                                // Tail for pushObject: sends objectOperand to the machine with
                                // execute(35); a failure reaches the handler through caughtOuter.
                                try {
                                    machine.execute(35);
                                    break step;
                                } catch (Throwable e) {
                                    error = e;
                                    break caughtOuter;
                                }
                            }
                            // Case -33 takes one object and passes on the result of a no-argument
                            // method whose owner is decoded from offset 1187 and whose name from
                            // offset 1205.
                            Object target;
                            try {
                                machine.intOperand = 1;
                                machine.execute(20);
                                machine.execute(36);
                                target = machine.objectResult;
                            } catch (Throwable e) {
                                error = e;
                                break caught;
                            }
                            Object member;
                            try {
                                byte[] table = InterpretedChecks.data;
                                short ownerLength = (short) (table[228] - 1);
                                Object[] ownerOut = new Object[1];
                                decodeBytes(62, (short) 1187, ownerLength, ownerOut);
                                Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                byte methodSeed = (byte) table[3];
                                short methodLength = (short) table[32];
                                Object[] methodOut = new Object[1];
                                decodeBytes(methodSeed, (short) 1205, methodLength, methodOut);
                                member = ownerClass.getMethod((String) methodOut[0], null).invoke(target, null);
                            } catch (Throwable reflectError) {
                                try {
                                    Throwable cause = reflectError.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw reflectError;
                                } catch (Throwable rethrown) {
                                    error = rethrown;
                                    break caughtOuter;
                                }
                            }
                            try {
                                machine.objectOperand = member;
                                machine.execute(35);
                                break step;
                            } catch (Throwable e) {
                                error = e;
                            }
                        }
                    }
                    // Hands the error to the program's handler when it was raised inside a guarded range.
                    Object[] typeOut1 = new Object[1];
                    // Each test decodes the same 18-step type name at offset 1214 again and checks
                    // the error against that class. A matching error whose next lies in 1 to 5, 5
                    // to 10, 10 to 23, 23 to 43, 97 to 103 or 112 to 134 resumes at 45. For
                    // example next 101 resumes at 45 with a matching type and at 96 without one,
                    // while next 50 matches nothing and is rethrown.
                    decodeBytes(62, (short) 1214, 18, typeOut1);
                    if (!Class.forName((String) typeOut1[0]).isInstance(error) || next <= 0 || next > 5) {
                        Object[] typeOut2 = new Object[1];
                        decodeBytes(62, (short) 1214, 18, typeOut2);
                        if (!Class.forName((String) typeOut2[0]).isInstance(error) || next < 5 || next > 10) {
                            Object[] typeOut3 = new Object[1];
                            decodeBytes(62, (short) 1214, 18, typeOut3);
                            if (!Class.forName((String) typeOut3[0]).isInstance(error) || next < 10 || next > 23) {
                                Object[] typeOut4 = new Object[1];
                                decodeBytes(62, (short) 1214, 18, typeOut4);
                                if (!Class.forName((String) typeOut4[0]).isInstance(error) || next < 23 || next > 43) {
                                    Object[] typeOut5 = new Object[1];
                                    decodeBytes(62, (short) 1214, 18, typeOut5);
                                    if (!Class.forName((String) typeOut5[0]).isInstance(error) || next < 97 || next > 103) {
                                        // Next values 100 through 103 resume at 96 whatever the
                                        // error's type, once the earlier tests have not claimed
                                        // the error.
                                        if (next >= 100 && next <= 103) {
                                            next = 96;
                                        } else {
                                            Object[] typeOut6 = new Object[1];
                                            decodeBytes(62, (short) 1214, 18, typeOut6);
                                            if (!Class.forName((String) typeOut6[0]).isInstance(error) || next < 112 || next > 134) {
                                                // Thrown inside the outer try, so it still leaves
                                                // through sneakyThrow with its own type.
                                                throw error;
                                            }
                                            next = 45;
                                        }
                                    } else {
                                        next = 45;
                                    }
                                } else {
                                    next = 45;
                                }
                            } else {
                                next = 45;
                            }
                        } else {
                            next = 45;
                        }
                    } else {
                        next = 45;
                    }
                    // Passes the error to the machine with execute(53) before the loop resumes at
                    // the chosen index.
                    machine.objectOperand = error;
                    machine.execute(53);
                }
                // Shared advance: normal steps arrive with next = pc + 1, handled errors with the
                // resume index chosen above.
                pc = next;
            }
        } catch (Throwable thrown) {
            // Rethrows anything that escapes the interpreter without wrapping it, including
            // checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Runs the encoded program that maps a byte array to its name from the string table.
    private static String lookupName(byte[] input) {
        // Loads and runs like evaluate: the machine receives the array, the program is the
        // 308-step decode at offset 232, and the answer leaves only from case -18, which returns
        // the object the machine holds cast to String.
        try {
            VirtualMachine machine = new VirtualMachine(input);
            byte[] data = InterpretedChecks.data;
            byte programSeed = (byte) data[6];
            Object[] programOut = new Object[1];
            // This decode reads table bytes 236 through 543 and yields a 309-character program
            // string.
            decodeBytes(programSeed, (short) 232, 308, programOut);
            String program = (String) programOut[0];
            byte separatorLength = data[4];
            byte separatorSeed = (byte) separatorLength;
            Object[] separatorOut = new Object[1];
            decodeBytes(separatorSeed, (short) (separatorSeed | 0xb8), (short) separatorLength, separatorOut);
            String separator = (String) separatorOut[0];
            Throwable error;
            // A failure while obtaining or converting the pieces breaks out with error set and
            // goes straight to the rethrow after this block.
            parse: {
                Object[] parts;
                try {
                    Object[] splitArgs = {separator};
                    short ownerLength = (short) data[577];
                    Object[] ownerOut = new Object[1];
                    decodeBytes(62, (short) 184, ownerLength, ownerOut);
                    Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                    short methodLength = (short) data[15];
                    Object[] methodOut = new Object[1];
                    decodeBytes(71, (short) 199, methodLength, methodOut);
                    String methodName = (String) methodOut[0];
                    Class[] parameterTypes = new Class[1];
                    short parameterLength = (short) data[577];
                    Object[] parameterOut = new Object[1];
                    decodeBytes(62, (short) 184, parameterLength, parameterOut);
                    parameterTypes[0] = Class.forName((String) parameterOut[0]);
                    parts = (Object[]) ownerClass.getMethod(methodName, parameterTypes).invoke(program, splitArgs);
                } catch (Throwable e) {
                    error = e;
                    break parse;
                }
                // Each piece must convert to an Integer through the static call and getter; the
                // first failure stops the loop and skips the interpreter.
                int[] opcodes = new int[parts.length];
                int i = 0;
                while (true) {
                    if (i < parts.length) {
                        Object part = parts[i];
                        int intValue;
                        try {
                            Object[] convertArgs = {part};
                            byte[] table = InterpretedChecks.data;
                            short converterLength = (short) table[554];
                            Object[] converterOut = new Object[1];
                            decodeBytes(62, (short) 203, converterLength, converterOut);
                            Class<?> converterClass = Class.forName((String) converterOut[0]);
                            short convertLength = (short) table[26];
                            Object[] convertOut = new Object[1];
                            decodeBytes(74, (short) 219, convertLength, convertOut);
                            String convertName = (String) convertOut[0];
                            Class[] convertTypes = new Class[1];
                            short typeLength = (short) table[577];
                            Object[] typeOut = new Object[1];
                            decodeBytes(62, (short) 184, typeLength, typeOut);
                            convertTypes[0] = Class.forName((String) typeOut[0]);
                            Object converted = converterClass.getMethod(convertName, convertTypes).invoke(null, convertArgs);
                            short numberLength = (short) table[554];
                            Object[] numberOut = new Object[1];
                            decodeBytes(62, (short) 203, numberLength, numberOut);
                            Class<?> numberClass = Class.forName((String) numberOut[0]);
                            byte getterSeed = (byte) -table[196];
                            short getterLength = (short) table[28];
                            Object[] getterOut = new Object[1];
                            decodeBytes(getterSeed, (short) 225, getterLength, getterOut);
                            intValue = ((Integer) numberClass.getMethod((String) getterOut[0], null).invoke(converted, null)).intValue();
                        } catch (Throwable e) {
                            error = e;
                            break;
                        }
                        opcodes[i] = intValue;
                        i++;
                        continue;
                    }
                    // Handler table built from labeled blocks as in evaluateKeys: breaking the
                    // switch sends value through objectOperand, storeOperand's end sends operand
                    // as an int, compareArrays' end compares two arrays, and advance's end moves
                    // to next.
                    int pc = 0;
                    while (true) {
                        int next = pc + 1;
                        Throwable failure;
                        failedEarly: {
                            failed: {
                                advance: {
                                    pushInt: {
                                        compareArrays: {
                                            try {
                                                int operand;
                                                storeOperand: {
                                                    pushObject: {
                                                        Object value;
                                                        int number;
                                                        switch (machine.execute(opcodes[pc])) {
                                                            // Jumps to opcode 84.
                                                            case -43:
                                                                pc = 84;
                                                                continue;
                                                            case -42:
                                                                {
                                                                    // A flag other than 6 jumps to 20, and exactly 6
                                                                    // jumps to 25.
                                                                    machine.execute(30);
                                                                    if (machine.intResult != 6) {
                                                                        pc = 20;
                                                                        continue;
                                                                    }
                                                                    pc = 25;
                                                                    continue;
                                                                }
                                                            case -41:
                                                                pc = 79;
                                                                continue;
                                                            case -40:
                                                                {
                                                                    // The mirror of case -42: a flag other than 4 jumps
                                                                    // to 25, and exactly 4 jumps to 20.
                                                                    machine.execute(30);
                                                                    if (machine.intResult != 4) {
                                                                        pc = 25;
                                                                        continue;
                                                                    }
                                                                    pc = 20;
                                                                    continue;
                                                                }
                                                            case -39:
                                                                pc = 32;
                                                                continue;
                                                            case -38:
                                                                pc = 78;
                                                                continue;
                                                            case -37:
                                                                {
                                                                    // A zero result from execute(28) jumps to 77; any
                                                                    // other value advances.
                                                                    machine.execute(28);
                                                                    if (machine.intResult == 0) {
                                                                        pc = 77;
                                                                        continue;
                                                                    }
                                                                    break advance;
                                                                }
                                                            case -36:
                                                                {
                                                                    // Takes one int from the machine and stores it into
                                                                    // the shared defaultState field.
                                                                    machine.intOperand = 1;
                                                                    machine.execute(20);
                                                                    machine.execute(21);
                                                                    defaultState = machine.intResult;
                                                                    break advance;
                                                                }
                                                            case -35:
                                                                // Passes the shared state value as an int through
                                                                // the pushInt tail.
                                                                number = InterpretedChecks.state;
                                                                machine.intOperand = number;
                                                                break pushInt;
                                                            case -34:
                                                                pc = 85;
                                                                continue;
                                                            case -33:
                                                                pc = 87;
                                                                continue;
                                                            case -32:
                                                                {
                                                                    // A zero result from execute(25) jumps to 68; any
                                                                    // other value advances.
                                                                    machine.execute(25);
                                                                    if (machine.intResult == 0) {
                                                                        pc = 68;
                                                                        continue;
                                                                    }
                                                                    break advance;
                                                                }
                                                            case -31:
                                                                {
                                                                    // Takes one object and passes its hashCode as an
                                                                    // int. For an array this is the identity hash, so
                                                                    // two arrays with equal contents need not give equal
                                                                    // values, and a null object throws
                                                                    // NullPointerException.
                                                                    machine.intOperand = 1;
                                                                    machine.execute(20);
                                                                    machine.execute(36);
                                                                    number = machine.objectResult.hashCode();
                                                                    machine.intOperand = number;
                                                                    break pushInt;
                                                                }
                                                            case -30:
                                                                {
                                                                    // Throws the object the machine holds; the catch
                                                                    // below stores it and the handler decides by next.
                                                                    machine.execute(12);
                                                                    throw (Throwable) machine.objectResult;
                                                                }
                                                            case -29:
                                                                pc = 11;
                                                                continue;
                                                            case -28:
                                                                pc = 56;
                                                                continue;
                                                            case -27:
                                                                {
                                                                    // A zero result from execute(25) jumps to 54; any
                                                                    // other value advances.
                                                                    machine.execute(25);
                                                                    if (machine.intResult == 0) {
                                                                        pc = 54;
                                                                        continue;
                                                                    }
                                                                    break advance;
                                                                }
                                                            // Jumps back to opcode 1.
                                                            case -26:
                                                                pc = 1;
                                                                continue;
                                                            case -25:
                                                                pc = 45;
                                                                continue;
                                                            case -24:
                                                                {
                                                                    // A zero result from execute(25) jumps to 44; any
                                                                    // other value advances.
                                                                    machine.execute(25);
                                                                    if (machine.intResult == 0) {
                                                                        pc = 44;
                                                                        continue;
                                                                    }
                                                                    break advance;
                                                                }
                                                            case -23:
                                                                {
                                                                    // Takes one int from the machine and stores it into
                                                                    // the shared state field.
                                                                    machine.intOperand = 1;
                                                                    machine.execute(20);
                                                                    machine.execute(21);
                                                                    InterpretedChecks.state = machine.intResult;
                                                                    break advance;
                                                                }
                                                            case -22:
                                                                // Passes defaultState as an int through the
                                                                // storeOperand tail.
                                                                operand = defaultState;
                                                                break storeOperand;
                                                            case -21:
                                                                pc = 34;
                                                                continue;
                                                            case -20:
                                                                pc = 69;
                                                                continue;
                                                            case -19:
                                                                // Makes the constant string the value passed to the
                                                                // machine.
                                                                value = "";
                                                                break;
                                                            case -18:
                                                                {
                                                                    // The only return: the object the machine holds
                                                                    // after execute(12) must be a String or null,
                                                                    // otherwise the cast throws and the handler receives
                                                                    // the failure.
                                                                    machine.execute(12);
                                                                    return (String) machine.objectResult;
                                                                }
                                                            case -17:
                                                                {
                                                                    // Takes one object and passes it straight back
                                                                    // unchanged.
                                                                    machine.intOperand = 1;
                                                                    machine.execute(20);
                                                                    machine.execute(36);
                                                                    value = machine.objectResult;
                                                                    break;
                                                                }
                                                            case -16:
                                                                {
                                                                    // Takes a receiver and then one argument, and passes
                                                                    // on the result of a decoded one-argument instance
                                                                    // method invoked on the receiver; the owner is
                                                                    // decoded from offset 540 with a length given by
                                                                    // table byte 16 negated.
                                                                    machine.intOperand = 2;
                                                                    machine.execute(20);
                                                                    machine.execute(36);
                                                                    Object receiver = machine.objectResult;
                                                                    machine.execute(36);
                                                                    Object argument = machine.objectResult;
                                                                    try {
                                                                        Object[] callArgs = {argument};
                                                                        byte[] table = InterpretedChecks.data;
                                                                        short ownerLength = (short) -table[16];
                                                                        Object[] ownerOut = new Object[1];
                                                                        decodeBytes(62, (short) 540, ownerLength, ownerOut);
                                                                        Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                        byte methodSeed = (byte) table[3];
                                                                        short methodLength = (short) table[8];
                                                                        Object[] methodOut = new Object[1];
                                                                        decodeBytes(methodSeed, (short) 622, methodLength, methodOut);
                                                                        String methodName = (String) methodOut[0];
                                                                        Class[] parameterTypes = new Class[1];
                                                                        short parameterLength = (short) table[577];
                                                                        Object[] parameterOut = new Object[1];
                                                                        decodeBytes(62, (short) 624, parameterLength, parameterOut);
                                                                        parameterTypes[0] = Class.forName((String) parameterOut[0]);
                                                                        value = ownerClass.getMethod(methodName, parameterTypes).invoke(receiver, callArgs);
                                                                        break;
                                                                    } catch (Throwable reflectError) {
                                                                        Throwable cause = reflectError.getCause();
                                                                        if (cause != null) {
                                                                            throw cause;
                                                                        }
                                                                        throw reflectError;
                                                                    }
                                                                }
                                                            case -15:
                                                                pc = 80;
                                                                continue;
                                                            case -14:
                                                                pc = 82;
                                                                continue;
                                                            case -13:
                                                                {
                                                                    // A zero result from execute(25) jumps to 19; any
                                                                    // other value advances.
                                                                    machine.execute(25);
                                                                    if (machine.intResult == 0) {
                                                                        pc = 19;
                                                                        continue;
                                                                    }
                                                                    break advance;
                                                                }
                                                            case -12:
                                                                // Continues at the array comparison after the
                                                                // compareArrays block.
                                                                break compareArrays;
                                                            case -11:
                                                                {
                                                                    // Takes one value, casts it to byte[] and passes the
                                                                    // same array back; any other type fails the cast.
                                                                    machine.intOperand = 1;
                                                                    machine.execute(20);
                                                                    machine.execute(36);
                                                                    machine.objectOperand = (byte[]) machine.objectResult;
                                                                    break pushObject;
                                                                }
                                                            case -10:
                                                                {
                                                                    // Uses the same owner and method decode as case -9
                                                                    // in evaluateKeys and passes on what the call
                                                                    // returns.
                                                                    machine.intOperand = 1;
                                                                    machine.execute(20);
                                                                    machine.execute(36);
                                                                    Object target = machine.objectResult;
                                                                    try {
                                                                        byte[] table = InterpretedChecks.data;
                                                                        short ownerLength = (short) table[189];
                                                                        Object[] ownerOut = new Object[1];
                                                                        decodeBytes(62, (short) 576, ownerLength, ownerOut);
                                                                        Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                        byte methodSeed = (byte) -table[552];
                                                                        short methodLength = (short) table[10];
                                                                        Object[] methodOut = new Object[1];
                                                                        decodeBytes(methodSeed, (short) (methodSeed | 0x215), methodLength, methodOut);
                                                                        value = ownerClass.getMethod((String) methodOut[0], null)
                                                                                .invoke(target, null);
                                                                        break;
                                                                    } catch (Throwable reflectError) {
                                                                        Throwable cause = reflectError.getCause();
                                                                        if (cause != null) {
                                                                            throw cause;
                                                                        }
                                                                        throw reflectError;
                                                                    }
                                                                }
                                                            case -9:
                                                                pc = 26;
                                                                continue;
                                                            case -8:
                                                                pc = 46;
                                                                continue;
                                                            case -7:
                                                                {
                                                                    // A zero result from execute(25) jumps to 10; any
                                                                    // other value advances.
                                                                    machine.execute(25);
                                                                    if (machine.intResult == 0) {
                                                                        pc = 10;
                                                                        continue;
                                                                    }
                                                                    break advance;
                                                                }
                                                            case -6:
                                                                {
                                                                    // Calls a decoded Boolean no-argument method as case
                                                                    // -5 in evaluateKeys does; true becomes 1 and false
                                                                    // 0, sent through the storeOperand tail.
                                                                    machine.intOperand = 1;
                                                                    machine.execute(20);
                                                                    machine.execute(36);
                                                                    Object target = machine.objectResult;
                                                                    try {
                                                                        byte[] table = InterpretedChecks.data;
                                                                        short ownerLength = (short) table[189];
                                                                        Object[] ownerOut = new Object[1];
                                                                        decodeBytes(62, (short) 576, ownerLength, ownerOut);
                                                                        Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                        byte methodSeed = (byte) (table[3] + 1);
                                                                        short methodLength = (short) table[26];
                                                                        Object[] methodOut = new Object[1];
                                                                        decodeBytes(methodSeed, (short) 593, methodLength, methodOut);
                                                                        operand = ((Boolean) ownerClass.getMethod((String) methodOut[0],
                                                                                null).invoke(target, null)).booleanValue()
                                                                                ? 1 : 0;
                                                                        break storeOperand;
                                                                    } catch (Throwable reflectError) {
                                                                        Throwable cause = reflectError.getCause();
                                                                        if (cause != null) {
                                                                            throw cause;
                                                                        }
                                                                        throw reflectError;
                                                                    }
                                                                }
                                                            case -5:
                                                                pc = 6;
                                                                continue;
                                                            case -4:
                                                                {
                                                                    // Same method name decode as case -3 in
                                                                    // evaluateKeys, at offset 569, but the owner is
                                                                    // decoded from offset 557 with a length of table
                                                                    // byte 16 negated.
                                                                    machine.intOperand = 1;
                                                                    machine.execute(20);
                                                                    machine.execute(36);
                                                                    Object target = machine.objectResult;
                                                                    try {
                                                                        byte[] table = InterpretedChecks.data;
                                                                        short ownerLength = (short) -table[16];
                                                                        Object[] ownerOut = new Object[1];
                                                                        decodeBytes(62, (short) 557, ownerLength, ownerOut);
                                                                        Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                        byte methodSeed = (byte) -table[196];
                                                                        short methodLength = (short) table[28];
                                                                        Object[] methodOut = new Object[1];
                                                                        decodeBytes(methodSeed, (short) 569, methodLength, methodOut);
                                                                        value = ownerClass.getMethod((String) methodOut[0], null)
                                                                                .invoke(target, null);
                                                                        break;
                                                                    } catch (Throwable reflectError) {
                                                                        Throwable cause = reflectError.getCause();
                                                                        if (cause != null) {
                                                                            throw cause;
                                                                        }
                                                                        throw reflectError;
                                                                    }
                                                                }
                                                            case -3:
                                                                {
                                                                    // The owner comes from offset 540 as in case -16,
                                                                    // and the name from a decode seeded with 63 at
                                                                    // offset 552; the call takes no arguments.
                                                                    machine.intOperand = 1;
                                                                    machine.execute(20);
                                                                    machine.execute(36);
                                                                    Object target = machine.objectResult;
                                                                    try {
                                                                        byte[] table = InterpretedChecks.data;
                                                                        short ownerLength = (short) -table[16];
                                                                        Object[] ownerOut = new Object[1];
                                                                        decodeBytes(62, (short) 540, ownerLength, ownerOut);
                                                                        Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                                                        short methodLength = (short) table[45];
                                                                        Object[] methodOut = new Object[1];
                                                                        decodeBytes(63, (short) 552, methodLength, methodOut);
                                                                        value = ownerClass.getMethod((String) methodOut[0], null)
                                                                                .invoke(target, null);
                                                                        break;
                                                                    } catch (Throwable reflectError) {
                                                                        Throwable cause = reflectError.getCause();
                                                                        if (cause != null) {
                                                                            throw cause;
                                                                        }
                                                                        throw reflectError;
                                                                    }
                                                                }
                                                            case -2:
                                                                // Passes the whole strings map, so the program can
                                                                // read the names the static block stored under their
                                                                // arrays.
                                                                value = strings;
                                                                break;
                                                            case -1:
                                                                // Jumps to opcode 28.
                                                                pc = 28;
                                                                continue;
                                                            default:
                                                                // Non-negative codes and negative codes without a
                                                                // case advance to next.
                                                                break advance;
                                                        }
                                                        // Object tail: cases that break the switch have set
                                                        // value, which moves into objectOperand before
                                                        // execute(35).
                                                        machine.objectOperand = value;
                                                    }
                                                    machine.execute(35);
                                                    break advance;
                                                }
                                                // Int tail reached through storeOperand; pushInt's
                                                // end then sends the value with execute(18).
                                                machine.intOperand = operand;
                                                break pushInt;
                                            } catch (Throwable e) {
                                                failure = e;
                                                break failed;
                                            }
                                        }
                                        // Case -12 takes two arrays, first and then second, and
                                        // calls a decoded static method taking two byte arrays
                                        // that must return Boolean; true goes to the machine as 1
                                        // and false as 0. A failure taking the arrays leaves
                                        // through failedEarly, a reflective failure through
                                        // failed, and both reach the handler.
                                        byte[] first;
                                        byte[] second;
                                        try {
                                            machine.intOperand = 2;
                                            machine.execute(20);
                                            machine.execute(36);
                                            first = (byte[]) machine.objectResult;
                                            machine.execute(36);
                                            second = (byte[]) machine.objectResult;
                                        } catch (Throwable e) {
                                            failure = e;
                                            break failedEarly;
                                        }
                                        int booleanValue;
                                        try {
                                            Object[] compareArgs = {first, second};
                                            byte[] table = InterpretedChecks.data;
                                            short ownerLength = (short) table[577];
                                            Object[] ownerOut = new Object[1];
                                            decodeBytes(62, (short) 602, ownerLength, ownerOut);
                                            Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                                            byte methodSeed = (byte) (table[192] - 1);
                                            short methodLength = (short) table[45];
                                            Object[] methodOut = new Object[1];
                                            decodeBytes(methodSeed, (short) 617, methodLength, methodOut);
                                            booleanValue = ((Boolean) ownerClass.getMethod((String) methodOut[0], byte[].class,
                                                    byte[].class).invoke(null, compareArgs)).booleanValue() ? 1 : 0;
                                        } catch (Throwable reflectError) {
                                            try {
                                                Throwable cause = reflectError.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw reflectError;
                                            } catch (Throwable rethrown) {
                                                failure = rethrown;
                                                break failed;
                                            }
                                        }
                                        try {
                                            machine.intOperand = booleanValue;
                                        } catch (Throwable e) {
                                            failure = e;
                                            break failed;
                                        }
                                    }
                                    try {
                                        // Sends the int in intOperand to the machine; the step
                                        // then advances through the end of the advance block.
                                        machine.execute(18);
                                    } catch (Throwable e) {
                                        failure = e;
                                        break failed;
                                    }
                                }
                                try {
                                    // Shared advance for every step that neither jumped nor
                                    // failed.
                                    pc = next;
                                    continue;
                                } catch (Throwable e) {
                                    failure = e;
                                }
                            }
                        }
                        // A failure whose next is 63 through 69, that is pc 62 through 68, goes to
                        // the machine through execute(53) and resumes at 55; any other failure is
                        // rethrown to the outer catch. Unlike evaluateKeys, this handler does not
                        // check the error's type.
                        if (next < 63 || next > 69) {
                            throw failure;
                        }
                        machine.objectOperand = failure;
                        machine.execute(53);
                        pc = 55;
                    }
                }
            }
            // Reached only when the pieces could not be obtained or converted; the cause
            // reflection wraps is rethrown when present.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // Rethrows any escaping throwable unwrapped, checked or not.
            throw sneakyThrow(thrown);
        }
    }

    // Runs the encoded program on two byte arrays and returns the array it produces.
    private static byte[] combine(byte[] first, byte[] second) {
        try {
            // The machine receives both arrays. The program decode reuses table byte 4 the reverse
            // way from the separator: the byte is the offset and the byte OR 0xb8 the length, so a
            // byte of 2 gives a 186-step decode at offset 2, while the separator uses the OR as
            // offset and the byte as length.
            VirtualMachine machine = new VirtualMachine(first, second);
            byte[] data = InterpretedChecks.data;
            byte programSeed = (byte) data[6];
            short programOffset = (short) data[4];
            Object[] programOut = new Object[1];
            decodeBytes(programSeed, programOffset, (short) (programOffset | 0xb8), programOut);
            // pc is declared before parsing and starts at 0; the loop below is the only place it
            // changes.
            int pc = 0;
            String program = (String) programOut[0];
            byte separatorLength = data[4];
            byte separatorSeed = (byte) separatorLength;
            Object[] separatorOut = new Object[1];
            decodeBytes(separatorSeed, (short) (separatorSeed | 0xb8), (short) separatorLength, separatorOut);
            String separator = (String) separatorOut[0];
            Throwable error;
            // A failure while obtaining the pieces skips the interpreter and reaches the rethrow
            // after this block.
            parse: {
                Object[] parts;
                try {
                    Object[] splitArgs = {separator};
                    short ownerLength = (short) data[577];
                    Object[] ownerOut = new Object[1];
                    decodeBytes(62, (short) 184, ownerLength, ownerOut);
                    Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                    short methodLength = (short) data[15];
                    Object[] methodOut = new Object[1];
                    decodeBytes(71, (short) 199, methodLength, methodOut);
                    String methodName = (String) methodOut[0];
                    Class[] parameterTypes = new Class[1];
                    short parameterLength = (short) data[577];
                    Object[] parameterOut = new Object[1];
                    decodeBytes(62, (short) 184, parameterLength, parameterOut);
                    parameterTypes[0] = Class.forName((String) parameterOut[0]);
                    parts = (Object[]) ownerClass.getMethod(methodName, parameterTypes).invoke(program, splitArgs);
                } catch (Throwable e) {
                    error = e;
                    break parse;
                }
                // Each piece must convert to an Integer; the first failure stops the loop with
                // error set and no program runs.
                int[] opcodes = new int[parts.length];
                int i = 0;
                while (true) {
                    if (i < parts.length) {
                        Object part = parts[i];
                        int intValue;
                        try {
                            Object[] convertArgs = {part};
                            byte[] table = InterpretedChecks.data;
                            short converterLength = (short) table[554];
                            Object[] converterOut = new Object[1];
                            decodeBytes(62, (short) 203, converterLength, converterOut);
                            Class<?> converterClass = Class.forName((String) converterOut[0]);
                            short convertLength = (short) table[26];
                            Object[] convertOut = new Object[1];
                            decodeBytes(74, (short) 219, convertLength, convertOut);
                            String convertName = (String) convertOut[0];
                            Class[] convertTypes = new Class[1];
                            short typeLength = (short) table[577];
                            Object[] typeOut = new Object[1];
                            decodeBytes(62, (short) 184, typeLength, typeOut);
                            convertTypes[0] = Class.forName((String) typeOut[0]);
                            Object converted = converterClass.getMethod(convertName, convertTypes).invoke(null, convertArgs);
                            short numberLength = (short) table[554];
                            Object[] numberOut = new Object[1];
                            decodeBytes(62, (short) 203, numberLength, numberOut);
                            Class<?> numberClass = Class.forName((String) numberOut[0]);
                            byte getterSeed = (byte) -table[196];
                            short getterLength = (short) table[28];
                            Object[] getterOut = new Object[1];
                            decodeBytes(getterSeed, (short) 225, getterLength, getterOut);
                            intValue = ((Integer) numberClass.getMethod((String) getterOut[0], null).invoke(converted, null)).intValue();
                        } catch (Throwable e) {
                            error = e;
                            break;
                        }
                        opcodes[i] = intValue;
                        i++;
                        continue;
                    }
                    // No try guards the steps: any throwable from a step, including an index past
                    // the opcode list, leaves through the outer catch and sneakyThrow, so the
                    // program cannot handle its own errors here.
                    while (true) {
                        int next = pc + 1;
                        // The code is read before pc is overwritten with 18; cases that continue
                        // without setting pc again resume at 18, and cases that break resume at
                        // next.
                        int opcode = machine.execute(opcodes[pc]);
                        pc = 18;
                        int operand;
                        switch (opcode) {
                            // Sets next to 55, which becomes pc after the switch.
                            case -22:
                                next = 55;
                                break;
                            case -21:
                                {
                                    // Sets pc to 23 first; since 62 differs from 5, only a flag of
                                    // 62 matters, and it sets next to 46 and breaks, ending at pc
                                    // 46. Any other flag continues at 23.
                                    machine.execute(30);
                                    int flag = machine.intResult;
                                    pc = 23;
                                    if (flag != 5 && flag == 62) {
                                        next = 46;
                                        break;
                                    }
                                    continue;
                                }
                            case -20:
                                // Sets next to 50, which becomes pc after the switch.
                                next = 50;
                                break;
                            case -19:
                                {
                                    // A flag of 69 continues with pc still 18 from the assignment
                                    // above; since 69 differs from 34, the first test does not
                                    // change the outcome. Any other flag continues at 9.
                                    machine.execute(30);
                                    int flag = machine.intResult;
                                    if (flag != 34 && flag == 69) {
                                        continue;
                                    }
                                    pc = 9;
                                    continue;
                                }
                            case -18:
                                // Cases -18 and -17 set next to 56 and 58, which become pc after
                                // the switch.
                                next = 56;
                                break;
                            case -17:
                                next = 58;
                                break;
                            case -16:
                                {
                                    // A zero result from execute(28) sets next to 45; otherwise
                                    // next stays pc + 1.
                                    machine.execute(28);
                                    if (machine.intResult == 0) {
                                        next = 45;
                                    }
                                    break;
                                }
                            case -15:
                                {
                                    // Takes one int from the machine and stores it into the shared
                                    // defaultState field, then advances.
                                    machine.intOperand = 1;
                                    machine.execute(20);
                                    machine.execute(21);
                                    defaultState = machine.intResult;
                                    break;
                                }
                            case -14:
                                {
                                    // Passes the shared state value to the machine and advances.
                                    operand = InterpretedChecks.state;
                                    machine.intOperand = operand;
                                    machine.execute(18);
                                    break;
                                }
                            case -13:
                                // Jumps back to opcode 1.
                                pc = 1;
                                continue;
                            case -12:
                                pc = 35;
                                continue;
                            case -11:
                                {
                                    // A zero result from execute(25) jumps to 34; any other value
                                    // advances.
                                    machine.execute(25);
                                    if (machine.intResult == 0) {
                                        pc = 34;
                                        continue;
                                    }
                                    break;
                                }
                            case -10:
                                {
                                    // Takes one int from the machine and stores it into the shared
                                    // state field, then advances.
                                    machine.intOperand = 1;
                                    machine.execute(20);
                                    machine.execute(21);
                                    InterpretedChecks.state = machine.intResult;
                                    break;
                                }
                            case -9:
                                {
                                    // Passes defaultState to the machine and advances.
                                    operand = defaultState;
                                    machine.intOperand = operand;
                                    machine.execute(18);
                                    break;
                                }
                            case -8:
                                pc = 26;
                                continue;
                            case -7:
                                {
                                    // The only exit apart from a throw: the object the machine
                                    // holds must be a byte array or null, otherwise the cast
                                    // throws and sneakyThrow rethrows it.
                                    machine.execute(12);
                                    return (byte[]) machine.objectResult;
                                }
                            case -6:
                                pc = 36;
                                continue;
                            case -5:
                                pc = 51;
                                continue;
                            case -4:
                                pc = 53;
                                continue;
                            case -3:
                                {
                                    // Tests execute(5): zero jumps to 8, any other value advances.
                                    machine.execute(5);
                                    if (machine.intResult == 0) {
                                        pc = 8;
                                        continue;
                                    }
                                    break;
                                }
                            case -2:
                                pc = 5;
                                continue;
                            case -1:
                                pc = 20;
                                continue;
                            default:
                                // Codes without a case advance to next unchanged.
                                break;
                        }
                        // Every break from the switch lands here, so next, pc + 1 unless a case
                        // replaced it, becomes the new pc.
                        pc = next;
                    }
                }
            }
            // Reached only when parsing failed; a wrapped cause from reflection is rethrown in
            // place of its wrapper.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // Rethrows unwrapped any throwable from parsing or from a step.
            throw sneakyThrow(thrown);
        }
    }

    // Builds a string from a running sum over the encoded data table.
    private static void decodeBytes(int seed, short offset, int length, Object[] result) {
        // Builds length + 1 bytes: the first is seed + 44, and each later one adds the next table
        // byte plus 4, reading from offset + 4 onward. new String(bytes, 0) maps each byte to a
        // char from 0 to 255 because the high byte is 0. For example, seed 0, length 2 and table
        // bytes 1 and 2 at offset + 4 give 44, 49 and 55.
        byte[] table = InterpretedChecks.data;
        int index = offset + 4;
        int value = seed + 44;
        byte[] decoded = new byte[length + 1];
        int position;
        // With no table the starting index moves up by one and the first value adds length + 4; a
        // length of 0 still returns before any table read.
        if (table == null) {
            position = 0;
            index++;
            value = length + value + 4;
        } else {
            position = 0;
        }
        while (true) {
            // value is an int and keeps growing across steps; the byte cast keeps only its low 8
            // bits for each output byte.
            decoded[position] = (byte) value;
            // The check follows the write, which is why the array needs length + 1 slots and why a
            // length of 0 still yields one character.
            if (position == length) {
                result[0] = new String(decoded, 0);
                return;
            }
            position++;
            // Each character after the first consumes one table byte, so a call reads exactly
            // length bytes, from offset + 4 through offset + 3 + length, and all of them must lie
            // inside the table.
            byte step = table[index];
            index++;
            value = value + step + 4;
        }
    }

    // Decrypts a string with the cipher state and the xor masks.
    private static void decodeString(char seed, String keyText, int offset, String stateText, String encodedText,
                                     Object[] result) {
        int unusedRemainder = 44 % 128;
        int unusedParity = 44 % 2;
        // A null text stays null here, and the length reads below then throw NullPointerException,
        // so all three texts must be non-null.
        char[] encoded = (char[]) (encodedText != null ? encodedText.toCharArray() : encodedText);
        char[] stateChars = (char[]) (stateText != null ? stateText.toCharArray() : stateText);
        Object keySource;
        if (keyText != null) {
            int unusedKeyRemainder = 26 % 128;
            int unusedKeyParity = 26 % 2;
            keySource = keyText.toCharArray();
        } else {
            keySource = keyText;
        }
        char[] keyChars = (char[]) keySource;

        // Works on copies of the key and state chars, so the caller's strings stay unchanged. The
        // key copy needs at least one char for key[0] and the state copy at least three for
        // table[2].
        CipherState cipher = new CipherState();
        int keyLength = keyChars.length;
        char[] key = new char[keyLength];
        int stateLength = stateChars.length;
        char[] table = new char[stateLength];
        System.arraycopy(keyChars, 0, key, 0, keyLength);
        System.arraycopy(stateChars, 0, table, 0, stateLength);
        // The seed is folded into the first key char before the loop starts.
        key[0] ^= seed;
        // The char cast keeps only the low 16 bits of offset, and the sum wraps within char range;
        // an offset of 65537, for example, adds 1.
        table[2] += (char) offset;
        int length = encoded.length;
        char[] decoded = new char[length];
        // cipher.decode is the position counter: it picks the encoded char, the output slot and,
        // modulo 4, the key char mixed in, so a text of four or more chars needs a key of at least
        // four.
        cipher.decode = 0;
        while (cipher.decode < length) {
            int firstIndex = PICCException.u(cipher);
            int secondIndex = CipherState.nextIndex(cipher);
            // After these helper calls key[secondIndex] takes cipher.output, and that char is the
            // one mixed into this position's output, so each step depends on the key and state the
            // earlier steps left.
            EV3CMFCValuePairConfiguration.w(cipher, key[cipher.decode % 4] * 32718,
                    table[firstIndex]);
            table[secondIndex] = ValueFileConfigurationStructure.z(key[secondIndex] * 32718,
                    table[firstIndex]);
            key[secondIndex] = cipher.output;
            int index = cipher.decode;
            char encodedChar = encoded[cipher.decode];
            // The output char is the new key char XOR the encoded char XOR three values built from
            // the mask fields; the expression is evaluated as a long, then narrowed to int and to
            // char, so only its low 16 bits survive.
            decoded[index] = (char) (int) (key[secondIndex] ^ encodedChar ^ (longMask ^ 0x8cb1f8042f0ac820L)
                    ^ (int) (intMask ^ 0x8cb1f8042f0ac820L) ^ (char) (int) (charMask ^ 0x8cb1f8042f0ac820L));
            // Advancing decode moves to the next position; the loop ends once it reaches the
            // encoded length, so an empty encoded text yields an empty string.
            cipher.decode++;
        }

        // The result has exactly as many chars as the encoded text.
        result[0] = new String(decoded);
    }

    /**
     * Sets the masks decodeString mixes into every character; the static block calls it before its
     * first decodeString, and changing any value here changes all decoded text.
     */
    static void initKeys() {
        longMask = 2835356875228166394L;
        intMask = 789235744;
        charMask = '\uc820';
    }

    /**
     * Fills data with exactly 1425 bytes from the encoded literal; arraycopy throws
     * IndexOutOfBoundsException if the source has fewer, and that failure is rethrown unchecked.
     * data is assigned only after the copy succeeds, so a failed load leaves it null.
     */
    static void loadData() {
        try {
            byte[] b = new byte[1425];
            System.arraycopy(""
                    .getBytes(""), 0, b, 0, 1425);
            InterpretedChecks.data = b;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it does no run-time check and the original
        // throwable is thrown as is. Callers infer T as RuntimeException, and the declared return
        // type lets them write throw sneakyThrow(e) so the compiler treats that path as ending; it
        // never actually returns.
        throw (T) thrown;
    }
}
