/*
 * Abstract pair of operations: test whether an object matches, and map an object to an e_2 array.
 */
package coroutines;

import pr.e_2;

public abstract class ElementMatcher {
    public abstract e_2[] elementsFor(Object obj);

    public abstract boolean matches(Object obj);
}
