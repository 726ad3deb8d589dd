/*
 * Loads promotions, serving a JSON copy cached in preferences for up to one hour and otherwise
 * calling the server. Successful responses overwrite the cached list and record the fetch time. A
 * failed or throwing request falls back to whatever list is cached, whatever its age. One shared
 * instance is created lazily from the application context.
 */
package com.aldalio.module.base.repository

import android.content.Context
import app.base.Prefs
import logging.Logger
import app.network.ApiClientFactory
import app.network.PromotionApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.aldalio.module.base.network.model.Promotion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository for fetching and caching promotions from the server
 */
class PromotionRepository( context: Context) {

    /**
     * Built once per repository, and because the repository is shared, once per process.
     */
    private val api: PromotionApi = ApiClientFactory.getApi(context)

    companion object {
        // Volatile makes the assigned instance visible to other threads that read it outside the
        // lock.
        @Volatile
        private var instance: PromotionRepository? = null

        fun getOrCreate(context: Context): PromotionRepository {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing callers from each
                // constructing an instance. The application context keeps the singleton from
                // holding an Activity.
                instance ?: PromotionRepository(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * Gets cached promotions from preferences
     */
    private fun loadCachedPromotions(): List<Promotion> {
        val prefs = Prefs.getInstance()
        // Missing preferences and a missing key both give an empty string, which yields an empty
        // list.
        val json = prefs?.getString("pref_promotions_json", "") ?: ""
        if (json.isEmpty()) return emptyList()
        return try {
            // TypeToken keeps the generic List of Promotion type, which Gson would otherwise lose
            // to erasure.
            val type = object : TypeToken<List<Promotion>>() {}.type
            // Gson returns null for JSON such as the literal null, so that case also becomes an
            // empty list.
            Gson().fromJson(json, type) ?: emptyList()
        } catch (e: Exception) {
            // Unparseable JSON is logged and treated as having no cache.
            Logger.e("PromotionRepository", "Error parsing cached promotions: ${e.message}")
            emptyList()
        }
    }

    /**
     * Saves promotions to cache
     */
    private fun writeCachedPromotions(promotions: List<Promotion>) {
        // Write failures are logged and swallowed, so a fetch still returns the fresh list.
        try {
            val json = Gson().toJson(promotions)
            val prefs = Prefs.getInstance()
            prefs?.setString("pref_promotions_json", json)
            Logger.d("PromotionRepository", "Saved ${promotions.size} promotions to cache")
        } catch (e: Exception) {
            Logger.e("PromotionRepository", "Error saving promotions: ${e.message}")
        }
    }

    /**
     * Fetches promotions from server or returns cached data
     * 
     * @param forceRefresh If true, always fetch from server
     */
    suspend fun fetchPromotions(
        forceRefresh: Boolean = false
    ): List<Promotion> = withContext(Dispatchers.IO) {
        val prefs = Prefs.getInstance()
        // Zero means no successful fetch has been recorded, which forces a server call.
        val lastFetchTime = prefs?.getLong("pref_last_fetch_time", 0L) ?: 0L
        val currentTime = System.currentTimeMillis()
        // Integer division counts whole hours. For example, 59 minutes is 3,540,000 / 3,600,000 =
        // 0, so the cache is still fresh, while 60 minutes gives 1 and the cache has expired. A
        // clock moved backwards gives a negative difference, which counts as fresh.
        val cacheExpired = (currentTime - lastFetchTime) / (60 * 60 * 1000) >= 1

        // Return cached data if available and not expired
        if (!forceRefresh && lastFetchTime > 0 && !cacheExpired) {
            // A fresh cache is returned even when it holds an empty list.
            val cached = loadCachedPromotions()
            Logger.d("PromotionRepository", "Using cached promotions: ${cached.size} items (fresh cache)")
            return@withContext cached
        }

        // Fetch from server
        return@withContext try {
            Logger.d("PromotionRepository", "Fetching promotions from server...")
            // The call blocks the thread, which is why the whole function runs on the IO
            // dispatcher.
            val response = api.fetchPromotions().execute()

            if (response.isSuccessful) {
                // A null body is treated as an empty list, which is then cached and timestamped
                // like any other result.
                val promotions = response.body() ?: emptyList()
                Logger.d("PromotionRepository", "Fetched ${promotions.size} promotions from server")

                // Cache the results
                writeCachedPromotions(promotions)
                // The timestamp is written only on success, so failed requests are retried on the
                // next call.
                Prefs.getInstance()?.setLong("pref_last_fetch_time", System.currentTimeMillis())

                promotions
            } else {
                Logger.e("PromotionRepository", "Failed to fetch promotions: ${response.code()}")
                loadCachedPromotions()
            }
        } catch (e: Exception) {
            Logger.e("PromotionRepository", "Error fetching promotions: ${e.message}")
            loadCachedPromotions()
        }
    }

    /**
     * Finds the first valid promotion
     */
    suspend fun findFirstValidPromotion(): Promotion? {
        // Uses the default non-forced fetch, so the result may come from cache. It returns null
        // when no promotion passes isValid.
        return fetchPromotions().firstOrNull { it.isValid() }
    }
}
