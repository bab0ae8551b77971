/*
 * Lets callers merge another LiveData of ApiError lists into this mediator, handing each emitted
 * list to the given callback.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.globalsearch.Consumer

class ObservableMediatorLiveData : MediatorLiveData<MutableList<ApiError>>() {
    fun observeSource(source: LiveData<MutableList<ApiError>>, onChanged: Consumer<MutableList<ApiError>>) {
        this.addSource(source, onChanged)
    }
}
