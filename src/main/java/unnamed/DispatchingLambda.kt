package unnamed

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkInfo
import app.messaging.ServiceRepository
import app.timeline.tracking.CommunityFile
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import com.quaranix.messenger.android.io.persistence.data.Attachment
import melmetor.WebChromeFileChooser
import transfer.FileTransferStatus
import transfer.TransferDone
import transfer.TransferFailed
import transfer.TransferIdle
import transfer.TransferProgress
import transfer.TransferQueued
import transfer.TransferStarting
import transfer.TransferStored

/**
 * Small steps run later; [kind] picks the body. 1: once the file chooser's permissions are answered,
 * an image picker opens from the fragment as request 1, with the camera beside it taking a new photo file
 * ([WebChromeFileChooser.createImageFile]); the fragment hands its result to
 * [WebChromeFileChooser.mFilePathCallback]; without the permissions or the fragment the WebView's
 * callback gets null at once, so the page can ask again. 11: a value of an attachment's state mediator
 * (a transfer state, the transfer work's infos, or the link of an external file) as a transfer state;
 * once the file is on the device (or opens by its link) the bound action runs on the attachment. 16: a profile
 * header's text from the contact's own profile fields under their translated labels (the profile model's header
 * chain): the contact's name, then a "label: value" line per field that has a value.
 */
class DispatchingLambda(private val kind: Int, private val first: Any?, private val second: Any?) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun invoke(input: Any?): Any? {
        if (kind == 11) {
            val state: FileTransferStatus? = when (input) {
                is FileTransferStatus -> input
                is String -> TransferDone
                is List<*> -> (input.lastOrNull() as WorkInfo?)?.let { info ->
                    when (info.state) {
                        WorkInfo.State.ENQUEUED, WorkInfo.State.BLOCKED -> TransferQueued
                        WorkInfo.State.RUNNING -> info.progress.getInt(ServiceRepository.KEY_PROGRESS, -1)
                            .let { if (it < 0) TransferStarting else TransferProgress(it) }
                        WorkInfo.State.SUCCEEDED -> TransferDone
                        WorkInfo.State.FAILED -> TransferFailed
                        WorkInfo.State.CANCELLED -> TransferIdle.NONE
                    }
                }
                else -> null
            }
            if (state == TransferDone || state == TransferStored) (first as (Any) -> Unit)(second as Attachment)
            return MutableLiveData<FileTransferStatus>().apply { if (state != null) value = state }
        }
        if (kind == 16) {
            val contact = first as CommunityFile
            val fields = (input as Map<String, String>?).orEmpty().filter((second as ContactDetailsViewModel).isValidEntry)
            return (listOfNotNull(contact.displayName) + fields.map { (label, value) -> "$label: $value" }).joinToString("\n")
        }
        if (kind == 1) {
            val chooser = first as WebChromeFileChooser
            val callback = second as ValueCallback<Array<Uri>>
            val fragment = chooser.fragmentRef.get() as Fragment?
            if (fragment == null || (input as Map<String, Boolean>).containsValue(false)) {
                callback.onReceiveValue(null)
                return Unit
            }
            chooser.mFilePathCallback?.onReceiveValue(null)
            chooser.mFilePathCallback = callback
            val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
            // The camera is offered beside the picker when a photo file can be made; a result without data is that file.
            val photo = try { WebChromeFileChooser.createImageFile() } catch (e: java.io.IOException) { null }
            chooser.mCurrentPhotoPath = photo?.let { "file:" + it.absolutePath }
            val camera = photo?.let { Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, androidx.core.content.FileProvider.getUriForFile(fragment.requireContext(),
                    fragment.requireContext().packageName + ".fileprovider", it)) }
            fragment.startActivityForResult(Intent.createChooser(pick, null).apply { camera?.let { putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(it)) } }, 1)
        }
        return Unit
    }
}
