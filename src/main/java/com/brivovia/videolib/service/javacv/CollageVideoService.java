package com.brivovia.videolib.service.javacv;

import recording.VideoRecordService;

/**
 * The video collage export service the app registers (ClassRegistry.collageVideoServiceClass):
 * the FFmpeg pipeline of VideoRecordService as a concrete, startable Service.
 */
public class CollageVideoService extends VideoRecordService {
}
