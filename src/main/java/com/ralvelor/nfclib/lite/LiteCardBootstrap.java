package com.ralvelor.nfclib.lite;

import com.ralvelor.nfclib.interfaces.ICardLite;

final class LiteCardBootstrap implements ICardLite
{
    /**
     * Runs once, when the class is first initialised.
     */
    static
    {
        warmUp();
        int i = 122 % 128;
        int j = 122 % 2;
    }

    static void warmUp()
    {
    }
}
