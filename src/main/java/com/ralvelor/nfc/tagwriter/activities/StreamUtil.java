package com.ralvelor.nfc.tagwriter.activities;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers of the screens. */
final class StreamUtil {

    private StreamUtil() {
    }

    /** Closes the stream, ignoring a null stream and any error on closing. */
    static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing to do: the stream was only read
            }
        }
    }
}
