package com.ralvelor.nfc.tagwriter;

/**
 * Undoes the escaping of a vCard text value: \n (or \N) becomes a line break, and \, \; \\
 * become , ; \.
 */
public final class MediaSessionCompat$MediaSessionImplBase$MessageHandler {

    private MediaSessionCompat$MediaSessionImplBase$MessageHandler() {
    }

    public static String cancel(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                out.append(next == 'n' || next == 'N' ? '\n' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
