package o;

/**
 * A computation's outcome held as a plain Object: the value itself on success, or a Failure that
 * wraps the exception.
 */
public final class Outcome {
    public static final Companion Companion = new Companion();

    private Outcome() {
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static Object of(Object value) {
        return value;
    }

    public static boolean isSuccess(Object outcome) {
        return !(outcome instanceof Failure);
    }
}
