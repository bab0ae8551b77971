package channel

import android.content.Context

/** The application context for file previews (binding 116). */
class FilePreviewHolderImpl(val context: Context)
