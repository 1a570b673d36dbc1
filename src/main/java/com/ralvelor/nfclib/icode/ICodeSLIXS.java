/*
 * Sets up an ICodeSLIXS card with 40 blocks of 4 bytes and forwards sendDataCommand and transceive
 * to the parent. Two static counters decide from their parity whether the response is returned or
 * an exception is thrown after the call. Each method updates the counter the other one reads, so
 * the order of calls affects the outcome.
 */
package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

public class ICodeSLIXS extends ICodeSCommandBase implements IICodeSLIXS {

    private static int branchState = 1;
    private static int branchSeed;

    @Override
    public final byte[] sendDataCommand(byte b, byte b2, byte b3, byte b4, byte b5, byte[] data){
        byte[] response;
        int step = branchSeed + 5;
        branchState = step % 128;
        response = super.sendDataCommand(b, b2, b3, b4, b5, data);
        // The request has already gone to the parent before this check. For example, with
        // branchSeed at its default of 0, step is 5, which is odd, so no ArithmeticException is
        // thrown; next is then 103, also odd, so the response is returned.
        if (step % 2 == 0) {
            throw new ArithmeticException();
        }
        int next = branchSeed + 103;
        branchState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return response;
    }
    @Override
    public final byte[] transceive(int i, int i2, byte b){
        byte[] response;
        branchSeed = (branchState + 5) % 128;
        response = super.transceive(i, i2, b);
        // For example, with branchState at its initial 1, step is 124, which is even, so the
        // response is returned.
        int step = branchState + 123;
        branchSeed = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return response;
    }
    ICodeSLIXS(CustomModules module)
    {
        super(module);
        super.cardType = CardType.ICodeSLIXS;
        super.blockSize = 0x04;
        super.blockCount = 0x28;

    }
    static {
        initSlixS();
        android.os.Process.getElapsedCpuTime();
        int i = 66 % 128;
    }

    static void initSlixS() {
    }

}
