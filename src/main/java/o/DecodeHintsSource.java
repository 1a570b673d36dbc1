package o;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/**
 * Creates decoders from decode hints.
 */
public interface DecodeHintsSource {
    /**
     * Constructs a decoder with the given hints.
     */
    BarcodeDecoder createDecoder(Map<DecodeHintType, ?> hints);
}
