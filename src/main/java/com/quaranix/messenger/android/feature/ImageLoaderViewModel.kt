/*
 * Holds a PreviewManager and an untyped LiveData state for a screen to observe.
 */
package com.quaranix.messenger.android.feature

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.messaging.PreviewManager

class ImageLoaderViewModel(
    val previewManager: PreviewManager
) : ViewModel() {

    val state = MutableLiveData<Any>()
}
