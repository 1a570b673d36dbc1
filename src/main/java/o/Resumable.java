package o;

/**
 * Something that is resumed with a result object and exposes its ExecutionContext.
 */
public interface Resumable<T> {
    ExecutionContext context();

    void resumeWith(Object obj);
}
