package app.res_ids;

public abstract class AttrIds {

    /**
     * The decimal value and its trailing hex comment are the same id, so edit both together.
     */
    public static final int attrColor = 2130772024/*0x7f010038*/;
    public static final int attrPadding = 2130772022/*0x7f010036*/;
    public static final int attrRadius = 2130771998/*0x7f01001e*/;
    public static final int attrTint = 2130772025/*0x7f010039*/;

}
