/*
 * Lets an implementation supply only readIndex, since the inherited readFieldIndex forwards to it
 * and both give the same index.
 */
package com.ralvelor.nfc.tagwriter;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * A FieldNameResolver under the name TagNameIndex implements.
 */
public interface JsonKeyIndex extends FieldNameResolver {
    int readIndex(JsonReader reader) throws IOException;

    @Override
    default int readFieldIndex(JsonReader reader) throws IOException {
        return readIndex(reader);
    }
}
