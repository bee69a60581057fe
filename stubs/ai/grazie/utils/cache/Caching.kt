// Replacement for the code engine's cache helpers, on Caffeine.
package ai.grazie.utils.cache

import com.github.benmanes.caffeine.cache.Caffeine
import java.util.concurrent.TimeUnit

class SuspendableCache<K : Any, V : Any>(size: Long, ttlMillis: Long) {
  private val cache = Caffeine.newBuilder().maximumSize(size).expireAfterWrite(ttlMillis, TimeUnit.MILLISECONDS).build<K, V>()

  suspend fun getOrPut(key: K, compute: suspend () -> V): V = cache.getIfPresent(key) ?: compute().also { cache.put(key, it) }
}

object Caching {
  fun <K : Any, V : Any> suspendable(size: Long, ttl: Long) = SuspendableCache<K, V>(size, ttl)
}
