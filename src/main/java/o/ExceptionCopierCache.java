package o;

/**
 * Abstract lookup that returns a Throwable-to-Throwable Mapper for an exception class.
 */
public abstract class ExceptionCopierCache {
    public abstract Mapper<Throwable, Throwable> copierFor(Class<? extends Throwable> cls);
}
