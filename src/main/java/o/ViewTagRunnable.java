/*
 * Runnable that stamps each given view with a fresh System.nanoTime reading under one tag id, then
 * sets another tag id to null on each view. An id of -1 skips that step. If both ids are equal,
 * the views end with a null tag.
 */
package o;

import android.view.View;

public final class ViewTagRunnable implements Runnable {
    public final ViewTagIds config;
    public final View[] views;

    @Override
    public final void run() {
        ViewTagIds config = this.config;
        View[] viewArr = this.views;
        if (config.timestampTag != -1) {
            for (View view : viewArr) {
                view.setTag(config.timestampTag, Long.valueOf(System.nanoTime()));
            }
        }
        if (config.clearedTag != -1) {
            for (View view2 : viewArr) {
                view2.setTag(config.clearedTag, null);
            }
        }
    }

    public ViewTagRunnable(ViewTagIds config, View[] viewArr) {
        this.config = config;
        this.views = viewArr;
    }
}
