/*
 * Fills one UriFlags map through chained put calls; build returns that same map, not a copy.
 */
package com.ralvelor.nfc.tagwriter;

/**
 * Builds a UriFlags table code by code.
 */
public final class PrefixTable {

    private final UriFlags flags = new UriFlags();

    private PrefixTable() {
    }

    public static PrefixTable create() {
        return new PrefixTable();
    }

    /**
     * A repeated code replaces its prefix but keeps its first place in the insertion order.
     */
    public PrefixTable put(Byte code, String prefix) {
        flags.put(code, prefix);
        return this;
    }

    public UriFlags build() {
        return flags;
    }
}
