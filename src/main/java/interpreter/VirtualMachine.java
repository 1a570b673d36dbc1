package interpreter;

import util.StackMachine;

/**
 * The stack machine that InterpretedChecks drives. util.StackMachine runs the operations; this
 * machine numbers them differently, as the table in execute shows. The constructor pushes the
 * inputs as the first objects, where a program reads them back (intOperand n, opcode 20, then
 * opcode 36 once per input). The programs are not in the project, so which of the two tests
 * (StackMachine 12: popped int is zero, 31: it is not) each test opcode makes is not known; they
 * are shared out between the two.
 */
public final class VirtualMachine {
    private final StackMachine machine = new StackMachine();

    public int intOperand;
    public int intResult;
    public Object objectOperand;
    public Object objectResult;

    public VirtualMachine(byte[] input) {
        push(input);
    }

    public VirtualMachine(byte[] first, byte[] second) {
        push(first);
        push(second);
    }

    private void push(Object value) {
        machine.constant = value;
        machine.execute(39);
    }

    /**
     * Runs one opcode. Returns 0 when the machine handles it, otherwise the opcode itself, which
     * the driver reads as a branch marker.
     */
    public int execute(int opcode) {
        int operation;
        switch (opcode) {
            case 5:
                operation = 31; // pop, intResult = 1 when the int is not zero
                break;
            case 12:
                operation = 19; // objectResult = top object
                break;
            case 18:
                operation = 7; // push intOperand
                break;
            case 20:
                operation = 10; // drop intOperand entries and read them from the first
                break;
            case 21:
                operation = 11; // intResult = next int read
                break;
            case 25:
                operation = 12; // pop, intResult = 1 when the int is zero
                break;
            case 28:
                operation = 31;
                break;
            case 30:
                operation = 23; // pop into intResult
                break;
            case 35:
                operation = 39; // push objectOperand
                break;
            case 36:
                operation = 40; // objectResult = next object read
                break;
            case 53:
                operation = 26; // restart the stack with objectOperand alone
                break;
            case 65:
                operation = 5; // intResult = top int
                break;
            case 85:
                operation = 12;
                break;
            default:
                return opcode;
        }
        machine.operand = intOperand;
        machine.constant = objectOperand;
        machine.execute(operation);
        intResult = machine.register;
        objectResult = machine.returnValue;
        return 0;
    }
}
