package o;

/**
 * Queue of pending operations; ResultHolder's Host obtains and delivers its Operation entries.
 */
final class OperationQueue {
    static final class Operation {
    }
}
