/*
 * Abstract map whose final entrySet, keySet, size and values delegate to abstract b, c, d and e
 * respectively. Subclasses implement those four and cannot override the standard methods
 * themselves.
 */
package lr;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class h_2 extends AbstractMap implements Map, zr.e_2
{
    protected h_2()
    {
    }

    public abstract Set b();

    public abstract Set c();

    public abstract int d();

    public abstract Collection e();

    @Override
    public final Set entrySet()
    {
        return b();
    }

    @Override
    public final Set keySet()
    {
        return c();
    }

    @Override
    public final int size()
    {
        return d();
    }

    @Override
    public final Collection values()
    {
        return e();
    }
}
