/*
 * Creates the animated-image factory once by looking up its constructor through reflection and
 * passing in the bitmap, pool, retry and executor arguments, then returns that same cached
 * instance on every later call. Any failure during lookup or construction is swallowed, so the
 * result stays null and a later call tries again.
 */
package animation.factory

import bitmaps.BitmapFactory
import caches.MemoryPool
import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl
import com.facebook.imagepipeline.animated.factory.AnimatedFactory
import executors.TaskExecutorService
import java.util.concurrent.ExecutorService
import targets.TargetPool

object AnimatedFactoryProvider {
    private var factory: AnimatedFactory? = null

    /**
     * Set only once a non-null factory exists; after that, the arguments of later calls are
     * ignored.
     */
    private var loaded: Boolean = false

    @JvmStatic
    fun createAnimatedFactory(
        bitmapFactory: BitmapFactory?, targetPool: TargetPool?, pool: MemoryPool?, alwaysTranscode: Boolean, alwaysUploadWithMetrics: Boolean, maxRetries: Int, minSecondsBetweenRetries: Int, executorService: ExecutorService?
    ): AnimatedFactory? {
        if (!loaded) {
            try {
                // Throwables are caught so that a missing class or constructor yields null instead
                // of reaching the caller.
                factory = AnimatedFactoryV2Impl::class.java.getConstructor(
                    BitmapFactory::class.java,
                    TargetPool::class.java,
                    MemoryPool::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    TaskExecutorService::class.java
                ).newInstance(
                    bitmapFactory,
                    targetPool,
                    pool,
                    alwaysTranscode,
                    alwaysUploadWithMetrics,
                    maxRetries,
                    minSecondsBetweenRetries,
                    executorService
                ) as AnimatedFactory
            } catch (_: Throwable) {
            }

            if (factory != null) loaded = true
        }
        return factory
    }
}
