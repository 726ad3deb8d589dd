package app.sequence;

import java.util.Iterator;

import coroutines.Continuation;

import intrinsics.CoroutineIntrinsics;

import runtime.Unit;

public abstract class SequenceCollector {

    public abstract Object emit(Object value, Continuation completion);

    /**
     * When collection suspends, the marker is returned unchanged; any other result is replaced by
     * Unit.
     */
    public final Object collect(Sequence source, Continuation completion) {
        final Object obj = collectIterator(source.iterator(), completion);
        if (obj == CoroutineIntrinsics.coroutineSuspended()) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    abstract public Object collectIterator(Iterator iterator, Continuation completion);
}
