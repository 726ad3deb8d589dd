/*
 * Fills the thumbnail grid with the host BaseVideoUIActivity's operations list, which is fetched
 * during onCreate.
 */
package video.ui;

import host.BaseVideoUIActivity;

public class ClipThumbnailFragment extends ThumbnailGridFragment
{
    @Override
    protected void loadItems()
    {
        BaseVideoUIActivity activity = (BaseVideoUIActivity) getActivity();
        ops = activity.getOperations();
    }
}
