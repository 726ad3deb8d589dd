package res;

/**
 * Icons and backgrounds of the community screens. The like and save icons go by two names each.
 */
public final class PostIconResources {

    public static final int ic_like_filled = R.drawable.community_ic_like_filled;
    public static final int ic_like_outline = R.drawable.community_ic_like_outline;
    public static final int ic_save_filled = R.drawable.community_ic_save_filled;
    public static final int ic_save_outline = R.drawable.community_ic_save_outline;
    public static final int likeActive = R.drawable.community_ic_like_filled;
    public static final int likeInactive = R.drawable.community_ic_like_outline;
    public static final int saveActive = R.drawable.community_ic_save_filled;
    public static final int saveInactive = R.drawable.community_ic_save_outline;
    public static final int dialog_background = R.drawable.community_dialog_background;
}
