/*
 * Runs queued tasks on an underlying dispatcher with at most parallelism workers at a time.
 * dispatch queues a task and, when a slot is free, submits this object as a worker. run drains the
 * queue, and runningWorkers counts the active workers, changed under workerLock. Delay support
 * comes from the wrapped dispatcher when it offers it, otherwise from the default.
 */
package core;

public final class LimitedTaskDispatcher extends TaskDispatcher implements Runnable, DelaySupport {
    private final TaskDispatcher dispatcher;
    private final int parallelism;
    private final Object workerLock = new Object();
    private final DelaySupport delay;
    private final TaskQueue<Runnable> queue = new TaskQueue<>();
    private volatile int runningWorkers = 0;

    public LimitedTaskDispatcher(TaskDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        DelaySupport delaySupport = dispatcher instanceof DelaySupport ? (DelaySupport) dispatcher : null;
        this.delay = delaySupport == null ? DelayDefaults.defaultDelay() : delaySupport;
    }

    @Override // core.TaskDispatcher
    public final TaskDispatcher withParallelism(int i) {
        // Non-positive levels throw; a level at or above the current limit returns this wrapper,
        // and only a smaller one goes to the superclass.
        if (i <= 0) {
            throw new IllegalArgumentException(Checks.concat("Expected positive parallelism level, but got ", Integer.valueOf(i)).toString());
        } else if (i >= this.parallelism) {
            return this;
        } else {
            return super.withParallelism(i);
        }
    }

    @Override // core.TaskDispatcher
    public final void dispatch(TaskContext context, Runnable runnable) {
        this.queue.add(runnable);
        // The task is queued before the unlocked read of the volatile count, and tryAcquire
        // repeats the check under the lock so workers never exceed parallelism.
        if (this.runningWorkers >= this.parallelism || !tryAcquire()) {
            return;
        }
        this.dispatcher.dispatch(this, this);
    }

    private final boolean tryAcquire() {
        synchronized (this.workerLock) {
            if (this.runningWorkers >= this.parallelism) {
                return false;
            }
            this.runningWorkers++;
            return true;
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        while (true) {
            int i = 0;
            while (true) {
                Runnable task = this.queue.poll();
                if (task == null) {
                    // The decrement and the emptiness check share the lock with tryAcquire: a task
                    // queued after the check finds a free slot in dispatch, and one queued before
                    // it is seen here, so none is left waiting.
                    synchronized (this.workerLock) {
                        this.runningWorkers--;
                        long queueState = ((TaskQueueCore) this.queue._cur)._state;
                        // queue size is (tail - head) taken from the packed state
                        if (((int) ((queueState & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & queueState) & 0x3fffffff) == 0) {
                            return;
                        }
                        this.runningWorkers++;
                        WorkerState workerState = WorkerState.INSTANCE;
                        i = 0;
                    }
                } else {
                    try {
                        task.run();
                    } catch (Throwable th) {
                        // A failing task is reported and the worker goes on to the next one.
                        ExceptionHandling.handle((TaskContext) EmptyTaskContext.INSTANCE, th);
                    }
                    int i2 = i + 1;
                    // After the sixteenth task in a row, i2 is 16; if shouldDispatch is true the
                    // worker resubmits itself and returns while keeping its slot.
                    if (i2 >= 16 && this.dispatcher.shouldDispatch()) {
                        this.dispatcher.dispatch(this, this);
                        return;
                    }
                    i = i2;
                }
            }
        }
    }
}
