package com.ralvelor.nfc.tagwriter.service;

/**
 * Events posted to TagServiceHub.
 */
public enum ServiceEvent {
    NOTIFY_TAG_DETECTED
}
