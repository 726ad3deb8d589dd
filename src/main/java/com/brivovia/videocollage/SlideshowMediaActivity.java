package com.brivovia.videocollage;

import app.shop.resourceids.SlideshowActivity;

/**
 * Slideshow editor screen that receives picked slideshow photos; all behavior is inherited.
 */
public class SlideshowMediaActivity extends SlideshowActivity
{
	
}
