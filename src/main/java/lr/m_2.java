/*
 * Abstract subclass of r_2 that declares no members of its own.
 */
package lr;

public abstract class m_2 extends r_2
{
}
