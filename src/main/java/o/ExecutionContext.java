package o;

/**
 * The context a Resumable runs in. Its parts are Elements, each found by its Key.
 */
public interface ExecutionContext {
    interface Key<E extends Element> {
    }

    interface Element {
    }
}
