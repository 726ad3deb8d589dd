/*
 * Subclass of y_2 whose F override returns true for a ChildCancelledException without further
 * handling and passes any other cause to the inherited y.
 */
package coroutines;

import kotlinx.coroutines.flow.internal.ChildCancelledException;

import pr.e_2;
import pr.i_2;

import ps.y_2;

final class ChildCancelHandler extends y_2 {
    public ChildCancelHandler(i_2 context, e_2 continuation) {
        super(context, continuation);
    }

    @Override
    public boolean F(Throwable cause) {
        if (cause instanceof ChildCancelledException) {
            return true;
        }
        return y(cause);
    }
}
