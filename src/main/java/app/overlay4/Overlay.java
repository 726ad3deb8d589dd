/*
 * Declares what the editor needs from a collage overlay that may hold video: a trim window of
 * start and end times with lengths derived from it, layer and cell position, alpha, load and
 * source state, rotate and flip actions, and applyTrim, which resyncs the shown frame against a
 * surface view.
 */
package app.overlay4;

import android.net.Uri;

import collage.base.BaseEditorGLSurfaceView;

public interface Overlay {

    boolean hasAudio();

    void rotateLeft();

    int getTrimLength();

    int getScaledLength();

    boolean isLoaded();

    int getCellIndex();

    void setLayer(int layer);

    void setIndex(int index);

    void flipHorizontal();

    int getDurationMs();

    double getDuration();

    float getAlpha();

    void flipVertical();

    String getCachedPath();

    void setEndTime(int endTime);

    int getEndTime();

    void setStartTime(int startTime);

    boolean hasSource();

    void rotateRight();

    void setAlpha(float alpha);

    int getScale();

    int getLayer();

    boolean isVideo();

    void setLoaded(boolean loaded);

    int getStartTime();

    void reset();

    void applyTrim(BaseEditorGLSurfaceView mGLSurfaceView);

    void setScale(int scale);

    Uri getVideoUri();

}
