/*
 * Designs screen, registered in ClassRegistry; all behavior is inherited.
 */
package com.brivovia.videocollage;

import app.designs.BaseDesignsActivity;

public class DesignsActivity extends BaseDesignsActivity
{
	
}
