package com.ralvelor.nfc.tagwriter;

import ezvcard.util.GeoUri;

/**
 * Reads a geo: URI of a vCard place property.
 */
public final class isQwertyMode {

    private isQwertyMode() {
    }

    /**
     * Throws IllegalArgumentException when value is not a geo: URI.
     */
    public static GeoUri notify(String value) {
        return GeoUri.parse(value);
    }
}
