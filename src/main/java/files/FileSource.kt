package files

import android.content.Context

/** The application context the contact syncers read files through (binding 49). */
class FileSource(val context: Context)
