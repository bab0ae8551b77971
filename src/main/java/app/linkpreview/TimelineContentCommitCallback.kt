/*
 * Adds media to the draft post from two routes: the result of a picker launch, and content that
 * the keyboard commits through the input connection. Both routes pass the content URI to
 * addAttachment with true as the first argument.
 */
package app.linkpreview

import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemActivity
import timber.log.Timber

class TimelineContentCommitCallback(val activity: CreateTimelineItemActivity) : InputConnectionCompat.OnCommitContentListener, ActivityResultCallback<Uri?>
{
  override fun onActivityResult(p0: Uri?)
  {
    // A null URI means the picker closed without a choice, so only a debug line is logged.
    p0?.let { uri ->
      activity.viewModel.addAttachment(true, uri)
    } ?: run {
      Timber.d("No media selected")
    }
  }

  override fun onCommitContent(
    inputContentInfo: InputContentInfoCompat,
    i: Int,
    bundle: Bundle?
  ): Boolean
  {
    return try
    {
      // Read permission is requested before the URI is handed on. Any failure here or below is
      // logged and returns false, which tells the keyboard the content was not taken.
      inputContentInfo.requestPermission()

      val image =
        inputContentInfo.contentUri

      activity.viewModel.addAttachment(true, image)

      true
    }
    catch (exception: Throwable)
    {
      Timber.e(exception)

      false
    }
  }
}
