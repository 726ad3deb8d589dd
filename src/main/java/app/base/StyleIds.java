/*
 * Holds a single style resource id as a compile-time integer constant.
 */
package app.base;

public abstract class StyleIds {

    public static final int styleResId = 2132082700;
}
