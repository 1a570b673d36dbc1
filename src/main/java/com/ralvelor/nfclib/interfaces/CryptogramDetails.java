package com.ralvelor.nfclib.interfaces;

/**
 * Holds a native entry point; the library is loaded when the class is first initialised.
 */
public class CryptogramDetails
{
    static
    {
        // Runs before any native call; if the library cannot be loaded, class initialisation
        // fails.
        System.loadLibrary("ee484e");
    }

    /**
     * The private constructor leaves only static use.
     */
    private CryptogramDetails()
    {
    }

    public static native int s(int i);
}
