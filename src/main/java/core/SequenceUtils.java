/*
 * Final entry point that inherits the sequence factory and collector helpers.
 */
package core;

public final class SequenceUtils extends SequenceCollectors {
}
