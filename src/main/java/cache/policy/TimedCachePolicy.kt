/*
 * Builds a timed cache entry from a fetch result and reports it to the target as a success or an
 * error. The factory applies this timed policy only to successes not served from the memory cache
 * and defers to the default policy for everything else.
 */
package cache.policy

import entries.TimedEntry
import results.FetchError
import results.FetchResult
import results.FetchSuccess
import sources.LoadSource

class TimedCachePolicy(
    private val source: CacheTarget,
    private val fetchable: FetchResult,
    val durationMillis: Int,
    val enabled: Boolean,
) : CachePolicy {

    init {
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun execute() {
        // The fifth argument is true for errors and for successes that are not already cached.
        val entry = TimedEntry(
            source.request(),
            fetchable.response(),
            fetchable.options().size(),
            durationMillis,
            fetchable !is FetchSuccess || !fetchable.isCached(),
            enabled,
        )
        // Results that are neither a success nor an error produce no callback.
        when (fetchable) {
            is FetchSuccess -> source.onSuccess(entry)
            is FetchError -> source.onError(entry)
        }
    }

    data class Factory(
        private val durationMillis: Int = 100,
        private val enabled: Boolean = false,
    ) : CachePolicy.Factory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(source: CacheTarget, fetchable: FetchResult): CachePolicy =
            when {
                fetchable is FetchSuccess && fetchable.dataSource() != LoadSource.MEMORY_CACHE ->
                    TimedCachePolicy(source, fetchable, durationMillis, enabled)
                else -> CachePolicy.Factory.DEFAULT.create(source, fetchable)
            }
    }
}
