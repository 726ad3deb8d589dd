/*
 * Sequence that adds take and drop, each returning a Sequence for a count n.
 */
package app.sequence;

import kotlin.sequences.Sequence;

public interface SliceableSequence extends Sequence {

    Sequence take(int n);

    Sequence drop(int n);

}
