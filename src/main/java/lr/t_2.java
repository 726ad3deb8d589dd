/*
 * Abstract subclass of d0_2 that declares no members of its own.
 */
package lr;

public abstract class t_2 extends d0_2
{
}
