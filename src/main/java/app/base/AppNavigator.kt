package app.base

import android.app.Activity
import android.content.Intent
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.model.receive.AppResponse

/**
 * Opens the apps of a page or community: the kinds the app shows itself (FeedsViewModel.NATIVE_APP_KEYS)
 * on their own screen, every app by its web address.
 */
class AppNavigator(private val activity: Activity, private val prefs: SharedPrefsStorage?) {

    /** Opens [app] on the screen of its kind, with its id, its sender and (documents) its root folder. */
    fun openApp(app: AppResponse) {
        val screen = SCREENS[app.key] ?: return
        activity.startActivity(
            Intent().setClassName(activity, screen)
                .putExtra("appId", app.id)
                .putExtra("senderId", app.senderId)
                .putExtra("rootFolderId", app.rootFolderId)
                .putExtra("documentAppFolderName", app.displayName)
        )
    }

    /** The app's web address: https://domain/pages|workspaces/senderId/apps/key/slug (the id when it has no slug). */
    fun appUrl(app: AppResponse): String =
        "https://${prefs?.getDomain().orEmpty()}/${app.senderType}s/${app.senderId}/apps/${app.key}/${app.slug ?: app.id}"

    private companion object {
        val SCREENS = mapOf(
            "wiki" to "com.quaranix.messenger.android.feature.apps.wikis.WikiAppActivity",
            "file-library" to "com.quaranix.messenger.android.feature.apps.documents.DocumentsAppActivity",
        )
    }
}
