/*
 * Wraps a delegate Resumable and controls where it resumes. resumeWith turns a failed outcome into
 * a FailedState. If the handler needs dispatch, it stores that state and hands itself to the
 * Dispatcher as a Runnable. Otherwise it runs the delegate on the current thread's TaskLoop. A
 * resume that happens inside an outer one is queued, and the outer resume drains the queue.
 * takeState hands the stored state out once.
 */
package o;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class DispatchedResumable<T> extends QueuedTask<T> implements StackFrame, Resumable<T> {
    public Resumable<T> delegate;
    public volatile Object _reusableCancellableContinuation;
    public Dispatcher handler;
    public Object state;
    public Object resultValue;

    @Override
    public final StackFrame callerFrame() {
        Resumable<T> resumable = this.delegate;
        // Returns the delegate as a StackFrame only when it is one, and null otherwise.
        return (StackFrame) (!(resumable instanceof StackFrame) ? null : resumable);
    }

    @Override
    public final Object takeState() {
        Object obj = this.state;
        DebugChecks.verify();
        // Resets to the undefined marker, so a second takeState call does not return the same
        // state again.
        this.state = Markers.undefined();
        return obj;
    }

    @Override
    public final Resumable<T> asResumable() {
        return this;
    }

    @Override
    public final void resumeWith(Object obj) {
        ExecutionContext context = this.delegate.context();
        Throwable exception = Outcome.exceptionOf(obj);
        // A failed outcome is wrapped in FailedState, and a successful value is stored as it is.
        Object newState = exception == null ? obj : new FailedState(exception);
        if (this.handler.needsDispatch()) {
            this.state = newState;
            this.resumeMode = 0;
            this.handler.dispatch(context, (Runnable) this);
            return;
        }
        DebugChecks.verify();
        TaskLoop loop = ThreadLoops.currentLoop();
        // useCount counts in steps of 2^32 (4294967296). A value at or above that means a resume
        // is already running on this thread's loop. For example, after the outer call adds 2^32, a
        // nested call sees 2^32 >= 2^32 and enqueues itself instead of recursing.
        if (loop.useCount >= 4294967296L) {
            this.state = newState;
            this.resumeMode = 0;
            QueuedTask task = this;
            TaskQueue queue = loop.queue;
            // The queue is created lazily on the first nested resume.
            if (queue == null) {
                TaskQueue newQueue = new TaskQueue<>();
                loop.queue = newQueue;
                queue = newQueue;
            }
            queue.add(task);
            return;
        }
        QueuedTask task2 = this;
        loop.useCount += 4294967296L;
        try {
            ExecutionContext context2 = this.delegate.context();
            Object obj2 = this.resultValue;
            // enter returns the previous thread context value, and the finally block restores it
            // even when the delegate throws.
            Object previous = ThreadContexts.enter(context2, obj2);
            try {
                this.delegate.resumeWith(obj);
                VoidValue unit = VoidValue.INSTANCE;
            } finally {
                ThreadContexts.restore(context2, previous);
            }
            // Drains the tasks that nested resumes queued, including any added while draining,
            // until the queue is empty.
            while (true) {
                TaskQueue queue2 = loop.queue;
                if (queue2 == null) {
                    break;
                }
                QueuedTask next = (QueuedTask) queue2.poll();
                if (next == null) {
                    break;
                }
                next.run();
            }
        } catch (Throwable th2) {
            // Failures from the delegate or from drained tasks go to handleFatalException. If that
            // also throws, the loop is still released before the rethrow.
            try {
                task2.handleFatalException(th2, null);
            } catch (Throwable th3) {
                loop.release();
                throw th3;
            }
        }
        loop.release();
    }

    @Override
    public final ExecutionContext context() {
        return this.delegate.context();
    }

    @Override
    public final void cancelResult(Object obj, Throwable th) {
        // Only CancellableResult values have their onCancel handler called with the cause; other
        // values are ignored.
        if (obj instanceof CancellableResult) {
            ((CancellableResult) obj).onCancel.handle(th);
        }
    }

    @Override
    public final StackTraceElement stackTraceElement() {
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DispatchedContinuation[");
        sb.append(this.handler);
        sb.append(", ");
        sb.append(DebugStrings.describe(this.delegate));
        sb.append(']');
        return sb.toString();
    }

    static {
        // Created only for its check that the field exists and can be updated reflectively.
        AtomicReferenceFieldUpdater.newUpdater(DispatchedResumable.class, Object.class, "_reusableCancellableContinuation");
    }
}
