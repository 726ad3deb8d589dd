/*
 * e_2 extension with a fuse method that takes a context, a buffer size and an overflow policy;
 * FuseDefaults fills in a default for each argument flagged in defaultsMask and rejects a non-null
 * marker.
 */
package coroutines;

import ms.a_2;

import ns.e_2;

import pr.i_2;
import pr.j_2;

public interface Fusable extends e_2 {
    e_2 fuse(i_2 context, int bufferSize, a_2 onBufferOverflow);

    abstract class FuseDefaults {
        public static e_2 fuse(Fusable fusable, i_2 context, int bufferSize, a_2 onBufferOverflow, int defaultsMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
            }
            // Bit 1 selects j_2.g, bit 2 selects -3 and bit 4 selects SUSPEND; a mask of 6, for
            // example, keeps the context but passes -3 and SUSPEND.
            return fusable.fuse((defaultsMask & 1) != 0 ? j_2.g : context, (defaultsMask & 2) != 0 ? -3 : bufferSize, (defaultsMask & 4) != 0 ? a_2.SUSPEND : onBufferOverflow);
        }
    }
}
