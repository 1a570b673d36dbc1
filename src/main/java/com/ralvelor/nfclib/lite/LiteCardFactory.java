package com.ralvelor.nfclib.lite;

public class LiteCardFactory
{
    /**
     * Runs once, when the class is first initialised.
     */
    static
    {
        warmUp();
        int i = 66 % 128;
    }

    LiteCardFactory()
    {
    }

    /**
     * Empty, so the static block has no visible effect.
     */
    static void warmUp()
    {
    }
}
