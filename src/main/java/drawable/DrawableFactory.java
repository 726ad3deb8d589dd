/*
 * Builds animated drawables from decoded animated images. createDrawable accepts only
 * AnimatedDecodedImage and hands its image result to createRenderer. createRenderer combines a
 * frame store picked by decoderType, a bitmap frame renderer, and optional preparation strategies
 * into a FrameRenderingBackend. That backend is wrapped in a scheduled renderer driven by the
 * shared clock and scheduler. The ValueSupplier settings are read again on every createDrawable
 * call, so each drawable uses their values at that moment. The animated flag picks between two
 * drawable classes.
 */
package drawable;

import animated.AnimatedImage;
import animated.AnimatedImageResult;
import animated.AnimationBackend;

import animbitmap.AnimationBitmapFactory;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import animdrawable.AlternativeAnimatedDrawable;
import animdrawable.AnimatedDrawable;

import backend.AnimatedFrameCache;
import backend.BackendFactory;

import common.Checks;
import common.ValueSupplier;
import common.ValueSuppliers;

import factory.ImageDrawableFactory;

import frameinfo.AnimationInfo;
import frameinfo.BitmapFrameRenderer;

import framestore.CachingFrameStore;
import framestore.EmptyFrameStore;
import framestore.FrameCacheKey;
import framestore.SingleFrameStore;

import image.AnimatedDecodedImage;
import image.DecodedImage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import memcache.MemoryCache;

import platform.PlatformBitmapFactory;

import pool.BitmapPool;

import preparation.DefaultFramePreparer;
import preparation.FixedCountPreparationStrategy;
import preparation.FramePreparer;
import preparation.FrameSequencePreparationStrategy;
import preparation.PreparationStrategy;

import rendering.FrameRenderer;
import rendering.FrameRenderingBackend;
import rendering.FrameStore;

import scheduling.AnimationRenderer;
import scheduling.ScheduledRenderers;

import time.Clock;

/** Factory for creating animated drawables. */
public class DrawableFactory implements ImageDrawableFactory {
    /**
     * Fixed to the default flag rather than taken from the constructor; true yields
     * AlternativeAnimatedDrawable, false AnimatedDrawable.
     */
    private final ValueSupplier animated = ValueSuppliers.DEFAULT_FLAG;
    /**
     * Supplies an Integer: 1 and 2 select caching frame stores, 3 a single-frame store and any
     * other value an empty store; a null value throws when unboxed.
     */
    private final ValueSupplier decoderType;
    private final BackendFactory dataSource;
    private final Clock clock;
    /**
     * Boolean passed to the frame-sequence strategy; only read when useFrameSequence is true.
     */
    private final ValueSupplier preloadFrames;
    /**
     * Boolean read several times per drawable: for the frame renderer, to choose the
     * frame-sequence strategy, and for the backend.
     */
    private final ValueSupplier useFrameSequence;
    /**
     * maxWidth and maxHeight are Integer limits handed to AnimationBitmapFactory, only in
     * frame-sequence mode.
     */
    private final ValueSupplier maxWidth;
    private final ValueSupplier maxHeight;
    /**
     * Integer frame count; a value above 0 turns on fixed-count preparation and a background frame
     * preparer.
     */
    private final ValueSupplier frameCacheSize;
    /**
     * Boolean folded into each frame cache key alongside the image result's hash.
     */
    private final ValueSupplier cacheEnabled;
    private final ScheduledExecutorService scheduler;
    private final ExecutorService executor;
    private final BitmapPool pool;

    /**
     * One memory cache shared by every AnimatedFrameCache this factory creates.
     */
    private final MemoryCache frameCacheFactory;

    /**
     * Stores collaborators without checks; none of the suppliers are queried until a drawable is
     * built.
     */
    public DrawableFactory(
          BackendFactory dataSource,
      ScheduledExecutorService scheduler,
      ExecutorService executor,
      Clock clock,
      BitmapPool pool,
      MemoryCache frameCacheFactory,
            ValueSupplier decoderType,
            ValueSupplier frameCacheSize,
            ValueSupplier cacheEnabled,
            ValueSupplier useFrameSequence,
            ValueSupplier preloadFrames,
            ValueSupplier maxWidth,
            ValueSupplier maxHeight
    ) {

        this.dataSource = dataSource;
        this.scheduler = scheduler;
        this.executor = executor;
        this.clock = clock;
        this.pool = pool;
        this.frameCacheFactory = frameCacheFactory;
        this.decoderType = decoderType;
        this.frameCacheSize = frameCacheSize;
        this.cacheEnabled = cacheEnabled;
        this.useFrameSequence=useFrameSequence;
        this.maxWidth=maxWidth;
        this.preloadFrames=preloadFrames;
        this.maxHeight=maxHeight;

    }


    /**
     * The backend covers the whole image; a 320x240 image gives Rect(0, 0, 320, 240).
     */
    private AnimationBackend createBitmapSource(AnimatedImageResult continuousIterator) {
        final AnimatedImage codec = continuousIterator.getImage();
        Rect rect = new Rect(0, 0, codec.getWidth(), codec.getHeight());
        return dataSource.create(continuousIterator, rect);
    }

    private AnimatedFrameCache createFrameCache(AnimatedImageResult iterator) {
        // The key uses the image result's hashCode, so two results with equal hash codes and the
        // same cacheEnabled value produce equal keys in the shared memory cache.
        FrameCacheKey frameCacheStrategy = new FrameCacheKey(iterator.hashCode(), (Boolean) cacheEnabled.get());
        return new AnimatedFrameCache(frameCacheStrategy, frameCacheFactory);
    }

    private AnimationRenderer createRenderer(
          AnimatedImageResult continuousIterator,
             Bitmap.Config bitmapConfig,
          PlatformBitmapFactory platformBitmapFactory) {
        // The bitmap source is built first because the animation info, the frame renderer and the
        // backend all read from it.
        final AnimationBackend bitmapSource = createBitmapSource(continuousIterator);
        final AnimationInfo bitmapFrameCache = new AnimationInfo(bitmapSource);
        final FrameStore decoder = createFrameDecoder(continuousIterator);

        BitmapFrameRenderer bitmapFrameDecoder =
                new BitmapFrameRenderer(decoder, bitmapSource, (Boolean) useFrameSequence.get());

        Integer frameCacheCapacity = (Integer) frameCacheSize.get();
        PreparationStrategy bitmapFramePreparationStrategy = null;
        FramePreparer frameLoadingStrategy = null;
        // Capacity 0 or below leaves both the strategy and the preparer null, so the backend gets
        // no fixed-count preparation.
        if (frameCacheCapacity > 0) {
            bitmapFramePreparationStrategy = new FixedCountPreparationStrategy(frameCacheCapacity);
            frameLoadingStrategy = createFrameSink(bitmapFrameDecoder, bitmapConfig);
        }
        // Frame-sequence mode replaces any fixed-count strategy but keeps the frame preparer;
        // frameCacheSize 3 with this flag true gives a FrameSequencePreparationStrategy plus a
        // DefaultFramePreparer.
        if ((Boolean) useFrameSequence.get()) {
            bitmapFramePreparationStrategy =new FrameSequencePreparationStrategy(
                    continuousIterator.getSource(),
                    bitmapFrameCache,
                    bitmapFrameDecoder,
                    new AnimationBitmapFactory(pool, (Integer) maxWidth.get(), (Integer) maxHeight.get()),
                    (Boolean) preloadFrames.get());
        }

        return ScheduledRenderers.create(
                new FrameRenderingBackend(
                        pool,
                        decoder,
                        bitmapFrameCache,
                        bitmapFrameDecoder,
                        (Boolean) useFrameSequence.get(),
                        bitmapFramePreparationStrategy,
                        frameLoadingStrategy,
                        null
                      ),
                      clock,
                        scheduler);
    }

    private FrameStore createFrameDecoder(AnimatedImageResult continuousIterator) {
        FrameStore frameDecoder;
        // Example: decoderType 2 gives a CachingFrameStore built with false, 1 gives one built
        // with true, and 5 falls to the default EmptyFrameStore.
        switch ((Integer) decoderType.get()) {
            case 2:
                frameDecoder =
                        new CachingFrameStore(createFrameCache(continuousIterator), false);
                break;
            case 1: {
                final AnimatedFrameCache animatedFrameCache =
                        createFrameCache(continuousIterator);

                frameDecoder = new CachingFrameStore(animatedFrameCache, true);
                break;
            }

            case 3:
                frameDecoder = new SingleFrameStore();
                break;
            default:
                frameDecoder = new EmptyFrameStore();
        }
        return frameDecoder;
    }

    private FramePreparer createFrameSink(
            FrameRenderer redrawer, Bitmap.Config bitmapConfig) {
        // A null config arrives when the decoded image has no AnimatedImage; frames are then
        // prepared as ARGB_8888, four bytes per pixel with alpha.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // Frame preparation work is submitted to the shared executor and draws bitmaps from the
        // shared pool.
        return new DefaultFramePreparer(pool, redrawer, bitmapConfig, executor);
    }

    @Override
    public Drawable createDrawable(DecodedImage drawable) {
        // Non-animated images are declined with null, so callers can try another factory.
        if (!canCreate(drawable)) {
            return null;
        }

        AnimatedDecodedImage activeDrawable = (AnimatedDecodedImage) drawable;

        final AnimatedImage codec = activeDrawable.getAnimatedImage();
        // A missing codec leaves the config null, which createFrameSink replaces with ARGB_8888.
        Bitmap.Config bitmapConfig = codec != null ? codec.getBitmapConfig() : null;
        // An animated image without an image result is rejected here before any renderer parts are
        // built.
        AnimatedImageResult continuousIterator =
                (AnimatedImageResult) Checks.checkNotNull(activeDrawable.getImageResult());
        AnimationRenderer rendererBundle =
                createRenderer(
                        continuousIterator,
                        bitmapConfig,
                        null);

        // Both drawable types receive the same renderer; only the wrapping class differs.
        if ((Boolean) animated.get()) {
            return new AlternativeAnimatedDrawable(rendererBundle);
        }

        return new AnimatedDrawable(rendererBundle);
    }

    @Override
    public boolean canCreate(DecodedImage imageDrawable) {
        // Only AnimatedDecodedImage instances qualify; createDrawable relies on this check before
        // casting.
        return imageDrawable instanceof AnimatedDecodedImage;
    }
}
