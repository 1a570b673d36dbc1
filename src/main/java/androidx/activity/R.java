package androidx.activity;

/**
 * String decoder helper of com.ralvelor.nfc.tagwriter.PlaybackStateCompat$Builder (not a resource
 * class): the table it prepares its input with is not in the project.
 */
public final class R {
    private R() {
    }

    public static char[] INotificationSideChannel$Default(long key, char[] data) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
