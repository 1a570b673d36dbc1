package o;

/**
 * Fades a view in and out; the Callback is told which fade runs.
 */
public interface Fader {
    interface Callback {
        void fadeIn();

        void fadeOut();

        void hide();
    }
}
