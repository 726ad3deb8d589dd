/*
 * True only when both sides are Dimension.Undefined, through data-class equality.
 */
package app.sizing

fun Size.isOriginal() = this == Size.ORIGINAL
