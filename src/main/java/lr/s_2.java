/*
 * Wraps an array as a fixed-size List backed by it, through Arrays.asList.
 */
package lr;

import java.util.Arrays;
import java.util.List;

abstract class s_2
{
    static List a(Object[] items)
    {
        return Arrays.asList(items);
    }
}
