package com.ralvelor.nfc.tagwriter.service;

/**
 * Told when the saved history changed, so that a list showing it can reload.
 */
public interface HistoryChangeListener {
    void refreshHistory();
}
