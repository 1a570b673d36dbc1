/*
 * Adapts a single iterator to an ElementSequence and returns it inside a SequenceWrapper.
 */
package core;

import java.util.Iterator;

public class SequenceFactories extends SequenceHelpersCore {
    public static final <T> ElementSequence<T> fromIterator(Iterator<? extends T> it) {
        Checks.checkParameter(it, "");
        // Each iterator() call returns the same iterator object, so the resulting sequence can be
        // traversed only once.
        ElementSequence sequence = (ElementSequence) new ElementSequence<T>() {
            @Override // core.ElementSequence
            public final Iterator<T> iterator() {
                return (Iterator<T>) it;
            }
        };
        Checks.checkParameter(sequence, "");
        return (ElementSequence) new SequenceWrapper(sequence);
    }
}
