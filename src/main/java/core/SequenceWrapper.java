package core;

import java.util.Iterator;

/**
 * An ElementSequence that hands out the iterator of the sequence it wraps.
 */
final class SequenceWrapper<T> implements ElementSequence<T> {
    private final ElementSequence<T> sequence;

    SequenceWrapper(ElementSequence<T> sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<T> iterator() {
        return sequence.iterator();
    }
}
