/*
 * Package-private abstract subclass of x_2 that adds no members of its own.
 */
package lr;

abstract class y_2 extends x_2
{
}
