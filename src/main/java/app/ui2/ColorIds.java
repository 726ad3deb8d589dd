package app.ui2;

public abstract class ColorIds {

    /**
     * Literal value rather than an R reference, so it must be kept in step with the built
     * resources by hand.
     */
    public static final int COLOR_ID = 2131099702;
}
