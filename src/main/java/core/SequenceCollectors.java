/*
 * Drains a sequence's iterator into a new ArrayList and returns what ListHelpers.normalize makes
 * of it; SequenceUtils inherits this helper.
 */
package core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SequenceCollectors extends SequenceFactoriesExt {
    public static final <T> List<T> toList(ElementSequence<? extends T> sequence) {
        Checks.checkParameter(sequence, "");
        Checks.checkParameter(sequence, "");
        Collection collection = (Collection) new ArrayList<>();
        Checks.checkParameter(sequence, "");
        Checks.checkParameter(collection, "");
        // Consumes the iterator once, so a sequence built by fromIterator is exhausted afterwards.
        Iterator<? extends T> iterator = sequence.iterator();
        while (iterator.hasNext()) {
            collection.add(iterator.next());
        }
        return ListHelpers.normalize((List) collection);
    }
}
