/*
 * Package-private abstract subclass of w_2 that declares no members of its own.
 */
package lr;

abstract class x_2 extends w_2
{
}
