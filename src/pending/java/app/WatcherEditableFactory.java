/*
 * Supplies one shared Editable.Factory. When the platform class DynamicLayout$ChangeWatcher can be
 * loaded, it builds WatcherSpannableBuilder editables around that class; otherwise it falls back
 * to the default factory. The lookup runs in the private constructor, which getInstance calls at
 * most once under double-checked locking on a volatile field.
 */
package app;

import android.text.Editable;

final class WatcherEditableFactory extends Editable.Factory {
    private static Class<?> watcherClass;
    private static volatile Editable.Factory instance;
    private static final Object lock = new Object();

    private WatcherEditableFactory() {
        try {
            // Passing false for initialization means the lookup does not run the class's static
            // initializers.
            watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, getClass().getClassLoader());
        } catch (Throwable ignored) {
            // Without the watcher class, plain editables are created.
        }
    }

    public static Editable.Factory getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WatcherEditableFactory();
                }
            }
        }
        return instance;
    }

    @Override // android.text.Editable.Factory
    public final Editable newEditable(CharSequence charSequence) {
        Class<?> cls = watcherClass;
        if (cls != null) {
            return new WatcherSpannableBuilder(cls, charSequence);
        }
        return super.newEditable(charSequence);
    }
}
