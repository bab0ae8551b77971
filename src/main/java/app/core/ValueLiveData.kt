package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** A LiveData holding this value. */
fun <T> T.toLiveData(): LiveData<T> = MutableLiveData(this)
