package com.brivovia.videolib;

import app.photopreview.CollageActivity;

/**
 * The photo-collage template picker (registered as templatePhotoActivityClass): grid and shape
 * layouts from TemplatePagerFragment; a tap opens the photo collage editor
 * (collageEditorActivityClass) with one empty image model per cell.
 */
public class TemplatePhotoActivity extends CollageActivity {
}
