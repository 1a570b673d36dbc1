package o;

/**
 * Reports whether an order is set, and separately its int value.
 */
public interface Ordered {
    boolean hasOrder();

    int order();
}
