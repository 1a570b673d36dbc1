package com.ralvelor.nfc.tagwriter;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes the field name that has the given index.
 */
public interface NameWriter {
    void writeName(JsonWriter writer, int index) throws IOException;
}
