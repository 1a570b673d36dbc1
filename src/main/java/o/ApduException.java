package o;

/**
 * An APDU that cannot be built from the given offset, length or data (Type 4 tag commands).
 */
public class ApduException extends RuntimeException {
    public ApduException(String message) {
        super(message);
    }
}
