package core;

/**
 * Versions of the vCard format that a value belongs to.
 */
public enum FormatVersion {
    V2_1,
    V3_0
}
