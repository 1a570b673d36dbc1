package com.ralvelor.nfc.tagwriter;

/**
 * The parameters of a vCard property, as a scribe receives them. The scribes in this package do not look into it.
 */
public final class getOrdering {
}
