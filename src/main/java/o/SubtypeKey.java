/*
 * Context key for an element subtype that keeps the outermost base key and a mapper from a base
 * element to the subtype.
 */
package o;

public abstract class SubtypeKey<B extends ExecutionContext.Element, E extends B> implements ExecutionContext.Key<E> {
    public final ExecutionContext.Key<?> rootKey;
    public final Mapper<ExecutionContext.Element, E> successor;

    public SubtypeKey(ExecutionContext.Key<B> baseKey, Mapper<? super ExecutionContext.Element, ? extends E> mapper) {
        NullChecks.checkParameter(baseKey, "");
        NullChecks.checkParameter(mapper, "");
        ExecutionContext.Key<?> key = baseKey;
        this.successor = (Mapper<ExecutionContext.Element, E>) (Mapper) mapper;
        // Nested keys collapse to one root: a key built on a SubtypeKey copies that key's rootKey
        // instead of pointing at the intermediate key.
        this.rootKey = key instanceof SubtypeKey ? ((SubtypeKey) key).rootKey : key;
    }
}
