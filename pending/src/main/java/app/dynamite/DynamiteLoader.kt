/*
 * Obtains a class loader through a dedicated loader thread. getClassLoader caches what
 * fetchContextClassLoader returns, and fetchContextClassLoader caches the thread from
 * findOrCreateLoaderThread and reads that thread's context class loader. These methods are
 * synchronized on the object and store their results in volatile fields; a null result is not
 * stored, so the next call searches again. The object also carries small helpers for placeholder
 * lists, overflow-checked addition and building a database with a non-blank name.
 */
package app.dynamite

import android.content.Context
import android.os.Looper
import android.util.Log
import app.cache.DynamiteCache
import app.database.DatabaseBuilder

object DynamiteLoader {
    var loaderCache: DynamiteCache? = null

    @Synchronized fun getClassLoader(): ClassLoader? {
        if (loader == null) {
            loader = fetchContextClassLoader()
        }
        return loader
    }

    /**
     * Returns null without caching when no loader thread can be found or created; a
     * SecurityException while reading the context loader also yields null.
     */
    @Synchronized fun fetchContextClassLoader(): ClassLoader? {
        if (loaderThread == null) {
            loaderThread = findOrCreateLoaderThread()
            if (loaderThread == null) {
                return null
            }
        }
        val thread = loaderThread!!
        var contextLoader: ClassLoader? = null
        synchronized(thread) {
            try {
                contextLoader = thread.contextClassLoader
            } catch (e: SecurityException) {
                Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.message)
            }
        }
        return contextLoader
    }

    // Reuses the "GmsDynamite" thread of the "dynamiteLoader" group, or starts a new one there.
    @Synchronized fun findOrCreateLoaderThread(): Thread? {
        // The search starts from the main thread's group; enumerate also walks nested groups, and
        // a new group is made directly under the main group if none is named dynamiteLoader.
        val mainLooper = Looper.getMainLooper().thread
        val tg = mainLooper.threadGroup ?: return null
        var existing: Thread? = null
        // Locking on Void::class.java serializes this search with any other code that locks the
        // same class object, beyond this object's own lock.
        synchronized(Void::class.java) {
            try {
                val count = tg.activeGroupCount()
                val groups = arrayOfNulls<ThreadGroup>(count)
                tg.enumerate(groups)
                var targetGroup: ThreadGroup? = null
                for (threadGroup in groups) {
                    if ("dynamiteLoader" == threadGroup!!.name) {
                        targetGroup = threadGroup
                        break
                    }
                }
                if (targetGroup == null) {
                    targetGroup = ThreadGroup(tg, "dynamiteLoader")
                }
                val threadCount = targetGroup.activeCount()
                val threadArrays = arrayOfNulls<Thread>(threadCount)
                targetGroup.enumerate(threadArrays)
                for (th in threadArrays) {
                    if ("GmsDynamite" == th!!.name) {
                        existing = th
                        break
                    }
                }
                // A GmsDynamite thread already present is reused, so a new LoaderThread is started
                // only when none was found.
                if (existing != null) {
                    return existing
                }
                val newThread = LoaderThread(targetGroup)
                existing = newThread
                newThread.contextClassLoader = null
                newThread.start()
            } catch (ex: SecurityException) {
                Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + ex.message)
            }
        }
        return existing
    }

    /**
     * Writes size question marks separated by commas, e.g. size 3 gives "?,?,?"; a size of 0 or
     * less appends nothing.
     */
    fun appendPlaceholders(size: Int, builder: StringBuilder) {
        for (i in 0 until size) {
            builder.append("?")
            if (i < size - 1) {
                builder.append(",")
            }
        }
    }

    fun checkedAdd2(left: Int, right: Int): Int {
        // E.g. Int.MAX_VALUE + 1 wraps to Int.MIN_VALUE; both xors are then negative, so their and
        // is negative and it throws. Operands of opposite sign cannot overflow, and one xor stays
        // non-negative.
        val result = left + right
        // The sum overflowed if its sign differs from the signs of both operands.
        if ((result xor left) and (result xor right) < 0) {
            throw ArithmeticException("overflow: checkedAdd($left, $right)")
        }
        return result
    }

    fun databaseBuilder(
        context: Context, klass: Class<*>, string: String
    ): DatabaseBuilder {
        // Empty and whitespace-only names fail with IllegalArgumentException; context and klass
        // are passed on unchecked.
        require(
            !string.isBlank()
        ) { "Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder" }
        return DatabaseBuilder(context, klass, string)
    }

    /**
     * Set by getClassLoader once a non-null loader has been found.
     */
    @Volatile var loader: ClassLoader? = null

    @Volatile var loaderThread: Thread? = null
}
