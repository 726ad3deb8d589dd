package app.shop.resources;

import java.io.File;

/**
 * Simple callback that receives a file.
 */
public interface FileCallback {
    /**
     * Has a single method, so a lambda can implement it.
     */
    void onFileReady(File file);
}
