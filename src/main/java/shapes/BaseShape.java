/*
 * Public abstract subclass of ShapeLayer that adds no members of its own.
 */
package shapes;

public abstract class BaseShape extends ShapeLayer {
}
