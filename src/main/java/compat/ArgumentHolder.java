package compat;

/** Decoder state holder. */
public class ArgumentHolder {
    public int key;
    public int index;
}
