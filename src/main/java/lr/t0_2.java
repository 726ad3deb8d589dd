/*
 * Package-private abstract subclass of s0_2 declaring no members of its own.
 */
package lr;

abstract class t0_2 extends s0_2
{
}
