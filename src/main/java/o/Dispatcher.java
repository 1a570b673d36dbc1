/*
 * Abstract dispatcher that takes inputs with options and can be reset.
 */
package o;

public abstract class Dispatcher<I> {
    public abstract void dispatch(I input, DispatchOptions options);

    public abstract void reset();
}
