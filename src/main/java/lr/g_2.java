/*
 * Abstract list that routes final size() to abstract b() and final remove(int) to abstract
 * d(index), returning what d returns.
 */
package lr;

import java.util.AbstractList;
import java.util.List;

import zr.d_2;

public abstract class g_2 extends AbstractList implements List, d_2
{
    protected g_2()
    {
    }

    public abstract int b();

    public abstract Object d(int index);

    @Override
    public final Object remove(int index)
    {
        return d(index);
    }

    @Override
    public final int size()
    {
        return b();
    }
}
