/*
 * Rethrows an AbortFlowException unless its g field is the very same object, by identity, as
 * owner.
 */
package coroutines;

import kotlinx.coroutines.flow.internal.AbortFlowException;

public abstract class FlowAbortUtil {
    public static final void checkOwner(AbortFlowException exception, Object owner) {
        if (exception.g != owner) {
            throw exception;
        }
    }
}
