package o;

import com.google.zxing.Reader;
import com.journeyapps.barcodescanner.Decoder;

/**
 * A barcode decoder, as a DecodeHintsSource creates them; zxing-android-embedded's Decoder does
 * the decoding.
 */
public class BarcodeDecoder extends Decoder {
    public BarcodeDecoder(Reader reader) {
        super(reader);
    }
}
