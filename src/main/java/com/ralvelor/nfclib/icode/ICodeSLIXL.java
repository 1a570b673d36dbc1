/*
 * Sets up an ICodeSLIXL card with 8 blocks of 4 bytes and forwards sendDataCommand unchanged to
 * the parent. Two static counters are updated before and after the call, but neither reaches the
 * command or changes the response. The static block runs an empty init method and platform queries
 * whose results are dropped.
 */
package com.ralvelor.nfclib.icode;

import android.view.ViewConfiguration;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

public class ICodeSLIXL extends ICodeLCommandBase implements IICodeSLIXL {

    private static int branchState = 1;
    private static int branchSeed;

    @Override
    public final byte[] sendDataCommand(byte b, byte b2, byte b3, byte b4, byte b5, byte[] data){

        // Both counters stay within 0..127 because of the % 128 updates. The response is returned
        // exactly as the parent produced it.
        branchSeed = (branchState + 51) % 128;
        byte[] response = super.sendDataCommand(b, b2, b3, b4, b5, data);
        branchState = (branchSeed + 37) % 128;

        return response;
    }
 static {
        initSlixL();
        ViewConfiguration.getDoubleTapTimeout();
        ViewConfiguration.getMinimumFlingVelocity();
        android.os.Process.getThreadPriority(0);
        int i1 = 124 % 128;
        int i2 = 124 % 2;
    }

    ICodeSLIXL(CustomModules module)
    {
        super(module);
        super.cardType = CardType.ICodeSLIXL;
        super.blockSize = 0x04;
        super.blockCount = 0x08;

    }

    static void initSlixL() {
    }

}
