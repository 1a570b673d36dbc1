package com.ralvelor.nfc.ndef.record;

/**
 * Called by the link editors once their fields are filled and watched. The fields update
 * themselves through their watchers, so there is nothing left to redraw here.
 */
final class ViewHelper {
    private ViewHelper() {
    }

    static void refresh() {
    }
}
