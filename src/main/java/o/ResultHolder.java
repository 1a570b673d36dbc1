/*
 * Holds a Host through which operations are obtained from given arguments and then delivered.
 */
package o;

final class ResultHolder {
    final Host callbacks;

    interface Host {
        void deliver(OperationQueue.Operation operation);

        OperationQueue.Operation obtain(int i, int i2, int i3, Object obj);
    }

    ResultHolder(Host host) {
        this.callbacks = host;
    }
}
