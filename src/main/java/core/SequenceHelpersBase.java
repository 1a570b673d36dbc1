/*
 * Empty root of the sequence helper class chain, with no members.
 */
package core;

class SequenceHelpersBase {
    public SequenceHelpersBase() {
    }
}
