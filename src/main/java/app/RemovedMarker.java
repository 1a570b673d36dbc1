/*
 * Immutable holder for a LinkedListNode reference whose toString reads Removed[node].
 */
package app;

final class RemovedMarker {
    public final LinkedListNode ref;

    public RemovedMarker(LinkedListNode ref) {
        this.ref = ref;
    }

    @Override
    public final String toString() {
        return "Removed[" + this.ref + ']';
    }
}
