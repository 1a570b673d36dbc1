package o;

/**
 * Plain mutable holder of three public int fields, each starting at zero.
 */
public final class IntTriple {
    public int first;
    public int second;
    public int third;
}
