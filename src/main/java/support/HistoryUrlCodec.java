package support;

import android.util.Base64;

/**
 * The payload of a dataset link (http://.../tagwriter_history/<payload>): the version byte and the
 * NDEF message bytes, in URL-safe Base64.
 */
public final class HistoryUrlCodec {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private HistoryUrlCodec() {
    }

    public static String encode(byte[] payload) {
        return Base64.encodeToString(payload, FLAGS);
    }

    /** Returns null when the text is not such a payload. */
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, FLAGS);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
