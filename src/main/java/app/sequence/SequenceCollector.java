/*
 * Collects a Kotlin Sequence by handing its iterator to the subclass's collectIterator.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.Unit;

import kotlin.sequences.Sequence;

public abstract class SequenceCollector {

    public abstract Object emit(Object value, Continuation completion);

    public final Object collect(Sequence source, Continuation completion) {
        final Object obj = collectIterator(source.iterator(), completion);
        // If collection suspends, the suspension marker is passed up unchanged. Any other result
        // is replaced by Unit, so callers never see collectIterator's own return value.
        if (obj == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    abstract public Object collectIterator(Iterator iterator, Continuation completion);
}
