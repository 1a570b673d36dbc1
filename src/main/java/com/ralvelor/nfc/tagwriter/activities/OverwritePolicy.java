package com.ralvelor.nfc.tagwriter.activities;

/** The overwrite-confirmation setting as the tools screen reads it (TagWriterPreferences.getConfirmMode). */
public enum OverwritePolicy {
    ALWAYS, NEVER, ASK
}
