/*
 * Fills the thumbnail grid from ListUtils.createTextureSet and lets the host preset the selected
 * index.
 */
package video.ui;

import app.util.ListUtils;

public class MusicGridFragment extends ThumbnailGridFragment
{
    public void setSelected(int index)
    {
        selected = index;
    }
    
    @Override
    protected void loadItems()
    {
        ops = ListUtils.createTextureSet();
    }
}
