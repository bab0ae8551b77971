package image.cache

import android.net.Uri
import bb.l_2

/**
 * A [Uri] [CacheKeyGenerator]; keys of `android.resource` URIs also carry the night mode
 * bits of the current configuration, so day and night resources are cached separately.
 */
class UriCacheKeyGenerator : CacheKeyGenerator<Uri> {
  override fun generate(data: Uri, options: l_2): String =
    if (data.scheme == "android.resource")
      /**
       * 0x30 keeps only the night-mode bits of uiMode, so a night configuration appends "-32".
       */
      data.toString() + "-" + (options.a.resources.configuration.uiMode and 0x30)
    else
      data.toString()
}
