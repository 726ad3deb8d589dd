/*
 * Abstract subclass of u0_2 that declares no members of its own.
 */
package lr;

public abstract class p0_2 extends u0_2
{
}
