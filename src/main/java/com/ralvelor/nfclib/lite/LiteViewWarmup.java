package com.ralvelor.nfclib.lite;

import android.view.ViewConfiguration;

import com.ralvelor.nfclib.interfaces.ICardLite;

final class LiteViewWarmup implements ICardLite
{
    /**
     * Runs once, when the class is first initialised, so loading the class needs android.view.
     */
    static
    {
        warmUp();
        // The returned value is discarded.
        ViewConfiguration.getMinimumFlingVelocity();
        int i = 1 % 128;
    }

    static void warmUp()
    {
    }
}
