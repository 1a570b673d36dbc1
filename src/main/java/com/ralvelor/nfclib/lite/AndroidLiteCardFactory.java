package com.ralvelor.nfclib.lite;

public class AndroidLiteCardFactory extends LiteCardFactory
{
    /**
     * The package-private constructor limits creation to this package.
     */
    AndroidLiteCardFactory()
    {
    }
}
