package core;

import java.util.Collections;
import java.util.List;

/**
 * Helpers for the lists the sequence collectors return.
 */
final class ListHelpers {
    private ListHelpers() {
    }

    /**
     * An empty list becomes the shared empty list and a one-element list a singleton list; longer
     * lists are returned as they are.
     */
    static <T> List<T> normalize(List<T> list) {
        switch (list.size()) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(list.get(0));
            default:
                return list;
        }
    }
}
