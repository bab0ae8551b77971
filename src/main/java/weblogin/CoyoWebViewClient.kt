/*
 * Watches the headers of each request the login WebView makes, without changing how pages load. A
 * client-id header is saved to settings. A current-user header is compared with the saved user id,
 * and a different id wipes the previous account's local data before the new id is saved.
 */
package weblogin

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quaranix.messenger.android.feature.onboard.weblogin.WebLoginViewModel
import app.messaging.AttachmentRepository
import app.persistence.dao.ChannelDao3
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.persistence.CoyoDatabase

/**
 * Webview client to catch http requests and check if the logged in user has changed.
 */
class CoyoWebViewClient(
    private val sharedPrefsStorage: SharedPrefsStorage,
    private val coyoDatabase: CoyoDatabase,
    private val fileTransferManager: AttachmentRepository,
    private val syncMarkerDao: ChannelDao3,
) : WebViewClient() {

    /** The login page's view and its screen's model, set by the login screen. */
    var webView: WebView? = null
    lateinit var viewModel: WebLoginViewModel

    /**
     * Returning false lets the WebView load every navigation itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) = false

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) = false

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        request?.let { webResourceRequest ->
            webResourceRequest.requestHeaders.let {
                it["X-Coyo-Client-ID"]?.let {
                    sharedPrefsStorage.settings.getString("client_id", "").set(it) }
                // Runs for each request that carries the header, so a matching id just rewrites
                // the same value.
                it["X-Coyo-Current-User"]?.let { nextUserId ->
                    // if you request another account clear the whole database
                    if (nextUserId != sharedPrefsStorage.getUserId()) {
                        // Tables, cached permissions, both kinds of sync markers and pending
                        // attachment transfers are cleared before the new id is stored, so old
                        // sync state is not reused for the new account.
                        coyoDatabase.clearAllTables()
                        sharedPrefsStorage.clearGlobalPermissions()
                        sharedPrefsStorage.clearContactSyncMarkers()
                        sharedPrefsStorage.clearChannelSyncMarkers()
                        syncMarkerDao.clearMarkers()
                        fileTransferManager.cancelAllObservables()
                    }
                    sharedPrefsStorage.setUserId(nextUserId)
                }
            }
        }
        // Delegates to the base class, so the request goes ahead unmodified.
        return super.shouldInterceptRequest(view, request)
    }

}
