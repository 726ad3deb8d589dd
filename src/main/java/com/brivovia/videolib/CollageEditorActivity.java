package com.brivovia.videolib;

import app.photopreview.CollageBaseActivity;

/**
 * The photo collage editor (registered as collageEditorActivityClass): the helper follows
 * INTENT_COLLAGE_TYPE (1 grid, 2 free photos on a background, 3 shapes); save writes the image to
 * INTENT_OUT_PATH or the gallery.
 */
public class CollageEditorActivity extends CollageBaseActivity {
}
