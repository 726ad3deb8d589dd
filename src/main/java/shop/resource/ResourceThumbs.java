/*
 * Android view helpers for resource lists. One attaches a number badge to a view through the badge
 * library. The other sizes an ImageView relative to the screen width and loads a group's thumbnail
 * from its type's downloaded index folder.
 */
package shop.resource;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldalio.onlineshop.model.ResourceGroup;

import app.media2.FileUtils;

import java.io.File;

import imageloader.ImageLoader;

import badge.ImageRequestBuilder;

import badge.ImageRequestHelper;

public abstract class ResourceThumbs {

    public static ImageRequestBuilder attachBadge(Context context, View targetView, int count){
        ImageRequestBuilder builder = ImageRequestBuilder.of(context);
        builder.setNumber(count);
        builder.setShowNumber(true);
        ImageRequestHelper.attach(builder, targetView);

        return builder;
    }

    public static void loadThumbnail(ResourceGroup resourceGroup, ImageView mImageView, float widthScale, float heightScale) {
        String thumb = resourceGroup.getThumb();
        File thumbFile = FileUtils.getExternalFile("OnlineShop/", resourceGroup.getResourceType() + File.separator + "index", false);
        // thumb is a file name relative to OnlineShop/<type>/index, the folder that the type's
        // index download unpacks into.
        thumbFile = new File(thumbFile, thumb);

        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        // Width is a fraction of the screen width and height a fraction of that width; example: a
        // 1080 px screen with widthScale 0.5 and heightScale 1.5 gives 540 by 810.
        int width = (int) (mImageView.getContext().getResources().getDisplayMetrics().widthPixels * widthScale );
        params.width = width;
        params.height = (int) (width * heightScale);
        mImageView.setLayoutParams(params);
        // When the thumbnail is not on disk yet, the view is only resized and keeps its current
        // image.
        if (thumbFile.exists()) {
            ImageLoader.loadUri(mImageView.getContext(), Uri.fromFile(thumbFile), mImageView, null, 1000, 1000, 0);
        }
    }
}
