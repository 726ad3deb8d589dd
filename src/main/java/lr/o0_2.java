/*
 * Package-private interface combining Map with a_2, adding k(key) returning an Object.
 */
package lr;

import java.util.Map;

import zr.a_2;

interface o0_2 extends Map, a_2
{
    Object k(Object key);
}
