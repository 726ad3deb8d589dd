/*
 * Abstract subclass of a1_2 that declares no members of its own.
 */
package lr;

public abstract class x0_2 extends a1_2
{
}
