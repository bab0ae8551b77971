package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.toLiveData as publisherToLiveData
import org.reactivestreams.Publisher

/** The values of [publisher] as LiveData, subscribed while the LiveData is active. */
fun <T> toLiveData(publisher: Publisher<T>): LiveData<T> = publisher.publisherToLiveData()
