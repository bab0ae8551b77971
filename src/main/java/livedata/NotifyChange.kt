package livedata

import androidx.lifecycle.MutableLiveData

/** Tells the observers of this signal that something changed. */
fun MutableLiveData<Unit>.notifyChange() {
    value = Unit
}
