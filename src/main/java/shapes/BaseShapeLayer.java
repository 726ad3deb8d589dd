/*
 * Package-private abstract subclass of Layer that adds no members of its own.
 */
package shapes;

abstract class BaseShapeLayer extends Layer {
}
