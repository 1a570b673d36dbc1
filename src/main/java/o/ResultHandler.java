package o;

/**
 * Receives the result that FadeController holds.
 */
public interface ResultHandler {
}
