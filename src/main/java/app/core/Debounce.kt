package app.core

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import tasks.WorkTask

/** Emits a value only once [millis] have passed without a newer one. */
@Suppress("UNCHECKED_CAST")
fun <T> LiveData<T>.debounce(millis: Long): LiveData<T> = MediatorLiveData<Any?>().also { result ->
    val delayed = DelayedRunnable(Handler(Looper.getMainLooper()), WorkTask(result, this), millis)
    result.addSource(this) { delayed.invoke(it) }
} as LiveData<T>
