package com.ralvelor.nfc.tagwriter;

import java.util.LinkedHashMap;

/**
 * The URI identifier codes of the NDEF URI record and the prefixes they stand for.
 */
public class UriFlags extends LinkedHashMap<Byte, String> {
}
