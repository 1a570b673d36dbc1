package com.ralvelor.nfc.tagwriter;

/**
 * A hand-written Gson type adapter that reads and writes fields by index.
 */
public interface GsonOptimizedAdapter extends ReaderContract, WriterContract {
}
