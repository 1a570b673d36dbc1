package o;

import android.content.Context;

/**
 * Has a single abstract method, so it can be implemented with a lambda.
 */
public interface ContextAttachable {
    /**
     * Called with the context to attach to.
     */
    void attachTo(Context context);
}
