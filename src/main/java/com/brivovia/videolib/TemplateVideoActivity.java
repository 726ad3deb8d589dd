package com.brivovia.videolib;

import app.editor.CollageLaunchActivity;

/**
 * The video-collage template picker (registered as templateVideoActivityClass): grid and shape
 * layouts from TemplatePagerFragment; a tap opens the collage video editor.
 */
public class TemplateVideoActivity extends CollageLaunchActivity {
}
