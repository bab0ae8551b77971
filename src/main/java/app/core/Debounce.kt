package app.core

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** Emits a value only once [millis] have passed without a newer one. */
fun <T> LiveData<T>.debounce(millis: Long): LiveData<T> = MediatorLiveData<T>().also { result ->
    val handler = Handler(Looper.getMainLooper())
    var pending: Runnable? = null
    result.addSource(this) { value ->
        pending?.let(handler::removeCallbacks)
        pending = Runnable { result.value = value }.also { handler.postDelayed(it, millis) }
    }
}
