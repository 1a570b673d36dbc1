/*
 * Interprets single integer opcodes against five parallel typed arrays that share one top index,
 * so each slot's value lives in whichever array the opcode last wrote. Callers set the public
 * fields operand and constant before the opcodes that read them, and they read register and
 * returnValue after the opcodes that write them. Opcode 10 sets readIndex, and opcodes 11, 40, 79
 * and 86 read upward from it, so opcode 10 must run before them. Object slots 9 to 14 act as fixed
 * locals that their own opcodes save and reload. Opcodes that are not handled are returned for the
 * caller to dispatch.
 */
package util;

/**
 * Small stack machine: each opcode works on the typed operand stacks and registers.
 */
public final class StackMachine {
    private final float[] floatStack;
    private final long[] longStack;
    private final Object[] objectStack;
    private final int[] intStack;
    /**
     * Index of the next free slot, shared by all five arrays, so the top value sits at stackTop -
     * 1.
     */
    private int stackTop;
    /**
     * Starts at -1, so running opcode 11, 40, 79 or 86 before opcode 10 reads index -1 and throws
     * ArrayIndexOutOfBoundsException.
     */
    private int readIndex;
    /**
     * Read only by opcode 80, which pushes it as a float.
     */
    private float floatRegister;
    /**
     * Written by opcode 86 from the long slot at readIndex.
     */
    private long longResult;
    /**
     * Written by opcode 79 from the float slot at readIndex.
     */
    private float floatResult;

    /**
     * Pushed by opcode 39 and placed in slot 0 by opcode 26.
     */
    public Object constant;
    /**
     * Receives the object that opcodes 19 and 40 take out of their slot.
     */
    public Object returnValue;
    /**
     * Pushed by opcode 7, and used by opcode 10 as the number of slots to drop.
     */
    public int operand;
    /**
     * Opcodes 12 and 31 store 1 or 0 here from a zero test, opcode 70 stores 1 for a null object,
     * and opcodes 5, 11 and 23 copy an int into it.
     */
    public int register;
    private final double[] doubleStack;

    /**
     * Each array gets 15 slots and no opcode checks bounds, so pushing past slot 14 or popping
     * below 0 throws ArrayIndexOutOfBoundsException.
     */
    public StackMachine() {
        this.intStack = new int[15];
        this.longStack = new long[15];
        this.floatStack = new float[15];
        this.doubleStack = new double[15];
        this.objectStack = new Object[15];

        this.stackTop = 0;
        this.readIndex = -1;
    }

    /**
     * Runs one opcode. Returns 0 when the opcode is handled, otherwise the opcode itself.
     */
    public final int execute(int instruction) {
        int tempInt;

        switch (instruction) {
            case 1:
                intStack[stackTop++] = 1;
                return 0;
            case 2:
                intStack[stackTop++] = 2;
                intStack[stackTop++] = 2;
                return 0;
            case 3:
                // Pops the divisor and leaves the remainder in the slot below. Java's % keeps the
                // dividend's sign, so -7 and 2 give -1, and a zero divisor throws
                // ArithmeticException.
                stackTop--;
                intStack[stackTop - 1] %= intStack[stackTop];
                return 0;
            case 4:
                // Pops one slot and nulls its object, so the array drops its reference.
                objectStack[--stackTop] = null;
                return 0;
            case 5:
                // Copies the int top into register without popping it.
                register = intStack[stackTop - 1];
                return 0;
            case 6:
                // Does nothing but still reports the opcode as handled.
                return 0;
            case 7:
                intStack[stackTop++] = operand;
                return 0;
            case 8:
                // Pushes a slot, adds 31 to the value below, then copies the sum up, so a top of
                // 10 becomes 41, 41. Opcodes 32, 45, 52, 61, 62, 90, 94 and 97 do the same with
                // their own constants.
                tempInt = stackTop++;
                intStack[tempInt] = 31;
                intStack[tempInt - 1] += 31;
                intStack[tempInt] = intStack[tempInt - 1];
                return 0;
            case 9:
                intStack[stackTop++] = 128;
                return 0;
            case 10:
                // Drops operand slots without clearing them and points readIndex at the first
                // dropped slot. With stackTop 6 and operand 2, both stackTop and readIndex become
                // 4, and later reads walk slots 4 and 5.
                stackTop -= operand;
                readIndex = stackTop;
                return 0;
            case 11:
                // Reads upward from readIndex and advances it on each call.
                register = intStack[readIndex++];
                return 0;
            case 12:
                stackTop--;
                // Pops the value and stores its logical negation: 1 for zero, 0 for anything else.
                register = intStack[stackTop] != 0 ? 0 : 1;
                return 0;
            case 13:
                intStack[stackTop++] = 2;
                // Pushes 2, folds it into the value below and pops, so the net effect is top %= 2,
                // turning 7 into 1. Opcode 17 does the same with 128.
                intStack[stackTop - 2] %= 2;
                stackTop--;
                return 0;
            case 14:
                intStack[stackTop++] = 25;
                return 0;
            case 15:
                stackTop--;
                // Pops the top and adds it to the slot below; int overflow wraps around.
                intStack[stackTop - 1] += intStack[stackTop];
                return 0;
            case 16:
                // Duplicates the int top.
                intStack[stackTop] = intStack[stackTop - 1];
                stackTop++;
                return 0;
            case 17:
                intStack[stackTop++] = 128;
                stackTop--;
                intStack[stackTop - 1] %= 128;
                return 0;
            case 18:
                intStack[stackTop++] = 2;
                return 0;
            case 19:
                tempInt = stackTop - 1;
                Object tempObject;
                // Moves the top object into returnValue and nulls its slot, but leaves stackTop
                // unchanged.
                tempObject = objectStack[tempInt];
                objectStack[tempInt] = null;
                returnValue = tempObject;
                return 0;
            case 20:
                intStack[stackTop++] = 97;
                return 0;
            case 21:
                intStack[stackTop++] = 0;
                return 0;
            case 22:
                stackTop--;
                // Divides the second value by the top, then also pops the slot holding the
                // quotient and nulls its object, so two slots are dropped. Opcodes 28 and 41
                // follow the same pattern with %.
                intStack[stackTop - 1] /= intStack[stackTop];
                objectStack[--stackTop] = null;
                return 0;
            case 23:
                // Pops the int top into register.
                register = intStack[--stackTop];
                return 0;
            case 24:
                intStack[stackTop++] = 84;
                return 0;
            case 25:
                intStack[stackTop++] = 35;
                return 0;
            case 26:
                // Nulls every object slot below the top, then resets the stack to a single slot
                // holding constant. The int, long and float slots keep their old values.
                for (int i = stackTop - 1; i >= 0; i--) objectStack[i] = null;
                stackTop = 1;
                objectStack[0] = constant;
                return 0;
            case 27:
                // Pushes a slot whose object is null.
                objectStack[stackTop++] = null;
                return 0;
            case 28:
                stackTop--;
                intStack[stackTop - 1] %= intStack[stackTop];
                objectStack[--stackTop] = null;
                return 0;
            case 29:
                intStack[stackTop++] = 43;
                stackTop--;
                // The net effect adds 43 to the top. Opcodes 46, 57, 59 and 98 do the same with
                // their own constants.
                intStack[stackTop - 1] += 43;
                return 0;
            case 30:
                // Duplicates the top, then pushes 128 above it, adding two slots.
                intStack[stackTop] = intStack[stackTop - 1];
                stackTop++;
                intStack[stackTop++] = 128;
                return 0;
            case 31:
                stackTop--;
                register = intStack[stackTop] == 0 ? 0 : 1;
                return 0;
            case 32:
                tempInt = stackTop++;
                intStack[tempInt] = 69;
                intStack[tempInt - 1] += 69;
                intStack[tempInt] = intStack[tempInt - 1];
                return 0;
            case 33:
                tempInt = stackTop;
                // Writes the sum of the top two ints into both slots, then pushes 128, so 3, 4
                // becomes 7, 7, 128. Opcode 48 does the same sum without the push.
                intStack[tempInt - 1] = intStack[tempInt - 2] += intStack[tempInt - 1];
                intStack[stackTop++] = 128;
                return 0;
            case 34:
                // Adds one new slot overall, holding 2 % 2, which is 0.
                intStack[stackTop++] = 2;
                intStack[stackTop++] = 2;
                stackTop--;
                intStack[stackTop - 1] %= 2;
                return 0;
            case 35:
                intStack[stackTop++] = 39;
                return 0;
            case 36:
                intStack[stackTop++] = 43;
                intStack[stackTop++] = 0;
                return 0;
            case 37:
                stackTop--;
                // Pops the divisor and divides the slot below, truncating toward zero, so -7 and 2
                // give -3.
                intStack[stackTop - 1] /= intStack[stackTop];
                return 0;
            case 38:
                intStack[stackTop++] = 0;
                return 0;
            case 39:
                objectStack[stackTop++] = constant;
                return 0;
            case 40:
                // Takes the object at readIndex into returnValue, nulls that slot and advances
                // readIndex.
                tempInt = readIndex++;
                tempObject = objectStack[tempInt];
                objectStack[tempInt] = null;
                returnValue = tempObject;
                return 0;
            case 41:
                intStack[stackTop++] = 2;
                intStack[stackTop - 2] %= 2;
                stackTop--;
                objectStack[--stackTop] = null;
                return 0;
            case 42:
                intStack[stackTop++] = 89;
                return 0;
            case 43:
                intStack[stackTop++] = 27;
                return 0;
            case 44:
                intStack[stackTop++] = 7;
                return 0;
            case 45:
                tempInt = stackTop++;
                intStack[tempInt] = 73;
                intStack[tempInt - 1] += 73;
                intStack[tempInt] = intStack[tempInt - 1];
                return 0;
            case 46:
                intStack[stackTop++] = 73;
                stackTop--;
                intStack[stackTop - 1] += 73;
                return 0;
            case 47:
                intStack[stackTop++] = 41;
                return 0;
            case 48:
                intStack[stackTop - 1] = intStack[stackTop - 2] += intStack[stackTop - 1];
                return 0;
            case 49:
                tempInt = stackTop;
                tempObject = objectStack[tempInt - 1];
                objectStack[tempInt - 1] = null;
                // Replaces the top object with the length of the int[] it holds, stored in the int
                // slot at the same position. Any other object type throws ClassCastException, and
                // null throws NullPointerException.
                intStack[tempInt - 1] = ((int[]) tempObject).length;
                return 0;
            case 50:
                intStack[stackTop++] = 67;
                return 0;
            case 51:
                intStack[stackTop++] = 71;
                return 0;
            case 52:
                tempInt = stackTop++;
                intStack[tempInt] = 101;
                intStack[tempInt - 1] += 101;
                intStack[tempInt] = intStack[tempInt - 1];
                return 0;
            case 53:
                intStack[stackTop++] = 91;
                return 0;
            case 54:
                intStack[stackTop++] = 0;
                stackTop--;
                intStack[stackTop - 1] /= 0;
                return 0;
            case 55:
                intStack[stackTop++] = 96;
                return 0;
            case 56:
                intStack[stackTop++] = 93;
                return 0;
            case 57:
                intStack[stackTop++] = 47;
                stackTop--;
                intStack[stackTop - 1] += 47;
                return 0;
            case 58:
                intStack[stackTop] = intStack[stackTop - 1];
                stackTop++;
                intStack[stackTop++] = 128;
                stackTop--;
                intStack[stackTop - 1] %= 128;
                return 0;
            case 59:
                intStack[stackTop++] = 67;
                stackTop--;
                intStack[stackTop - 1] += 67;
                return 0;
            case 60:
                intStack[stackTop++] = 17;
                return 0;
            case 61:
                tempInt = stackTop++;
                intStack[tempInt] = 65;
                intStack[tempInt - 1] += 65;
                intStack[tempInt] = intStack[tempInt - 1];
                return 0;
            case 62:
                tempInt = stackTop++;
                intStack[tempInt] = 35;
                intStack[tempInt - 1] += 35;
                intStack[tempInt] = intStack[tempInt - 1];
                return 0;
            case 63:
                intStack[stackTop++] = 79;
                return 0;
            case 64:
                // Pushes a copy of the object held in fixed slot 9.
                objectStack[stackTop++] = objectStack[9];
                return 0;
            case 65:
                intStack[stackTop++] = 29501;
                intStack[stackTop++] = 0;
                intStack[stackTop++] = 0;
                return 0;
            case 66:
                // Saves the top object into slot 10 and puts slot 9's object in its place, leaving
                // stackTop unchanged.
                tempObject = objectStack[stackTop - 1];
                objectStack[stackTop - 1] = null;
                objectStack[10] = tempObject;
                objectStack[stackTop - 1] = objectStack[9];
                return 0;
            case 67:
                objectStack[stackTop++] = objectStack[10];
                return 0;
            case 68:
                // Duplicates the top object.
                objectStack[stackTop] = objectStack[stackTop - 1];
                stackTop++;
                return 0;
            case 69:
                // Pops the top object into fixed slot 11. Opcodes 71, 82 and 88 do the same for
                // slots 12, 13 and 14, and opcodes 67, 72, 73, 83 and 89 push those slots back. A
                // stack that grows to slot 9 or beyond overwrites these locals.
                tempObject = objectStack[--stackTop];
                objectStack[stackTop] = null;
                objectStack[11] = tempObject;
                return 0;
            case 70:
                tempObject = objectStack[--stackTop];
                objectStack[stackTop] = null;
                // Pops an object and sets register to 1 when it is null, otherwise to 0.
                register = (tempObject != null ? 0 : 1);
                return 0;
            case 71:
                tempObject = objectStack[--stackTop];
                objectStack[stackTop] = null;
                objectStack[12] = tempObject;
                return 0;
            case 72:
                objectStack[stackTop++] = objectStack[11];
                return 0;
            case 73:
                objectStack[stackTop++] = objectStack[12];
                return 0;
            case 74:
                intStack[stackTop++] = 48;
                return 0;
            case 75:
                intStack[stackTop++] = 0;
                intStack[stackTop++] = 0;
                return 0;
            case 76:
                intStack[stackTop++] = 0;
                // Pushes int 0, then a copy of slot 12's object in the next slot.
                objectStack[stackTop++] = objectStack[12];
                return 0;
            case 77:
                intStack[stackTop++] = 31477;
                return 0;
            case 78:
                intStack[stackTop++] = 0;
                // Uses three slots: int 0 in the first and float 0 in each of the next two.
                floatStack[stackTop++] = 0.0f;
                floatStack[stackTop++] = 0.0f;
                return 0;
            case 79:
                // Reads the float at readIndex into floatResult and advances readIndex. Opcode 86
                // does the same for longs into longResult.
                floatResult = floatStack[readIndex++];
                return 0;
            case 80:
                floatStack[stackTop++] = floatRegister;
                return 0;
            case 81:
                tempInt = stackTop;
                // Replaces the float top with its sign as -1, 0 or 1, adds that to the int below
                // and pops, so int 5 under float -2.5 leaves 4. NaN fails both comparisons and
                // counts as -1.
                intStack[tempInt - 1] = (floatStack[tempInt - 1] > 0 ? 1 : (floatStack[tempInt - 1] == 0 ? 0 : -1));
                intStack[tempInt - 2] += intStack[stackTop - 1];
                floatStack[tempInt - 1] = 0;
                stackTop = tempInt - 1;
                return 0;
            case 82:
                tempObject = objectStack[--stackTop];
                objectStack[stackTop] = null;
                objectStack[13] = tempObject;
                return 0;
            case 83:
                objectStack[stackTop++] = objectStack[13];
                return 0;
            case 84:
                intStack[stackTop++] = 32117;
                return 0;
            case 85:
                // Pushes a long 0 into a new slot.
                longStack[stackTop++] = 0;
                return 0;
            case 86:
                longResult = longStack[readIndex++];
                return 0;
            case 87:
                stackTop--;
                // Pops the top and subtracts it from the slot below.
                intStack[stackTop - 1] -= intStack[stackTop];
                return 0;
            case 88:
                tempObject = objectStack[--stackTop];
                objectStack[stackTop] = null;
                objectStack[14] = tempObject;
                return 0;
            case 89:
                objectStack[stackTop++] = objectStack[14];
                return 0;
            case 90:
                tempInt = stackTop++;
                intStack[tempInt] = 57;
                intStack[tempInt - 1] += 57;
                intStack[tempInt] = intStack[tempInt - 1];
                return 0;
            case 91:
                intStack[stackTop++] = 5;
                intStack[stackTop++] = 2;
                return 0;
            case 92:
                stackTop--;
                // Pops a shift count and shifts the slot below right with zero fill. Java uses
                // only the low five bits of the count, so 33 shifts by 1.
                intStack[stackTop - 1] >>>= intStack[stackTop];
                return 0;
            case 93:
                intStack[stackTop++] = 105;
                return 0;
            case 94:
                tempInt = stackTop++;
                intStack[tempInt] = 109;
                intStack[tempInt - 1] += 109;
                intStack[tempInt] = intStack[tempInt - 1];
                return 0;
            case 95:
                intStack[stackTop++] = 51;
                return 0;
            case 96:
                intStack[stackTop++] = 59;
                return 0;
            case 97:
                tempInt = stackTop++;
                intStack[tempInt] = 29;
                intStack[tempInt - 1] += 29;
                intStack[tempInt] = intStack[tempInt - 1];
                return 0;
            case 98:
                intStack[stackTop++] = 51;
                stackTop--;
                intStack[stackTop - 1] += 51;
                return 0;
            default:
                // Any opcode not listed, including 0, comes back unchanged.
                return instruction;
        }
    }
}
