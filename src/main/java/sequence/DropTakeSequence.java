/*
 * Sequence that can also produce a derived sequence through drop().
 */
package sequence;

public interface DropTakeSequence extends Sequence {
    Sequence drop();
}
