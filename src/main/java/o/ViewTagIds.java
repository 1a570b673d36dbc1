package o;

/**
 * Tag ids that ViewTagRunnable sets on its views; -1 turns that pass off.
 */
public final class ViewTagIds {
    public int timestampTag;
    public int clearedTag;
}
