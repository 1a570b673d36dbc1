/*
 * Combines ReaderContract and WriterContract into one interface that adds no members of its own.
 */
package com.ralvelor.nfc.tagwriter;

public interface MirrorParameterAdapterContract extends ReaderContract , WriterContract {
}
