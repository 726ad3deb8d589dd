/*
 * Base class for a toggle icon that stays in a fixed position. The image comes from a file URI
 * built from ClassRegistry.label, switched to a "_cancel" variant when deselected, and zoom,
 * rotation and pan are disabled. computeScale makes the icon a quarter of the view wide and
 * offsets it to 20 units in from the positive x and y edges.
 */
package app.overlay;

import android.net.Uri;

import app.base.ClassRegistry;

public abstract class ToggleImageFilter extends TaggedImageFilter
{
    public ToggleImageFilter()
    {
        super(buildImageUri(true), 1, "123456789");
        zoomEnabled = false;
        rotatable = false;
        panEnabled = false;
    }

    private static Uri buildImageUri(boolean select)
    {
       return Uri.parse("file:///"+ ClassRegistry.label+(select?"":"_cancel")+".png");
    }

    public void updateImageUri(boolean select)
    {
        setUri(buildImageUri(select));
    }
    
   @Override
   protected void computeScale()
   {
       float ratio=getViewWidth()/4f;
       float ratio1 =ratio/ getContentWidth();
       setContentWidth(getContentWidth() * ratio1);
       setContentHeight(getContentHeight() * ratio1);
       scaleX =getContentWidth()/getViewWidth();
       scaleY = getContentHeight()/getViewHeight();
       // Example: a view 1080 wide gives content 270 wide and panX = 540 - 20 - 135 = 385.
       panX=getViewWidth()/2-20-getContentWidth()/2;
       panY=getViewHeight()/2-20-getContentHeight()/2;
   }
}
