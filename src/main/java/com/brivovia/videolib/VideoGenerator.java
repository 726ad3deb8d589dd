package com.brivovia.videolib;

import app.editor.VideoGeneratorActivity;

/**
 * The export screen: runs the video service named in the intent and shows its progress, then the
 * result.
 */
public class VideoGenerator extends VideoGeneratorActivity {
}
