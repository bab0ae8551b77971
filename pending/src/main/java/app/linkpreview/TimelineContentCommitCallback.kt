package app.linkpreview

import android.net.Uri
import android.os.Bundle
import c3.c0_2
import com.quaranix.messenger.android.feature.home.timeline.createitem.CreateTimelineItemActivity
import hz.c_2
import n5.b_2
import g.b_2 as ContentCallback

class TimelineContentCommitCallback(val activity: CreateTimelineItemActivity) : b_2, ContentCallback
{
  override fun c(p0: Any?)
  {
    // A null result means nothing was picked, so it is logged and nothing is attached.
    p0?.let { uri ->
      activity.viewModel.attachMedia(true, uri as Uri)
    } ?: run {
      c_2.a.a("No media selected")
    }
  }

  override fun e(
    inputContentInfo: c0_2,
    i: Int,
    bundle: Bundle?
  ): Boolean
  {
    // Any failure is logged and the call returns false.
    return try
    {
      inputContentInfo.i()

      val image =
        inputContentInfo.h()

      activity.viewModel.attachMedia(true, image)

      true
    }
    catch (exception: Throwable)
    {
      c_2.a.m(exception)

      false
    }
  }
}
