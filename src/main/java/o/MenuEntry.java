package o;

/**
 * A menu entry that MenuUpdateListener is told about.
 */
public interface MenuEntry {
}
