package support;

/** Decoder state holder. */
public class Counter {
    public int value;
}
