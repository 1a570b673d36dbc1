/*
 * A mutable pair of int fields with no behaviour or validation.
 */
package app;

public final class IntPair {
    public int first;
    public int second;
}
