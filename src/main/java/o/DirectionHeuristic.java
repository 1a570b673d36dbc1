package o;

/**
 * Decides whether a range of text (start, count) reads right to left.
 */
public interface DirectionHeuristic {
    boolean isRtl(CharSequence text, int start, int count);
}
