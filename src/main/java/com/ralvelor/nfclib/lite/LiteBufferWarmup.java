package com.ralvelor.nfclib.lite;

import com.ralvelor.nfclib.interfaces.ICardLite;

final class LiteBufferWarmup implements ICardLite
{
    /**
     * Runs once, when the class is first initialised.
     */
    static
    {
        prepare();
        int i = 102 % 128;
        int j = 102 % 2;
    }

    static void prepare()
    {
    }
}
