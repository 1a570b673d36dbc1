/*
 * Checks once, when the class loads, whether android.os.Build can be loaded, and caches the
 * result; isAndroid returns that cached flag.
 */
package o;

public final class AndroidDetector {
    private static final boolean supported;

    static {
        Object result;
        try {
            Outcome.Companion companion = Outcome.Companion;
            // When the class is absent, for example on a plain JVM, Class.forName throws, and the
            // catch block records a failed Outcome.
            result = Outcome.of(Class.forName("android.os.Build"));
        } catch (Throwable th) {
            Outcome.Companion companion = Outcome.Companion;
            NullChecks.checkParameter(th, "");
            result = Outcome.of(new Outcome.Failure(th));
        }
        supported = Outcome.isSuccess(result);
    }

    public static final boolean isAndroid() {
        return supported;
    }
}
