/*
 * Empty intermediate link between SequenceHelpersBase and SequenceFactories, adding no members.
 */
package core;

class SequenceHelpersCore extends SequenceHelpersBase {
    public SequenceHelpersCore() {
    }
}
