/*
 * Abstracts anything that can hand out an iterator over its elements.
 */
package core;

import java.util.Iterator;

public interface ElementSequence<T> {
    Iterator<T> iterator();
}
