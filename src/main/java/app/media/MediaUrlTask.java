/*
 * Resolves a media item to a local GIF path off the main thread and hands the path to an activity
 * on the main thread, through doInBackground then onPostExecute.
 */
package app.media;

import android.os.AsyncTask;

import com.giphy.sdk.core.models.Media;

import app.audio.GifDownloader;

import host.BaseVideoUIActivity;

import java.lang.ref.WeakReference;

public class MediaUrlTask extends AsyncTask<Media,Void,String> {
    /**
     * Weak, so a pending task doesn't keep a closed activity alive; delivery is dropped once it is
     * cleared.
     */
    private final WeakReference<BaseVideoUIActivity> targetRef;

    public MediaUrlTask(BaseVideoUIActivity target) {
        targetRef = new WeakReference<>(target);
    }
    /**
     * Uses the first item only; no input or a failed download yields null.
     */
    protected String fetchUrl(Media... m) {
        if (m!=null&&m.length>0) try {
            return GifDownloader.getGifPath(m[0]);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Busy state ends before the path, possibly null, is added.
     */
    protected void deliverUrl(String result) {
        if (targetRef.get() != null){
            targetRef.get().onBusyFinished();
            targetRef.get().addMediaPath(result);
        }
    }

    @Override
    protected String doInBackground(Media... media) {
        return fetchUrl(media);
    }
    @Override
    protected void onPostExecute(String result) {
        deliverUrl(result);
    }
}
