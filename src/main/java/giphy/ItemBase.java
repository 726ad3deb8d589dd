/*
 * Empty abstract base type with no members of its own.
 */
package giphy;

public abstract class ItemBase {
}
