package com.brivovia.videolib.service.javacv;

import app.video2.EffectVideoService;

/**
 * The square video export service the app registers (ClassRegistry.squareMediaServiceClass): the GL
 * and MediaCodec pipeline of EffectVideoService as a concrete, startable Service.
 */
public class SquareMediaService extends EffectVideoService {
}
