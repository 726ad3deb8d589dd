package com.brivovia.videolib;

/**
 * Registered as the photo preview screen (ClassRegistry.photoPreviewActivityClass); all behavior
 * comes from its base class.
 */
public class PhotoPreviewActivity extends app.photopreview.ObtatixPhotoPreviewActivity
{

}
