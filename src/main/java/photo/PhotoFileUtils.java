package photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.base.ClassRegistry;
import app.media2.BitmapIO;
import model.CollageImageModel;

/**
 * Conversions between photo Uris and the image models the pickers and editors pass around.
 */
public final class PhotoFileUtils {

    private PhotoFileUtils() {
    }

    /** The Uris of models, in order; an empty array for null. */
    public static Uri[] toUris(List<CollageImageModel> models) {
        if (models == null) {
            return new Uri[0];
        }
        Uri[] uris = new Uri[models.size()];
        for (int i = 0; i < uris.length; i++) {
            uris[i] = models.get(i).uri;
        }
        return uris;
    }

    /** A one-model list for uri, as the editors take it in INTENT_IMAGE_MODELS. */
    public static List<CollageImageModel> getPhotoList(Uri uri) {
        List<CollageImageModel> list = new ArrayList<>();
        CollageImageModel model = new CollageImageModel();
        model.uri = uri;
        list.add(model);
        return list;
    }

    /** The photo's size in pixels, as "width x height" (photo preview's details). */
    public static String describe(Uri uri) {
        Point size = BitmapIO.getImageSize(uri);
        return size.x + " x " + size.y;
    }

    /** Opens the photo in the photo editor (photo preview's edit action). */
    public static void runAction(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, ClassRegistry.collageEditorActivityClass);
        intent.putParcelableArrayListExtra("INTENT_IMAGE_MODELS", new ArrayList<>(getPhotoList(uri)));
        activity.startActivity(intent);
    }
}
