package util

import androidx.lifecycle.LiveData
import app.core.debounce

/** The values of [source], each passed on only once [millis] ms went by without a newer one. */
fun <T> debounced(source: LiveData<T>, millis: Long): LiveData<T> = source.debounce(millis)
