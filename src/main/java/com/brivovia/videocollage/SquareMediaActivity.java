package com.brivovia.videocollage;

import app.res.ids.VideoEditorActivity;

/**
 * Square video editor screen for picked videos and square drafts; all behavior is inherited.
 */
public class SquareMediaActivity extends VideoEditorActivity
{
	
}
