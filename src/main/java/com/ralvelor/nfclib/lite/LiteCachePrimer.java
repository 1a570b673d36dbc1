package com.ralvelor.nfclib.lite;

import com.ralvelor.nfclib.interfaces.ICardLite;

final class LiteCachePrimer implements ICardLite
{
    /**
     * Runs once, when the class is first initialised.
     */
    static
    {
        prime();
        int i = 10 % 128;
        int j = 10 % 2;
    }

    static void prime()
    {
    }
}
