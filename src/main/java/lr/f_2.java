/*
 * Abstract collection whose final size() delegates to abstract b(), so subclasses supply the count
 * there.
 */
package lr;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class f_2 extends AbstractCollection implements Collection, zr.b_2
{
    protected f_2()
    {
    }

    public abstract int b();

    @Override
    public final int size()
    {
        return b();
    }
}
