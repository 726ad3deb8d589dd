/*
 * Interface with a(element) returning an Object and b() returning an Iterator.
 */
package lr;

import java.util.Iterator;

public interface i0_2
{
    Object a(Object element);

    Iterator b();
}
