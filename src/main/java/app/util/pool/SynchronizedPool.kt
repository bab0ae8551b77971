/*
 * Makes an androidx SimplePool usable from several threads by running acquire and release under
 * one private lock.
 */
package app.util.pool

import androidx.core.util.Pools

class SynchronizedPool(maxPoolSize: Int) : Pools.SimplePool<Any>(maxPoolSize) {

    /**
     * One lock guards both operations, because SimplePool does no synchronization of its own.
     */
    private val lock = Any()

    override fun release(instance: Any): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }

    override fun acquire(): Any? {
        return synchronized(lock) {
            super.acquire()
        }
    }
}
