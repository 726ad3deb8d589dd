/*
 * Maps editor type numbers to the ids of string-array resources that list the operation codes a
 * random pick may draw from. Each constant aliases the app.photopreview R array whose name ends in
 * the same suffix.
 */
package app.photopreview;

/**
 * The string arrays of operation codes a random pick may use, per editor type (see
 * RandomOpsActivity.getRandomOpsSet).
 */
public final class ArrayIds {
    /**
     * Only the types named by a field have an array: 1 to 7, 11, 21, 31 to 33, 41, 71 and 101. A
     * new type needs both a random_ops_type array resource and a field here, since these are
     * separate constants and not an indexed table.
     */
    public static final int randomOpsType1 = R.array.random_ops_type1;
    public static final int randomOpsType2 = R.array.random_ops_type2;
    public static final int randomOpsType3 = R.array.random_ops_type3;
    public static final int randomOpsType4 = R.array.random_ops_type4;
    public static final int randomOpsType5 = R.array.random_ops_type5;
    public static final int randomOpsType6 = R.array.random_ops_type6;
    public static final int randomOpsType7 = R.array.random_ops_type7;
    public static final int randomOpsType11 = R.array.random_ops_type11;
    public static final int randomOpsType21 = R.array.random_ops_type21;
    public static final int randomOpsType31 = R.array.random_ops_type31;
    public static final int randomOpsType32 = R.array.random_ops_type32;
    public static final int randomOpsType33 = R.array.random_ops_type33;
    public static final int randomOpsType41 = R.array.random_ops_type41;
    public static final int randomOpsType71 = R.array.random_ops_type71;
    public static final int randomOpsType101 = R.array.random_ops_type101;

    /**
     * The private constructor means the class is never instantiated; only its static ids are read.
     */
    private ArrayIds() {}
}
