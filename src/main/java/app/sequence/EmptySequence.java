/*
 * Singleton sequence with no elements. take and drop return the same instance for any count, and
 * iteration ends at once.
 */
package app.sequence;

import java.util.Iterator;

import java.util.Collections;

import kotlin.sequences.Sequence;

final class EmptySequence implements Sequence, SliceableSequence {

    public static final EmptySequence INSTANCE = new EmptySequence();

    /**
     * The private constructor keeps INSTANCE the only object.
     */
    private EmptySequence() {

    }

    @Override
    public EmptySequence take(int n) {
        return EmptySequence.INSTANCE;
    }

    @Override
    public EmptySequence drop(int n) {
        return EmptySequence.INSTANCE;
    }

    @Override
    public Iterator iterator() {
        return Collections.emptyIterator();
    }
}
