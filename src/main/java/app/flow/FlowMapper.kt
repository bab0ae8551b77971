package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * A store read turned into what its watcher acts on, picked by [kind]: 18 whether any row matched
 * (the read gives null when none did).
 */
class FlowMapper(private val flow: Flow<*>, private val kind: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) = flow.map { value ->
        when (kind) {
            18 -> value != null
            else -> throw IllegalArgumentException("No mapping $kind")
        }
    }.collect(collector)
}
