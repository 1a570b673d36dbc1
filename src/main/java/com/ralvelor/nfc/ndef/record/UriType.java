package com.ralvelor.nfc.ndef.record;

/**
 * The kinds of link the URI editor offers, each with its own form.
 */
public enum UriType {
    GENERIC, HTTP, SMS, TELEPHONE, MAIL
}
