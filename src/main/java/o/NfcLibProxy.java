/*
 * Wraps a set of boolean checks, each of which decodes a short program from a shared byte table,
 * turns it into an int array through reflective calls, and runs that array on a fresh Interpreter.
 * Most of the checks also call into NxpNfcLib when step() returns certain negative codes. The
 * static initializer must fill stringData and offset first, because every check indexes the table
 * without a null test. Each run goes through three stages: decode the program text and a
 * separator, split and convert them to opcodes, then loop with a program counter until a case
 * returns or throws. The static ints flagA and flagB carry values between runs and between the
 * different checks, and every failure leaves unchecked through sneakyThrow.
 */
package o;

import com.ralvelor.nfclib.NxpNfcLib;

public final class NfcLibProxy {
    /**
     * Shared decode table, null until loadStringTable has finished its copy. The checks read
     * indices as high as 1783 from it, so the buffer must stay longer than that. Every
     * decodeString call reads its deltas from here.
     */
    private static byte[] stringData = null;
    /**
     * Read by each check's conversion loop as key. The decodeString parameter with the same name
     * shadows this field inside that method, so changing one does not change the other.
     */
    private static int offset = 0;

    /**
     * mode is read only in the static initializer. flagA starts at 0 and flagB at 1, and both
     * persist across calls. A check copies one of them into vis.intOperand before step(7), and may
     * overwrite one from vis.intResult after step(10) and step(11).
     */
    private static int mode, flagA, flagB;

    static {
        // The table has to be in place before any check runs, because the checks read table[8] and
        // table[81] directly and would throw NullPointerException on a null table.
        loadStringTable();
        mode = 1;
        flagA = 0;
        flagB = 1;
        // reset has an empty body, so this call leaves mode and both flags as just assigned.
        reset();
        // mode was just set to 1, so m is 1 + 9 = 10 and r is 10 % 128 = 10.
        int m = mode + 9;
        int r = m % 128;
        // Opaque predicate: mode + 9 is even here, so this never throws
        if (m % 2 != 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * No instances are created; all state and all entry points are static.
     */
    private NfcLibProxy() {}

    // Each character is the running sum of deltas read from the string table
    private static void decodeString(int offset, short stringIndex, int length, Object[] out) {
        // Copied into a local so that the method reads a single table reference for the whole
        // decode.
        byte[] table = stringData;
        // The first character code is offset + 44, cut to a byte when it is stored. For example,
        // offset 10 gives a first code of 54, and the deltas 3 and then -1 with length 2 give the
        // codes 54, 57 and 56.
        int src = offset + 44;
        // Deltas are read starting four bytes past stringIndex, so stringIndex 118 reads
        // table[122] first, then table[123], and so on.
        int srcPos = stringIndex + 4;
        // length counts deltas, not characters, so the result holds length + 1 bytes. Length 0
        // yields a single character and reads no table byte.
        byte[] result = new byte[length + 1];
        int i = 0;

        // With no table, the start value becomes srcPos + length and the read position moves on by
        // one. With length 0 the loop below stops before any table read.
        if (table == null) {
            src = srcPos + length;
            srcPos++;
        }

        while (true) {
            // The store comes before the end test, so after length deltas the last sum lands in
            // result[length] and every slot is filled.
            result[i] = (byte) src;
            if (i == length) {
                break;
            }
            i++;
            // src is an int and is never clamped; only its low eight bits survive the cast when it
            // is stored, so a running sum of 300 is stored as 44.
            src += table[srcPos++];
        }

        // The String constructor with high byte 0 maps each byte b to the char b & 0xFF, so a
        // stored -2 becomes char 254. out[0] is overwritten on every call, so callers must take
        // the value out before the next decode.
        out[0] = new String(result, 0);
    }

    static void loadStringTable() {
        try {
            // The size, 2028, must stay above 1783, the largest index that the checks read.
            byte[] buf = new byte[2028];
            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte with the same value.
            byte[] encoded = "".getBytes("ISO-8859-1");
            // Copies exactly buf.length bytes, so the encoded bytes must be at least that long.
            // Otherwise System.arraycopy throws before anything is written.
            System.arraycopy(encoded, 0, buf, 0, buf.length);
            // stringData is set only after the copy returns, so a failed copy leaves it null
            // rather than partly filled.
            stringData = buf;
            // 150 feeds the key arithmetic in every check: key + 3 gives index 153 and key | 9
            // gives index 159.
            NfcLibProxy.offset = 150;
        } catch (Throwable t) {
            // Any throwable is rethrown unchecked. Raised during class initialization, a non-Error
            // throwable surfaces to the first caller as ExceptionInInitializerError.
            throw sneakyThrow(t);
        }
    }

    /**
     * The result is whatever the program yields when step() returns -6. There is no other normal
     * exit, so the loop below runs until that case is reached or something is thrown.
     */
    public static boolean checkCancel() {
        try {
            // A new Interpreter is created for each call, so only flagA and flagB carry state over
            // from earlier runs.
            Interpreter vis = new Interpreter();
            Object[] res = new Object[1];
            byte[] table = stringData;
            // b is a signed byte, so a negative value is sign-extended before the OR on the next
            // line.
            byte b = (byte) table[8];
            // For example, b = 5 gives s = 5 | 998 = 999, and then a length of 999 & 121 = 97, so
            // the text has 98 characters.
            short s = (short) (b | 998);
            decodeString(b, s, (short) (s & 121), res);
            // Taken out of res at once, because the separator decode on the next lines reuses
            // res[0].
            String programText = (String) res[0];
            byte b2 = (byte) table[81];
            // The separator uses table[81] both as the start offset and as the length, with b2 |
            // 118 as the index. Every check decodes it in exactly this way.
            decodeString(b2, (short) (b2 | 118), (short) b2, res);
            String separator = (String) res[0];
            Throwable failure;
            // The labeled block gives every reflective failure a single exit. break parse skips
            // the interpreter entirely and lands on the rethrow code after the block.
            parse: {
                // Split the program text and turn every part into an opcode
                Object[] invokeResult;
                try {
                    Object[] args = new Object[]{separator};
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    // The decode with table[126], index 118 and length table[1686] names both the
                    // receiver class and the parameter type. The lookup is therefore for a
                    // one-argument method whose parameter has the receiver's own type.
                    Class<?> cls = Class.forName((String) res[0]);
                    decodeString((byte) table[1783], (short) 133, (short) table[3], res);
                    String methodMethodName = (String) res[0];
                    Class[] paramTypes = new Class[1];
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    paramTypes[0] = Class.forName((String) res[0]);
                    // Invokes the looked-up method on programText with the separator and expects
                    // an Object[] back. A ClassCastException from that cast is also caught here
                    // and routed to the rethrow.
                    invokeResult = (Object[]) cls.getMethod(methodMethodName, paramTypes).invoke(programText, args);
                } catch (Throwable t) {
                    failure = t;
                    break parse;
                }
                // One opcode is stored per part, in order. An empty result gives an empty array,
                // and the first opcodes[0] read below then throws.
                int[] opcodes = new int[invokeResult.length];
                for (int i = 0; i < invokeResult.length; i++) {
                    Object invArg = invokeResult[i];
                    int value;
                    try {
                        Object[] args2 = new Object[]{invArg};
                        byte[] table2 = stringData;
                        // The class decode at index 137 takes its length from the negated
                        // table[160], and it is repeated before the second reflective call.
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> numberClass = Class.forName((String) res[0]);
                        // key always has the value of the static offset at the time of the call,
                        // which is 150 after loadStringTable.
                        int key = offset;
                        // The start offset 74 is fixed, and the index comes from the field: with
                        // offset 150 the index is 153.
                        decodeString(74, (short) (key + 3), (short) table2[11], res);
                        String parseMethodName = (String) res[0];
                        Class[] parseTypes = new Class[1];
                        decodeString((byte) table2[126], (short) 118, (short) table2[1686], res);
                        parseTypes[0] = Class.forName((String) res[0]);
                        // Invoked with a null receiver, so the method found must be static. It
                        // receives the raw part as its single argument.
                        Object parsed = numberClass.getMethod(parseMethodName, parseTypes).invoke(null, args2);
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> valueClass = Class.forName((String) res[0]);
                        // The start offset is one less than table[126], and with key 150 the index
                        // is 150 | 9 = 159.
                        decodeString((byte) (table2[126] - 1), (short) (key | 9), (short) table2[13], res);
                        // Null parameter types and null arguments mean a lookup and call with no
                        // arguments. The result must be an Integer, or the cast throws and
                        // conversion stops at this part.
                        value = ((Integer) valueClass.getMethod((String) res[0], (Class<?>[]) null).invoke(parsed, (Object[]) null)).intValue();
                    } catch (Throwable t) {
                        failure = t;
                        break parse;
                    }
                    // Stored only after the whole reflective chain has succeeded, so a part that
                    // fails leaves no partial value behind.
                    opcodes[i] = value;
                }
                // Run the opcodes; negative results of step() select the branch
                int program_counter = 0;
                // Every pass reads opcodes[program_counter], so every jump target must be a valid
                // index. This loop has no catch, so a bad target or a failing step ends the call
                // through sneakyThrow.
                while (true) {
                    // Results that match no case, including all non-negative ones, go to default
                    // and advance by one.
                    switch (vis.step(opcodes[program_counter])) {
                        case -16:
                            // continue skips the increment at the bottom, so a jump lands exactly
                            // on its target. A break instead falls through to program_counter++.
                            // Cases -15, -11, -10, -5, -4 and -1 below are likewise plain jumps.
                            program_counter = 7;
                            continue;
                        case -15:
                            program_counter = 31;
                            continue;
                        case -14:
                            // Branches on the result of step(31): zero jumps to 30, and any other
                            // value advances to the next opcode.
                            vis.step(31);
                            if (vis.intResult == 0) {
                                program_counter = 30;
                                continue;
                            }
                            break;
                        case -13:
                            // The operand is set to 1 before step(10). The value left after
                            // step(11) is kept in flagA, where later runs of any check that reads
                            // flagA will see it.
                            vis.intOperand = 1;
                            vis.step(10);
                            vis.step(11);
                            flagA = vis.intResult;
                            break;
                        case -12:
                            // Hands the stored flagB back to the program through step(7).
                            vis.intOperand = flagB;
                            vis.step(7);
                            break;
                        case -11:
                            program_counter = 1;
                            continue;
                        case -10:
                            program_counter = 19;
                            continue;
                        case -9:
                            // Same pattern as case -14 but with step(12): zero jumps to 18, and
                            // any other value advances.
                            vis.step(12);
                            if (vis.intResult == 0) {
                                program_counter = 18;
                                continue;
                            }
                            break;
                        case -8:
                            // Mirrors case -13 but stores the result in flagB, so this program
                            // writes both flags.
                            vis.intOperand = 1;
                            vis.step(10);
                            vis.step(11);
                            flagB = vis.intResult;
                            break;
                        case -7:
                            vis.intOperand = flagA;
                            vis.step(7);
                            break;
                        case -6:
                            vis.step(5);
                            // The program's only return. step(5) must leave intResult set, and any
                            // non-zero value counts as true.
                            return vis.intResult != 0;
                        case -5:
                            program_counter = 9;
                            continue;
                        case -4:
                            program_counter = 20;
                            continue;
                        case -3:
                            vis.intOperand = 1;
                            vis.step(10);
                            vis.step(40);
                            // The cast throws ClassCastException unless step(40) left an NxpNfcLib
                            // or null in returnValue.
                            NxpNfcLib nfcLib = (NxpNfcLib) vis.returnValue;
                            // The operand comes from the static isInitialized call, as 1 when
                            // initialized and 0 otherwise.
                            vis.intOperand = NxpNfcLib.isInitialized() ? 1 : 0;
                            vis.step(7);
                            break;
                        case -2:
                            // The library singleton is put into objectOperand before step(39), so
                            // the program gets the instance to work with.
                            vis.objectOperand = NxpNfcLib.getInstance();
                            vis.step(39);
                            break;
                        case -1:
                            program_counter = 4;
                            continue;
                        default:
                            break;
                    }
                    program_counter++;
                }
            }
            // Reached only through break parse. A reflective invoke wraps a thrown exception in
            // InvocationTargetException, so its cause is rethrown when there is one. Otherwise the
            // lookup, access or cast failure itself is rethrown.
            Throwable targetException = failure.getCause();
            if (targetException != null) {
                throw targetException;
            }
            throw failure;
        } catch (Throwable t) {
            // Checked throwables leave through sneakyThrow without being declared, so callers can
            // get any throwable type from this method.
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs the same three stages as checkCancel but with its own program text and branch table.
     * This program writes only flagB and reads only flagA, so it sees the flagA value that
     * checkCancel or checkStub last stored.
     */
    public static boolean checkStubProxy() {
        try {
            Interpreter vis = new Interpreter();
            Object[] res = new Object[1];
            byte[] table = stringData;
            byte b = (byte) table[8];
            // The length is fixed at 88, so the text has 89 characters. The index is table[8] OR
            // 910.
            decodeString(b, (short) (b | 910), 88, res);
            String programText = (String) res[0];
            byte b2 = (byte) table[81];
            // Identical to the separator decode in every other check, so all the programs split on
            // the same string.
            decodeString(b2, (short) (b2 | 118), (short) b2, res);
            String separator = (String) res[0];
            Throwable failure;
            parse: {
                // Split the program text and turn every part into an opcode
                Object[] invokeResult;
                try {
                    Object[] args = new Object[]{separator};
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    Class<?> cls = Class.forName((String) res[0]);
                    decodeString((byte) table[1783], (short) 133, (short) table[3], res);
                    String methodMethodName = (String) res[0];
                    Class[] paramTypes = new Class[1];
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    paramTypes[0] = Class.forName((String) res[0]);
                    // Failure here, including a non-array result, skips both conversion and
                    // execution.
                    invokeResult = (Object[]) cls.getMethod(methodMethodName, paramTypes).invoke(programText, args);
                } catch (Throwable t) {
                    failure = t;
                    break parse;
                }
                int[] opcodes = new int[invokeResult.length];
                for (int i = 0; i < invokeResult.length; i++) {
                    Object invArg = invokeResult[i];
                    int value;
                    try {
                        Object[] args2 = new Object[]{invArg};
                        byte[] table2 = stringData;
                        // The class name and the method names come from the same indices as in
                        // checkCancel, so the text-to-opcode conversion behaves the same in every
                        // check.
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> numberClass = Class.forName((String) res[0]);
                        int key = offset;
                        // With offset 150, the index is 153.
                        decodeString(74, (short) (key + 3), (short) table2[11], res);
                        String parseMethodName = (String) res[0];
                        Class[] parseTypes = new Class[1];
                        decodeString((byte) table2[126], (short) 118, (short) table2[1686], res);
                        parseTypes[0] = Class.forName((String) res[0]);
                        Object parsed = numberClass.getMethod(parseMethodName, parseTypes).invoke(null, args2);
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> valueClass = Class.forName((String) res[0]);
                        // With offset 150, the index is 159.
                        decodeString((byte) (table2[126] - 1), (short) (key | 9), (short) table2[13], res);
                        value = ((Integer) valueClass.getMethod((String) res[0], (Class<?>[]) null).invoke(parsed, (Object[]) null)).intValue();
                    } catch (Throwable t) {
                        failure = t;
                        break parse;
                    }
                    // An opcode is written only after its Integer has been unboxed.
                    opcodes[i] = value;
                }
                // Run the opcodes; negative results of step() select the branch
                int program_counter = 0;
                // There is no catch inside this loop, so a failing step or an out-of-range jump
                // ends the call at once.
                while (true) {
                    switch (vis.step(opcodes[program_counter])) {
                        // Plain jumps: -14, -13, -11, -10, -5, -4 and -1 go to 7, 28, 1, 19, 9, 20
                        // and 4.
                        case -14:
                            program_counter = 7;
                            continue;
                        case -13:
                            program_counter = 28;
                            continue;
                        case -12:
                            // Cases -12 and -9 both test step(12), jumping to 27 and to 18
                            // respectively when the result is zero.
                            vis.step(12);
                            if (vis.intResult == 0) {
                                program_counter = 27;
                                continue;
                            }
                            break;
                        case -11:
                            program_counter = 1;
                            continue;
                        case -10:
                            program_counter = 19;
                            continue;
                        case -9:
                            vis.step(12);
                            if (vis.intResult == 0) {
                                program_counter = 18;
                                continue;
                            }
                            break;
                        case -8:
                            vis.intOperand = 1;
                            vis.step(10);
                            vis.step(11);
                            // This is the only flag write in this program.
                            flagB = vis.intResult;
                            break;
                        case -7:
                            // flagA is read but never written here, so its value comes from the
                            // static initializer or from an earlier run of another check.
                            vis.intOperand = flagA;
                            vis.step(7);
                            break;
                        case -6:
                            vis.step(5);
                            // The only return.
                            return vis.intResult != 0;
                        case -5:
                            program_counter = 9;
                            continue;
                        case -4:
                            program_counter = 20;
                            continue;
                        case -3:
                            vis.intOperand = 1;
                            vis.step(10);
                            vis.step(40);
                            NxpNfcLib nfcLib = (NxpNfcLib) vis.returnValue;
                            // Passes 1 when the library reports itself initialized and 0
                            // otherwise. The program decides what that means.
                            vis.intOperand = NxpNfcLib.isInitialized() ? 1 : 0;
                            vis.step(7);
                            break;
                        case -2:
                            vis.objectOperand = NxpNfcLib.getInstance();
                            vis.step(39);
                            break;
                        case -1:
                            program_counter = 4;
                            continue;
                        default:
                            break;
                    }
                    program_counter++;
                }
            }
            // A reflective failure's cause is unwrapped before it is rethrown, so callers see the
            // original exception rather than the wrapper.
            Throwable targetException = failure.getCause();
            if (targetException != null) {
                throw targetException;
            }
            throw failure;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Adds a catch around each step. Throws raised at opcodes 29 to 33 are handed back to the
     * program, which resumes at 28 instead of ending the call.
     */
    public static boolean checkStub() {
        try {
            Interpreter vis = new Interpreter();
            Object[] res = new Object[1];
            byte[] table = stringData;
            byte b = (byte) table[8];
            // The index is fixed at 790, and the length is table[0], so the text has table[0] + 1
            // characters.
            decodeString(b, (short) 790, (short) table[0], res);
            String programText = (String) res[0];
            byte b2 = (byte) table[81];
            decodeString(b2, (short) (b2 | 118), (short) b2, res);
            String separator = (String) res[0];
            Throwable failure;
            parse: {
                // Split the program text and turn every part into an opcode
                Object[] invokeResult;
                try {
                    Object[] args = new Object[]{separator};
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    Class<?> cls = Class.forName((String) res[0]);
                    decodeString((byte) table[1783], (short) 133, (short) table[3], res);
                    String methodMethodName = (String) res[0];
                    Class[] paramTypes = new Class[1];
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    paramTypes[0] = Class.forName((String) res[0]);
                    invokeResult = (Object[]) cls.getMethod(methodMethodName, paramTypes).invoke(programText, args);
                } catch (Throwable t) {
                    failure = t;
                    break parse;
                }
                int[] opcodes = new int[invokeResult.length];
                // Conversion is the same as in the other checks: the first part that fails stops
                // the loop and goes to the rethrow.
                for (int i = 0; i < invokeResult.length; i++) {
                    Object invArg = invokeResult[i];
                    int value;
                    try {
                        Object[] args2 = new Object[]{invArg};
                        byte[] table2 = stringData;
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> numberClass = Class.forName((String) res[0]);
                        int key = offset;
                        decodeString(74, (short) (key + 3), (short) table2[11], res);
                        String parseMethodName = (String) res[0];
                        Class[] parseTypes = new Class[1];
                        decodeString((byte) table2[126], (short) 118, (short) table2[1686], res);
                        parseTypes[0] = Class.forName((String) res[0]);
                        Object parsed = numberClass.getMethod(parseMethodName, parseTypes).invoke(null, args2);
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> valueClass = Class.forName((String) res[0]);
                        decodeString((byte) (table2[126] - 1), (short) (key | 9), (short) table2[13], res);
                        value = ((Integer) valueClass.getMethod((String) res[0], (Class<?>[]) null).invoke(parsed, (Object[]) null)).intValue();
                    } catch (Throwable t) {
                        failure = t;
                        break parse;
                    }
                    opcodes[i] = value;
                }
                // Run the opcodes; negative results of step() select the branch
                int program_counter = 0;
                while (true) {
                    // next is fixed before the step, so the catch below tests where the failing
                    // opcode was, not where a case tried to jump.
                    int next = program_counter + 1;
                    try {
                        switch (vis.step(opcodes[program_counter])) {
                            case -19:
                                program_counter = 34;
                                continue;
                            case -18:
                                // Branches three ways: a non-zero result goes to 8 and zero goes
                                // to 29, so this case never falls through to next.
                                vis.step(23);
                                if (vis.intResult != 0) {
                                    program_counter = 8;
                                    continue;
                                }
                                program_counter = 29;
                                continue;
                            case -17:
                                vis.step(19);
                                // Throws whatever step(19) left behind, cast to Throwable. Because
                                // next is already fixed, a throw from opcodes 29 to 33 is caught
                                // below and sent back into the program.
                                throw (Throwable) vis.returnValue;
                            case -16:
                                program_counter = 35;
                                continue;
                            case -15:
                                program_counter = 37;
                                continue;
                            case -14:
                                vis.step(12);
                                if (vis.intResult == 0) {
                                    program_counter = 27;
                                    continue;
                                }
                                break;
                            case -13:
                                vis.intOperand = 1;
                                vis.step(10);
                                vis.step(11);
                                // In this program case -13 writes flagB and case -8 writes flagA,
                                // the reverse of checkCancel's numbering.
                                flagB = vis.intResult;
                                break;
                            case -12:
                                vis.intOperand = flagA;
                                vis.step(7);
                                break;
                            case -11:
                                program_counter = 1;
                                continue;
                            case -10:
                                program_counter = 18;
                                continue;
                            case -9:
                                // Zero from step(31) jumps to 17, and any other value advances.
                                vis.step(31);
                                if (vis.intResult == 0) {
                                    program_counter = 17;
                                    continue;
                                }
                                break;
                            case -8:
                                vis.intOperand = 1;
                                vis.step(10);
                                vis.step(11);
                                flagA = vis.intResult;
                                break;
                            case -7:
                                vis.intOperand = flagB;
                                vis.step(7);
                                break;
                            case -6:
                                vis.step(5);
                                // The only return.
                                return vis.intResult != 0;
                            case -5:
                                program_counter = 10;
                                continue;
                            case -4:
                                program_counter = 19;
                                continue;
                            case -3:
                                vis.intOperand = 1;
                                vis.step(10);
                                vis.step(40);
                                NxpNfcLib nfcLib = (NxpNfcLib) vis.returnValue;
                                vis.intOperand = NxpNfcLib.isInitialized() ? 1 : 0;
                                vis.step(7);
                                break;
                            case -2:
                                vis.objectOperand = NxpNfcLib.getInstance();
                                vis.step(39);
                                break;
                            case -1:
                                program_counter = 4;
                                continue;
                            default:
                                break;
                        }
                        // Reached only by cases that break or by default, which advance by one.
                        program_counter = next;
                    } catch (Throwable t) {
                        // Only failures in the guarded opcode range are handed to the program
                        if (next < 30 || next > 34) {
                            // For example, a failure at opcode 31 has next 32 and is handled,
                            // while one at opcode 34 has next 35 and escapes to the outer catch.
                            throw t;
                        }
                        // The throwable is passed in as objectOperand before step(26), and
                        // execution resumes at 28.
                        vis.objectOperand = t;
                        vis.step(26);
                        program_counter = 28;
                    }
                }
            }
            // Unwraps reflective failures from the parse stage only; failures inside the loop
            // never reach this point.
            Throwable targetException = failure.getCause();
            if (targetException != null) {
                throw targetException;
            }
            throw failure;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Unlike the other loops, every advancing case here sets program_counter = next and continues.
     * Only case -13 breaks, and only a break or a handled throw reaches the handler assignment
     * after the catch.
     */
    public static boolean checkBinder() {
        try {
            Interpreter vis = new Interpreter();
            Object[] res = new Object[1];
            byte[] table = stringData;
            byte b = (byte) table[8];
            // The index is fixed at 700, and the length is 90, so the text has 91 characters.
            decodeString(b, (short) 700, 90, res);
            String programText = (String) res[0];
            byte b2 = (byte) table[81];
            decodeString(b2, (short) (b2 | 118), (short) b2, res);
            String separator = (String) res[0];
            Throwable failure;
            parse: {
                // Split the program text and turn every part into an opcode
                Object[] invokeResult;
                try {
                    Object[] args = new Object[]{separator};
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    Class<?> cls = Class.forName((String) res[0]);
                    decodeString((byte) table[1783], (short) 133, (short) table[3], res);
                    String methodMethodName = (String) res[0];
                    Class[] paramTypes = new Class[1];
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    paramTypes[0] = Class.forName((String) res[0]);
                    invokeResult = (Object[]) cls.getMethod(methodMethodName, paramTypes).invoke(programText, args);
                } catch (Throwable t) {
                    failure = t;
                    break parse;
                }
                int[] opcodes = new int[invokeResult.length];
                for (int i = 0; i < invokeResult.length; i++) {
                    Object invArg = invokeResult[i];
                    int value;
                    try {
                        Object[] args2 = new Object[]{invArg};
                        byte[] table2 = stringData;
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> numberClass = Class.forName((String) res[0]);
                        int key = offset;
                        decodeString(74, (short) (key + 3), (short) table2[11], res);
                        String parseMethodName = (String) res[0];
                        Class[] parseTypes = new Class[1];
                        decodeString((byte) table2[126], (short) 118, (short) table2[1686], res);
                        parseTypes[0] = Class.forName((String) res[0]);
                        Object parsed = numberClass.getMethod(parseMethodName, parseTypes).invoke(null, args2);
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> valueClass = Class.forName((String) res[0]);
                        decodeString((byte) (table2[126] - 1), (short) (key | 9), (short) table2[13], res);
                        value = ((Integer) valueClass.getMethod((String) res[0], (Class<?>[]) null).invoke(parsed, (Object[]) null)).intValue();
                    } catch (Throwable t) {
                        failure = t;
                        break parse;
                    }
                    opcodes[i] = value;
                }
                // Run the opcodes; negative results of step() select the branch
                int program_counter = 0;
                while (true) {
                    int next = program_counter + 1;
                    // Reset to 19 on every pass. It is the target after a break or after a handled
                    // throw.
                    int handler = 19;
                    try {
                        switch (vis.step(opcodes[program_counter])) {
                            case -14:
                                program_counter = 26;
                                continue;
                            case -13:
                                vis.step(23);
                                int result = vis.intResult;
                                // handler changes to 20 only after step(23) has returned, and
                                // nothing after that can throw. So a break from this case lands on
                                // 20, while a handled throw always resumes at 19.
                                handler = 20;
                                // The test reduces to result == 96: 96 jumps to 1, and any other
                                // value breaks to 20.
                                if (result != 93 && result == 96) {
                                    program_counter = 1;
                                    continue;
                                }
                                break;
                            case -12:
                                vis.step(19);
                                // A throw from opcodes 21 to 25 is handled, and control goes to
                                // handler.
                                throw (Throwable) vis.returnValue;
                            case -11:
                                program_counter = 27;
                                continue;
                            case -10:
                                program_counter = 29;
                                continue;
                            case -9:
                                // Zero jumps to 18, and any other value advances explicitly, with
                                // the same effect as a fall-through.
                                vis.step(12);
                                if (vis.intResult == 0) {
                                    program_counter = 18;
                                    continue;
                                }
                                program_counter = next;
                                continue;
                            case -8:
                                vis.intOperand = 1;
                                vis.step(10);
                                vis.step(11);
                                flagB = vis.intResult;
                                program_counter = next;
                                continue;
                            case -7:
                                vis.intOperand = flagA;
                                vis.step(7);
                                program_counter = next;
                                continue;
                            case -6:
                                vis.step(5);
                                // The only return.
                                return vis.intResult != 0;
                            case -5:
                                program_counter = 10;
                                continue;
                            case -4:
                                program_counter = 8;
                                continue;
                            case -3:
                                vis.intOperand = 1;
                                vis.step(10);
                                vis.step(40);
                                // As in the other checks, the cast requires returnValue to be an
                                // NxpNfcLib or null.
                                NxpNfcLib nfcLib = (NxpNfcLib) vis.returnValue;
                                vis.intOperand = NxpNfcLib.isInitialized() ? 1 : 0;
                                vis.step(7);
                                program_counter = next;
                                continue;
                            case -2:
                                vis.objectOperand = NxpNfcLib.getInstance();
                                vis.step(39);
                                program_counter = next;
                                continue;
                            case -1:
                                program_counter = 4;
                                continue;
                            default:
                                program_counter = next;
                                continue;
                        }
                    } catch (Throwable t) {
                        // Only failures in the guarded opcode range are handed to the program
                        if (next < 22 || next > 26) {
                            // Failures at opcodes 21 to 25, that is next 22 to 26, are handled.
                            // All others leave through the outer catch.
                            throw t;
                        }
                        vis.objectOperand = t;
                        // There is no jump inside the catch; the assignment after it sends control
                        // to handler.
                        vis.step(26);
                    }
                    program_counter = handler;
                }
            }
            // Reached only when the text split or the opcode conversion failed.
            Throwable targetException = failure.getCause();
            if (targetException != null) {
                throw targetException;
            }
            throw failure;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs the usual three stages. A throw at opcodes 22 to 26 is handed back to the program at
     * 20, and the program returns through case -6.
     */
    public static boolean checkInterface() {
        try {
            Interpreter vis = new Interpreter();
            Object[] res = new Object[1];
            byte[] table = stringData;
            byte b = (byte) table[8];
            // For example, b = 5 gives s = 5 | 606 = 607, and then a length of 607 & 509 = 93, so
            // the text has 94 characters.
            short s = (short) (b | 606);
            decodeString(b, s, (short) (s & 509), res);
            String programText = (String) res[0];
            byte b2 = (byte) table[81];
            decodeString(b2, (short) (b2 | 118), (short) b2, res);
            String separator = (String) res[0];
            Throwable failure;
            parse: {
                // Split the program text and turn every part into an opcode
                Object[] invokeResult;
                try {
                    Object[] args = new Object[]{separator};
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    Class<?> cls = Class.forName((String) res[0]);
                    decodeString((byte) table[1783], (short) 133, (short) table[3], res);
                    String methodMethodName = (String) res[0];
                    Class[] paramTypes = new Class[1];
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    paramTypes[0] = Class.forName((String) res[0]);
                    invokeResult = (Object[]) cls.getMethod(methodMethodName, paramTypes).invoke(programText, args);
                } catch (Throwable t) {
                    failure = t;
                    break parse;
                }
                int[] opcodes = new int[invokeResult.length];
                for (int i = 0; i < invokeResult.length; i++) {
                    Object invArg = invokeResult[i];
                    int value;
                    try {
                        Object[] args2 = new Object[]{invArg};
                        byte[] table2 = stringData;
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> numberClass = Class.forName((String) res[0]);
                        int key = offset;
                        decodeString(74, (short) (key + 3), (short) table2[11], res);
                        String parseMethodName = (String) res[0];
                        Class[] parseTypes = new Class[1];
                        decodeString((byte) table2[126], (short) 118, (short) table2[1686], res);
                        parseTypes[0] = Class.forName((String) res[0]);
                        Object parsed = numberClass.getMethod(parseMethodName, parseTypes).invoke(null, args2);
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> valueClass = Class.forName((String) res[0]);
                        decodeString((byte) (table2[126] - 1), (short) (key | 9), (short) table2[13], res);
                        value = ((Integer) valueClass.getMethod((String) res[0], (Class<?>[]) null).invoke(parsed, (Object[]) null)).intValue();
                    } catch (Throwable t) {
                        failure = t;
                        break parse;
                    }
                    opcodes[i] = value;
                }
                // Run the opcodes; negative results of step() select the branch
                int program_counter = 0;
                while (true) {
                    // Fixed before the step so that the range test in the catch refers to the
                    // opcode that failed.
                    int next = program_counter + 1;
                    try {
                        switch (vis.step(opcodes[program_counter])) {
                            case -14:
                                program_counter = 27;
                                continue;
                            case -13:
                                // The test below reduces to result == 71: 71 jumps to 21, and any
                                // other value jumps to 1. There is no fall-through from this case.
                                vis.step(23);
                                int result = vis.intResult;
                                if (result != 67 && result == 71) {
                                    program_counter = 21;
                                    continue;
                                }
                                program_counter = 1;
                                continue;
                            case -12:
                                vis.step(19);
                                // Whatever step(19) leaves must be a Throwable, or the cast fails.
                                // Either throwable goes through the same range test below.
                                throw (Throwable) vis.returnValue;
                            case -11:
                                program_counter = 28;
                                continue;
                            case -10:
                                program_counter = 30;
                                continue;
                            case -9:
                                // Zero jumps to 19, and any other value advances.
                                vis.step(12);
                                if (vis.intResult == 0) {
                                    program_counter = 19;
                                    continue;
                                }
                                break;
                            case -8:
                                vis.intOperand = 1;
                                vis.step(10);
                                vis.step(11);
                                flagB = vis.intResult;
                                break;
                            case -7:
                                vis.intOperand = flagA;
                                vis.step(7);
                                break;
                            case -6:
                                vis.step(5);
                                // The only return.
                                return vis.intResult != 0;
                            case -5:
                                program_counter = 10;
                                continue;
                            case -4:
                                program_counter = 8;
                                continue;
                            case -3:
                                vis.intOperand = 1;
                                vis.step(10);
                                vis.step(40);
                                NxpNfcLib nfcLib = (NxpNfcLib) vis.returnValue;
                                vis.intOperand = NxpNfcLib.isInitialized() ? 1 : 0;
                                vis.step(7);
                                break;
                            case -2:
                                vis.objectOperand = NxpNfcLib.getInstance();
                                vis.step(39);
                                break;
                            case -1:
                                program_counter = 4;
                                continue;
                            default:
                                break;
                        }
                        // Reached after a break or default, advancing by one.
                        program_counter = next;
                    } catch (Throwable t) {
                        // Only failures in the guarded opcode range are handed to the program
                        if (next < 23 || next > 27) {
                            // Opcodes 22 to 26, that is next 23 to 27, are handled. All other
                            // failures escape.
                            throw t;
                        }
                        // The throwable is passed to the program through step(26), and execution
                        // resumes at 20.
                        vis.objectOperand = t;
                        vis.step(26);
                        program_counter = 20;
                    }
                }
            }
            Throwable targetException = failure.getCause();
            if (targetException != null) {
                throw targetException;
            }
            throw failure;
        } catch (Throwable t) {
            // Every failure, including the one from the parse stage, is rethrown without being
            // declared.
            throw sneakyThrow(t);
        }
    }

    /**
     * This program adds two calls that feed an object's hashCode into step(7). Throws at opcodes
     * 19 to 23 are handed back to the program at 18.
     */
    public static boolean checkDefault() {
        try {
            Interpreter vis = new Interpreter();
            Object[] res = new Object[1];
            byte[] table = stringData;
            byte b = (byte) table[8];
            // The length is one more than table[0], and the index is table[8] OR 484.
            decodeString(b, (short) (b | 484), (short) (table[0] + 1), res);
            String programText = (String) res[0];
            byte b2 = (byte) table[81];
            decodeString(b2, (short) (b2 | 118), (short) b2, res);
            String separator = (String) res[0];
            Throwable failure;
            parse: {
                // Split the program text and turn every part into an opcode
                Object[] invokeResult;
                try {
                    Object[] args = new Object[]{separator};
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    Class<?> cls = Class.forName((String) res[0]);
                    decodeString((byte) table[1783], (short) 133, (short) table[3], res);
                    String methodMethodName = (String) res[0];
                    Class[] paramTypes = new Class[1];
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    paramTypes[0] = Class.forName((String) res[0]);
                    invokeResult = (Object[]) cls.getMethod(methodMethodName, paramTypes).invoke(programText, args);
                } catch (Throwable t) {
                    failure = t;
                    break parse;
                }
                int[] opcodes = new int[invokeResult.length];
                for (int i = 0; i < invokeResult.length; i++) {
                    Object invArg = invokeResult[i];
                    int value;
                    try {
                        Object[] args2 = new Object[]{invArg};
                        byte[] table2 = stringData;
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> numberClass = Class.forName((String) res[0]);
                        int key = offset;
                        decodeString(74, (short) (key + 3), (short) table2[11], res);
                        String parseMethodName = (String) res[0];
                        Class[] parseTypes = new Class[1];
                        decodeString((byte) table2[126], (short) 118, (short) table2[1686], res);
                        parseTypes[0] = Class.forName((String) res[0]);
                        Object parsed = numberClass.getMethod(parseMethodName, parseTypes).invoke(null, args2);
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> valueClass = Class.forName((String) res[0]);
                        decodeString((byte) (table2[126] - 1), (short) (key | 9), (short) table2[13], res);
                        value = ((Integer) valueClass.getMethod((String) res[0], (Class<?>[]) null).invoke(parsed, (Object[]) null)).intValue();
                    } catch (Throwable t) {
                        failure = t;
                        break parse;
                    }
                    opcodes[i] = value;
                }
                // Run the opcodes; negative results of step() select the branch
                int program_counter = 0;
                while (true) {
                    int next = program_counter + 1;
                    try {
                        // Plain jumps: -18, -16, -15, -11, -10, -5, -4 and -1 go to 35, 1, 34, 36,
                        // 38, 24, 9 and 4.
                        switch (vis.step(opcodes[program_counter])) {
                            case -18:
                                program_counter = 35;
                                continue;
                            case -17:
                                vis.step(23);
                                int result = vis.intResult;
                                // Reduces to result == 1: 1 jumps to 19, and any other value jumps
                                // to 7.
                                if (result != 0 && result == 1) {
                                    program_counter = 19;
                                    continue;
                                }
                                program_counter = 7;
                                continue;
                            case -16:
                                program_counter = 1;
                                continue;
                            case -15:
                                program_counter = 34;
                                continue;
                            case -14:
                                // Zero from step(12) jumps to 33, and any other value advances.
                                vis.step(12);
                                if (vis.intResult == 0) {
                                    program_counter = 33;
                                    continue;
                                }
                                break;
                            case -13:
                                vis.intOperand = 1;
                                vis.step(10);
                                vis.step(40);
                                // The operand is the hashCode of the object that step(40) returns.
                                // A null returnValue throws NullPointerException, which is handled
                                // only when this case runs at opcodes 19 to 23.
                                vis.intOperand = vis.returnValue.hashCode();
                                vis.step(7);
                                break;
                            case -12:
                                vis.step(19);
                                // Thrown after step(19). The range test in the catch decides
                                // whether the program sees it.
                                throw (Throwable) vis.returnValue;
                            case -11:
                                program_counter = 36;
                                continue;
                            case -10:
                                program_counter = 38;
                                continue;
                            case -9:
                                vis.step(12);
                                // Zero jumps to 17.
                                if (vis.intResult == 0) {
                                    program_counter = 17;
                                    continue;
                                }
                                break;
                            case -8:
                                vis.intOperand = 1;
                                vis.step(10);
                                vis.step(11);
                                flagB = vis.intResult;
                                break;
                            case -7:
                                vis.intOperand = flagA;
                                vis.step(7);
                                break;
                            case -6:
                                vis.step(5);
                                // The only return.
                                return vis.intResult != 0;
                            case -5:
                                program_counter = 24;
                                continue;
                            case -4:
                                program_counter = 9;
                                continue;
                            case -3:
                                vis.intOperand = 1;
                                vis.step(10);
                                vis.step(40);
                                NxpNfcLib nfcLib = (NxpNfcLib) vis.returnValue;
                                vis.intOperand = NxpNfcLib.isInitialized() ? 1 : 0;
                                vis.step(7);
                                break;
                            case -2:
                                vis.objectOperand = NxpNfcLib.getInstance();
                                vis.step(39);
                                break;
                            case -1:
                                program_counter = 4;
                                continue;
                            default:
                                break;
                        }
                        // Advances by one after a break or default.
                        program_counter = next;
                    } catch (Throwable t) {
                        // Only failures in the guarded opcode range are handed to the program
                        if (next < 20 || next > 24) {
                            // Opcodes 19 to 23, that is next 20 to 24, are handled.
                            throw t;
                        }
                        vis.objectOperand = t;
                        vis.step(26);
                        // Resumes at 18 after step(26) has received the throwable.
                        program_counter = 18;
                    }
                }
            }
            Throwable targetException = failure.getCause();
            if (targetException != null) {
                throw targetException;
            }
            throw failure;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Uses the same opcode conversion as the other checks. In its branch cases, case -14
     * overwrites next, and throws at opcodes 21 to 25 are handed back at 19.
     */
    public static boolean checkTransact() {
        try {
            Interpreter vis = new Interpreter();
            Object[] res = new Object[1];
            byte[] table = stringData;
            byte b = (byte) table[8];
            // The index is fixed at 390, and the length is 95, so the text has 96 characters.
            decodeString(b, (short) 390, 95, res);
            String programText = (String) res[0];
            byte b2 = (byte) table[81];
            decodeString(b2, (short) (b2 | 118), (short) b2, res);
            String separator = (String) res[0];
            Throwable failure;
            parse: {
                // Split the program text and turn every part into an opcode
                Object[] invokeResult;
                try {
                    Object[] args = new Object[]{separator};
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    Class<?> cls = Class.forName((String) res[0]);
                    decodeString((byte) table[1783], (short) 133, (short) table[3], res);
                    String methodMethodName = (String) res[0];
                    Class[] paramTypes = new Class[1];
                    decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                    paramTypes[0] = Class.forName((String) res[0]);
                    invokeResult = (Object[]) cls.getMethod(methodMethodName, paramTypes).invoke(programText, args);
                } catch (Throwable t) {
                    failure = t;
                    break parse;
                }
                int[] opcodes = new int[invokeResult.length];
                for (int i = 0; i < invokeResult.length; i++) {
                    Object invArg = invokeResult[i];
                    int value;
                    try {
                        Object[] args2 = new Object[]{invArg};
                        byte[] table2 = stringData;
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> numberClass = Class.forName((String) res[0]);
                        int key = offset;
                        decodeString(74, (short) (key + 3), (short) table2[11], res);
                        String parseMethodName = (String) res[0];
                        Class[] parseTypes = new Class[1];
                        decodeString((byte) table2[126], (short) 118, (short) table2[1686], res);
                        parseTypes[0] = Class.forName((String) res[0]);
                        Object parsed = numberClass.getMethod(parseMethodName, parseTypes).invoke(null, args2);
                        decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                        Class<?> valueClass = Class.forName((String) res[0]);
                        decodeString((byte) (table2[126] - 1), (short) (key | 9), (short) table2[13], res);
                        value = ((Integer) valueClass.getMethod((String) res[0], (Class<?>[]) null).invoke(parsed, (Object[]) null)).intValue();
                    } catch (Throwable t) {
                        failure = t;
                        break parse;
                    }
                    opcodes[i] = value;
                }
                // Run the opcodes; negative results of step() select the branch
                int program_counter = 0;
                while (true) {
                    // May be changed below by case -14, so the target reached after a break is not
                    // always program_counter + 1.
                    int next = program_counter + 1;
                    try {
                        switch (vis.step(opcodes[program_counter])) {
                            case -15:
                                program_counter = 26;
                                continue;
                            case -14:
                                vis.step(23);
                                int result = vis.intResult;
                                // Overwritten only after step(23) has returned, so a throw from
                                // step(23) is still range-tested with the original next. A break
                                // from this case continues at 20 through program_counter = next.
                                next = 20;
                                // Reduces to result == 27: 27 jumps to 1, and any other value
                                // breaks to 20.
                                if (result != 7 && result == 27) {
                                    program_counter = 1;
                                    continue;
                                }
                                break;
                            case -13:
                                vis.intOperand = 1;
                                vis.step(10);
                                vis.step(40);
                                // A null returnValue makes hashCode throw. That failure is handled
                                // only when it happens at opcodes 21 to 25.
                                vis.intOperand = vis.returnValue.hashCode();
                                vis.step(7);
                                break;
                            case -12:
                                vis.step(19);
                                throw (Throwable) vis.returnValue;
                            case -11:
                                program_counter = 27;
                                continue;
                            case -10:
                                program_counter = 29;
                                continue;
                            case -9:
                                vis.step(12);
                                // Zero jumps to 18, and any other value goes to next.
                                if (vis.intResult == 0) {
                                    program_counter = 18;
                                    continue;
                                }
                                program_counter = next;
                                continue;
                            case -8:
                                vis.intOperand = 1;
                                vis.step(10);
                                vis.step(11);
                                flagB = vis.intResult;
                                break;
                            case -7:
                                vis.intOperand = flagA;
                                vis.step(7);
                                break;
                            case -6:
                                vis.step(5);
                                // The only return.
                                return vis.intResult != 0;
                            case -5:
                                program_counter = 9;
                                continue;
                            case -4:
                                program_counter = 7;
                                continue;
                            case -3:
                                vis.intOperand = 1;
                                vis.step(10);
                                vis.step(40);
                                NxpNfcLib nfcLib = (NxpNfcLib) vis.returnValue;
                                vis.intOperand = NxpNfcLib.isInitialized() ? 1 : 0;
                                vis.step(7);
                                break;
                            case -2:
                                vis.objectOperand = NxpNfcLib.getInstance();
                                vis.step(39);
                                break;
                            case -1:
                                program_counter = 4;
                                continue;
                            default:
                                break;
                        }
                        program_counter = next;
                    } catch (Throwable t) {
                        // Only failures in the guarded opcode range are handed to the program
                        if (next < 22 || next > 26) {
                            // Opcodes 21 to 25, that is next 22 to 26, are handled.
                            throw t;
                        }
                        // Resumes at 19 after step(26) has received the throwable.
                        vis.objectOperand = t;
                        vis.step(26);
                        program_counter = 19;
                    }
                }
            }
            Throwable targetException = failure.getCause();
            if (targetException != null) {
                throw targetException;
            }
            throw failure;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The only check that holds the class lock while it runs, so two calls to it cannot interleave
     * their flagB writes; the other checks do not take this lock. This program has no NxpNfcLib
     * cases and returns through case -4.
     */
    public static boolean checkInterfaceState() {
        try {
            synchronized (NfcLibProxy.class) {
                Interpreter vis = new Interpreter();
                Object[] res = new Object[1];
                byte[] table = stringData;
                byte b = (byte) table[8];
                // Both arguments come from table[81]: the index is table[81] and the length is
                // table[81] | 118, mirroring the separator decode just below.
                decodeString(b, (short) table[81], (short) (table[81] | 118), res);
                String programText = (String) res[0];
                byte b2 = (byte) table[81];
                decodeString(b2, (short) (b2 | 118), (short) b2, res);
                String separator = (String) res[0];
                Throwable failure;
                parse: {
                    // Split the program text and turn every part into an opcode
                    Object[] invokeResult;
                    try {
                        Object[] args = new Object[]{separator};
                        decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                        Class<?> cls = Class.forName((String) res[0]);
                        decodeString((byte) table[1783], (short) 133, (short) table[3], res);
                        String methodMethodName = (String) res[0];
                        Class[] paramTypes = new Class[1];
                        decodeString((byte) table[126], (short) 118, (short) table[1686], res);
                        paramTypes[0] = Class.forName((String) res[0]);
                        invokeResult = (Object[]) cls.getMethod(methodMethodName, paramTypes).invoke(programText, args);
                    } catch (Throwable t) {
                        failure = t;
                        break parse;
                    }
                    int[] opcodes = new int[invokeResult.length];
                    for (int i = 0; i < invokeResult.length; i++) {
                        Object invArg = invokeResult[i];
                        int value;
                        try {
                            Object[] args2 = new Object[]{invArg};
                            byte[] table2 = stringData;
                            decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                            Class<?> numberClass = Class.forName((String) res[0]);
                            int key = offset;
                            decodeString(74, (short) (key + 3), (short) table2[11], res);
                            String parseMethodName = (String) res[0];
                            Class[] parseTypes = new Class[1];
                            decodeString((byte) table2[126], (short) 118, (short) table2[1686], res);
                            parseTypes[0] = Class.forName((String) res[0]);
                            Object parsed = numberClass.getMethod(parseMethodName, parseTypes).invoke(null, args2);
                            decodeString((byte) table2[126], (short) 137, (short) -table2[160], res);
                            Class<?> valueClass = Class.forName((String) res[0]);
                            decodeString((byte) (table2[126] - 1), (short) (key | 9), (short) table2[13], res);
                            value = ((Integer) valueClass.getMethod((String) res[0], (Class<?>[]) null).invoke(parsed, (Object[]) null)).intValue();
                        } catch (Throwable t) {
                            failure = t;
                            break parse;
                        }
                        opcodes[i] = value;
                    }
                    // Run the opcodes; negative results of step() select the branch
                    int program_counter = 0;
                    while (true) {
                        int next = program_counter + 1;
                        try {
                            // The step result is saved first, because program_counter is
                            // overwritten on the next line before the switch reads it.
                            int opcode = vis.step(opcodes[program_counter]);
                            // Default jump target unless a case sets another one
                            program_counter = 7;
                            switch (opcode) {
                                case -15:
                                    program_counter = 36;
                                    continue;
                                case -14:
                                    vis.step(23);
                                    // Only the result 35 changes the target, to 31. Any other
                                    // value keeps the preset 7, and there is no fall-through.
                                    if (vis.intResult == 35) {
                                        program_counter = 31;
                                    }
                                    continue;
                                case -13:
                                    vis.step(19);
                                    // With next fixed beforehand, a throw here from opcodes 31 to
                                    // 35 is handled below.
                                    throw (Throwable) vis.returnValue;
                                case -12:
                                    program_counter = 37;
                                    continue;
                                case -11:
                                    program_counter = 39;
                                    continue;
                                case -10:
                                    vis.step(12);
                                    // Zero jumps to 29, and any other value breaks and advances.
                                    if (vis.intResult == 0) {
                                        program_counter = 29;
                                        continue;
                                    }
                                    break;
                                case -9:
                                    program_counter = 1;
                                    continue;
                                case -8:
                                    program_counter = 18;
                                    continue;
                                case -7:
                                    vis.step(12);
                                    // Zero jumps to 17.
                                    if (vis.intResult == 0) {
                                        program_counter = 17;
                                        continue;
                                    }
                                    break;
                                case -6:
                                    vis.intOperand = 1;
                                    vis.step(10);
                                    vis.step(11);
                                    // This program's only flag write is to flagB, while it reads
                                    // flagA.
                                    flagB = vis.intResult;
                                    break;
                                case -5:
                                    vis.intOperand = flagA;
                                    vis.step(7);
                                    break;
                                case -4:
                                    vis.step(5);
                                    // The only return for this program.
                                    return vis.intResult != 0;
                                case -3:
                                    program_counter = 9;
                                    continue;
                                case -2:
                                    program_counter = 19;
                                    continue;
                                case -1:
                                    program_counter = 3;
                                    continue;
                                default:
                                    break;
                            }
                            // Cases that break override the preset 7 and advance by one.
                            program_counter = next;
                        } catch (Throwable t) {
                            // Only failures in the guarded opcode range are handed to the program
                            if (next < 32 || next > 36) {
                                // Opcodes 31 to 35, that is next 32 to 36, are handled. All others
                                // leave through the outer catch while the lock is released.
                                throw t;
                            }
                            vis.objectOperand = t;
                            vis.step(26);
                            // Resumes at 30 after step(26) has received the throwable.
                            program_counter = 30;
                        }
                    }
                }
                // Reached only from the parse stage, and still under the lock.
                Throwable targetException = failure.getCause();
                if (targetException != null) {
                    throw targetException;
                }
                throw failure;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static void reset() {
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each throw site, and after erasure the cast is not
        // checked, so the original throwable propagates with its own type. The declared return
        // type only lets callers write throw sneakyThrow(t); the method never returns normally.
        throw (T) thrown;
    }
}
