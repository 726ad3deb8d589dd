/*
 * Abstract set whose final size() returns abstract b(), which subclasses implement instead.
 */
package lr;

import java.util.AbstractSet;
import java.util.Set;

public abstract class i_2 extends AbstractSet implements Set, zr.f_2
{
    protected i_2()
    {
    }

    public abstract int b();

    @Override
    public final int size()
    {
        return b();
    }
}
