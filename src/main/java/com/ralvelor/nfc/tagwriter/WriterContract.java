package com.ralvelor.nfc.tagwriter;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes one object as JSON.
 */
public interface WriterContract {
    void write(JsonWriter writer, Object value) throws IOException;
}
