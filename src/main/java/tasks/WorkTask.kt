package tasks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** A debounced LiveData's delayed hand-over: [result] takes [source]'s current value. */
class WorkTask(private val result: MediatorLiveData<Any?>, private val source: LiveData<*>) : Runnable {
    override fun run() {
        result.value = source.value
    }
}
