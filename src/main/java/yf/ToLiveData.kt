package yf

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import data.Resource
import kotlinx.coroutines.flow.Flow

/** The flow's values as LiveData, collected while the LiveData is observed. */
fun <T> Flow<T>.toLiveData(): LiveData<T> = asLiveData()

/** A stored row as a loaded resource: SUCCESS with the row, SUCCESS_EMPTY while none is stored. */
fun <T> LiveData<T>.toLiveData(): LiveData<Resource<T>> =
    map { Resource(if (it == null) Resource.Status.SUCCESS_EMPTY else Resource.Status.SUCCESS, it) }
