package app.base

import com.quaranix.messenger.android.io.model.receive.AppResponse

/** A screen listing apps: told which app the user tapped. */
interface FilePickerClick {
    fun onAppClicked(app: AppResponse)
}
