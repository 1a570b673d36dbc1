package com.ralvelor.nfc.tagwriter.service;

import android.content.Context;

/**
 * The crash handler of the older history list: on a crash it removes the newest history entry,
 * as CustomExceptionHandler does, and passes the crash on to the handler it replaced.
 */
public class CrashHandler extends CustomExceptionHandler {

    public CrashHandler(Context context) {
        super(context);
    }

    public Thread.UncaughtExceptionHandler getPreviousHandler() {
        return getDefaultUEH();
    }
}
