/*
 * Collage video screen, registered in ClassRegistry; all behavior is inherited.
 */
package com.brivovia.videocollage;

import base.ViewModelBase;

public class CollageVideoActivity extends ViewModelBase
{
	
}
