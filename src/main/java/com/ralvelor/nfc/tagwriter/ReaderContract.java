package com.ralvelor.nfc.tagwriter;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Reads one object from JSON.
 */
public interface ReaderContract {
    Object read(JsonReader reader) throws IOException;
}
