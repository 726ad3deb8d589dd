/*
 * Camera capture screen that reuses the base camera screen and hides its frame button when the
 * button exists in the layout.
 */
package com.brivovia.videocollage;

import android.view.View;

import app.camera.ui.BaseCameraActivity;

public class CaptureActivity extends BaseCameraActivity
{
	@Override
	protected void setupContentView()
	{
		super.setupContentView();		
		
		View v = findViewById(R.id.camera_frame_btn);
		if(v != null)
			v.setVisibility(View.INVISIBLE);
	}
}
