package modules

import android.content.Context

/** The application context for the image settings (binding 56). */
class ImageConfig(val context: Context)
