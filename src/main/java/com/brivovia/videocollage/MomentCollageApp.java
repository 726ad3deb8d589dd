/*
 * Application setup that runs before any screen. It prepares storage, then fills ClassRegistry's
 * static fields with this app's concrete activities, generator and services, so shared code such
 * as HomeActivity's ClassRegistry lookups starts the right classes. It then loads the native media
 * libraries.
 */
package com.brivovia.videocollage;

import app.base.BaseApp;
import app.base.ClassRegistry;

import com.brivovia.videolib.CollageEditorActivity;
import com.brivovia.videolib.CommunityActivity;
import com.brivovia.videolib.OnlineShopActivity;
import com.brivovia.videolib.PhotoPreviewActivity;
import com.brivovia.videolib.SplashScreen;
import com.brivovia.videolib.TemplatePhotoActivity;
import com.brivovia.videolib.TemplateVideoActivity;
import com.brivovia.videolib.VideoGenerator;
import com.brivovia.videolib.service.javacv.CollageVideoService;
import com.brivovia.videolib.service.javacv.SlideshowMediaService;
import com.brivovia.videolib.service.javacv.SquareMediaService;

import app.generator.AppInitializer;

import app.ui2.BaseApplication;

public class MomentCollageApp extends BaseApplication
{

	@Override
	public void onCreate()
	{
		super.onCreate();

        AppInitializer.initStorage(BaseApp.getAppContext());

		// Every assignment here finishes before a screen can read the registry, because
		// Application.onCreate runs before any activity is created.
		ClassRegistry.wideLayout = true;
		ClassRegistry.label = "wm_video_collage";
		ClassRegistry.homeActivityClass = HomeActivity.class;
		ClassRegistry.mediaSelectorActivityClass = MultiPhotoVideoSelectorActivity.class;
		ClassRegistry.captureActivityClass = CaptureActivity.class;
		ClassRegistry.splashActivityClass = SplashScreen.class;
		ClassRegistry.shopActivityClass = OnlineShopActivity.class;
		ClassRegistry.communityActivityClass = CommunityActivity.class;
		ClassRegistry.designsActivityClass = DesignsActivity.class;
		ClassRegistry.templatePhotoActivityClass = TemplatePhotoActivity.class;
		
		ClassRegistry.collageEditorActivityClass = CollageEditorActivity.class;
		ClassRegistry.photoPreviewActivityClass = PhotoPreviewActivity.class;
		
		ClassRegistry.templateVideoActivityClass = TemplateVideoActivity.class;
		ClassRegistry.collageVideoActivityClass = CollageVideoActivity.class;
		ClassRegistry.slideshowActivityClass = SlideshowMediaActivity.class;
		ClassRegistry.squareMediaActivityClass = SquareMediaActivity.class;
		
		ClassRegistry.videoGeneratorClass = VideoGenerator.class;

		ClassRegistry.collageVideoServiceClass = CollageVideoService.class;
		ClassRegistry.slideshowServiceClass = SlideshowMediaService.class;
		ClassRegistry.squareMediaServiceClass = SquareMediaService.class;	

        ClassRegistry.obtatixActivityClass = ObtatixActivity.class;
        ClassRegistry.vidyfyActivityClass = VidyfyActivity.class;

        // The loads run in sequence inside one try, so one failure skips the rest.
        // UnsatisfiedLinkError is caught by name because it is an Error, not an Exception, and
        // startup carries on either way.
        try
        {
            System.loadLibrary("avutil");
            System.loadLibrary("avcodec");
            System.loadLibrary("avformat");
            System.loadLibrary("swscale");
            System.loadLibrary("swresample");
            System.loadLibrary("yuv");
            System.loadLibrary("ffmpeg");
        }
        catch(Exception | UnsatisfiedLinkError e)
        {
            e.printStackTrace();
        }
	}
}
