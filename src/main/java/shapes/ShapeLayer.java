/*
 * Package-private abstract subclass of BaseShapeLayer that adds no members of its own.
 */
package shapes;

abstract class ShapeLayer extends BaseShapeLayer {
}
