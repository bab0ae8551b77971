/*
 * Answers a WebView's file-chooser request by asking for image-read and camera permissions through
 * a launcher registered on the fragment held weakly in fragmentRef. onShowFileChooser stores a
 * DispatchingLambda built from this client and the WebView's callback in afterPermissionCallback
 * before launching the request, so it is already set when the result callback runs.
 * createImageFile makes a uniquely named JPEG temp file in the public Pictures directory. The
 * photo path and path callback fields hold state between the request and its result.
 */
package melmetor

import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import callbacks.ResultCallback
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.DispatchingLambda

/**
 * The fragment is held weakly, so this client does not keep it alive; each use casts get() to
 * Fragment and handles null.
 */
class WebChromeFileChooser(fragment: WeakReference<*>) : WebChromeClient() {
    companion object {
        const val DEFAULT_MODE = 0

        @JvmStatic
        @Throws(IOException::class)
        fun createImageFile(): File {
            // The timestamp has one-second resolution, but createTempFile adds random characters,
            // so two calls in the same second still get different files.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val imageFileName = "JPEG_" + timeStamp + "_"
            val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            return File.createTempFile(imageFileName, ".jpg", storageDir)
        }
    }

    var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    var mCurrentPhotoPath: String? = null
    /**
     * This is set just before the permission request is launched; its star-projected type means
     * any caller must cast it before invoking it.
     */
    var afterPermissionCallback: Function1<*, *>? = null
    val fragmentRef: WeakReference<*> = fragment

    // Registered while the fragment is still reachable; null otherwise.
    val permissionLauncher: ActivityResultLauncher<Array<String>>? =
        (fragment.get() as Fragment?)?.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ResultCallback(this, 8))

    override fun onShowFileChooser(
        webview: WebView, filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        val afterRequest = DispatchingLambda(1, this, filePathCallback)

        // The permission request only goes out while the fragment is still reachable.
        if ((fragmentRef.get() as Fragment?) != null) {
            // From API 33 (TIRAMISU) on, image access uses READ_MEDIA_IMAGES instead of
            // READ_EXTERNAL_STORAGE; CAMERA is requested on every version.
            val requiredPermissions = arrayOf(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                },
                Manifest.permission.CAMERA
            )
            // Storing the follow-up before launch ensures it is present when the asynchronous
            // permission result arrives.
            afterPermissionCallback = afterRequest
            permissionLauncher?.launch(requiredPermissions)
        }

        // Returning true tells the WebView that the app takes charge of calling filePathCallback.
        return true
    }

    /** The web view's callback waiting for the picked files. */
    var filePathCallback: ValueCallback<Array<Uri>>?
        get() = mFilePathCallback
        set(value) { mFilePathCallback = value }

    /** The photo file made for a camera pick, used when the result carries no data. */
    val pendingPath: String? get() = mCurrentPhotoPath
}
