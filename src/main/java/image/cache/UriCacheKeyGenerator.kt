package image.cache

import android.net.Uri
import coil.key.Keyer
import coil.request.Options

/**
 * A [Uri] [Keyer]; keys of `android.resource` URIs also carry the night mode
 * bits of the current configuration, so day and night resources are cached separately.
 */
class UriCacheKeyGenerator : Keyer<Uri> {
  override fun key(data: Uri, options: Options): String =
    if (data.scheme == "android.resource")
      /**
       * 0x30 keeps only the night-mode bits of uiMode, so a night configuration appends "-32".
       */
      data.toString() + "-" + (options.context.resources.configuration.uiMode and 0x30)
    else
      data.toString()
}
