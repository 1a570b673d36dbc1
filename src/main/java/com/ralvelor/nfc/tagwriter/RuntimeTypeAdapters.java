package com.ralvelor.nfc.tagwriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Picks the Gson adapter for a field's value: the one of its runtime class when there is a
 * value, else the one of the declared type.
 */
final class RuntimeTypeAdapters {

    private RuntimeTypeAdapters() {
    }

    @SuppressWarnings("unchecked")
    static TypeAdapter<Object> getAdapter(Gson gson, Class<?> declared, Object value) {
        Class<?> type = value != null ? value.getClass() : declared;
        return (TypeAdapter<Object>) gson.getAdapter(type);
    }
}
