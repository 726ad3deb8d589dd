/*
 * Holds three fixed int ids as public constants and no other members.
 */
package onlineshop;

public abstract class ShopConstants {
    public static final int primaryId    = 2130903076;
    public static final int secondaryId  = 2130903078;
    public static final int tertiaryId   = 2130903087;
}
