/*
 * Keeps the output URIs of finished recordings. The recorder's output URI is appended whenever
 * status 4 arrives, and the most recent entry can be removed and its file deleted.
 */
package camera;

import android.content.Context;
import android.net.Uri;

import app.camera.callback.CameraListener;
import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordingCameraView extends CameraGlView {

	private final List videoPaths = new ArrayList();

    public RecordingCameraView(Context context, CameraListener cameraListener, StringBuilder stringBuilder) {
        super(context, cameraListener, stringBuilder);
    }

    public void deleteLastVideo() {
        // Needs at least one entry: on an empty list remove(-1) throws IndexOutOfBoundsException.
        // The URI's path is used as a local file path.
        Uri path = (Uri)this.videoPaths.remove(this.videoPaths.size() - 1);
        if (path != null) {
            File file = new File(path.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public List<Uri> getVideoPaths() {
        // Returns the live list, so the caller sees later additions and deletions.
        return videoPaths;
    }

    @Override
    public void onStatusChanged(int status) {
        if (status == 4) {
            Logger.debug("CameraGLSV", "recorder.getOutputPath() " + recorder.getOutputUri());
            // Added before forwarding, so onRecordChange already finds the new URI in
            // getVideoPaths.
            videoPaths.add(recorder.getOutputUri());
        }
        super.onStatusChanged(status);
    }
}
