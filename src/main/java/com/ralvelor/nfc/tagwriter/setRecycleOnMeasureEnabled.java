package com.ralvelor.nfc.tagwriter;

/**
 * NDEF reading and writing of a tag the bundled driver works on.
 */
public interface setRecycleOnMeasureEnabled {
    /**
     * Whether the tag holds an NDEF capability container.
     */
    boolean notify_4();

    create readNDEF();

    void writeNDEF(create message);
}
