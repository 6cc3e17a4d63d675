/*
 * Abstract BaseListener subclass with no members of its own, extended by SequencesKt.
 */
package sequence;

import t1.BaseListener;

public abstract class SequenceBase extends BaseListener {
    public SequenceBase() {
    }
}
