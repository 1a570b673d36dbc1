package com.ralvelor.nfc.tagwriter;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Reads the next field name and gives its index, -1 for a name it does not know.
 */
public interface FieldNameResolver {
    int readFieldIndex(JsonReader reader) throws IOException;
}
