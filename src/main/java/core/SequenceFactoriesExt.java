/*
 * Empty link in the helper chain between SequenceFactories and SequenceCollectors.
 */
package core;

class SequenceFactoriesExt extends SequenceFactories {
    public SequenceFactoriesExt() {
    }
}
