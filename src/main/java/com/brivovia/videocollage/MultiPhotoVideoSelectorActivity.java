/*
 * Media selector that waits for CollageUtils.runWhenReady after images are picked and then
 * delivers them as its result.
 */
package com.brivovia.videocollage;

import java.util.List;

import base.ActivityViewModelBase;

import app.collage.CollageUtils;

public class MultiPhotoVideoSelectorActivity extends ActivityViewModelBase
{
	@Override
	protected void onImagesReady(final List images)
	{
		CollageUtils.runWhenReady(images, new Runnable()
		{
			public void run()
			{
				deliverResult(images);
			}
		});

	}
}
