package com.ralvelor.nfc.tagwriter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads vCards from a stream and hands each contact to the parser's handler.
 */
public interface LoadCallback {
    void parse(InputStream in, VCardParser parser) throws IOException, ParseException;
}
