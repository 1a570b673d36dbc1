/*
 * Implements Fader.Callback: fadeIn requests alpha 1, while fadeOut and hide request alpha 0, and
 * every request goes through the private setAlpha helper.
 */
package o;

public final class FadeController implements Fader.Callback {
    private ResultHandler resultHandler;
    private boolean hidden;
    private boolean pending;

    public interface Listener {
    }

    @Override
    public final void fadeIn() {
        setAlpha(1.0f);
    }

    @Override
    public final void fadeOut() {
        setAlpha(0.0f);
    }

    @Override
    public final void hide() {
        setAlpha(0.0f);
    }

    // Every branch throws a NullPointerException.
    private void setAlpha(float f) {
        if (f == 1.0f) {
            throw null;
        } else if (f == 0.0f) {
            throw null;
        } else {
            throw null;
        }
    }
}
