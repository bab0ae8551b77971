package helper

import com.quaranix.messenger.android.io.model.receive.AppResponse

/** What an apps list shows for one app. */
open class AdapterHelper {
    /** The app's display name; an app without one shows its key. */
    open fun title(app: AppResponse): String = app.displayName ?: app.key.orEmpty()
}
