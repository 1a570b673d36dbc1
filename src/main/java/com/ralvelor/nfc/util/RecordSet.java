package com.ralvelor.nfc.util;

import android.content.Context;

/**
 * The records of the app's record types; the screens call init when they open so the record
 * code can reach the app's resources through the application context.
 */
public class RecordSet {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
