package o;

/**
 * Mutable holder for one public int field, with no logic.
 */
public final class IconFlagsHolder {
    public int iconFlags;
}
