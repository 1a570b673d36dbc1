package o;

import util.StackMachine;

/**
 * The stack machine that NfcLibProxy drives. util.StackMachine runs its opcodes under the same
 * numbers; this class hands it the operands and takes back its register and return value under
 * the names NfcLibProxy uses.
 */
public final class Interpreter {
    private final StackMachine machine = new StackMachine();

    public int intOperand;
    public int intResult;
    public Object objectOperand;
    public Object returnValue;

    /**
     * Runs one opcode. Returns 0 when the machine handles it, otherwise the opcode itself, which
     * the driver reads as a branch marker.
     */
    public int step(int opcode) {
        machine.operand = intOperand;
        machine.constant = objectOperand;
        int result = machine.execute(opcode);
        intResult = machine.register;
        returnValue = machine.returnValue;
        return result;
    }
}
