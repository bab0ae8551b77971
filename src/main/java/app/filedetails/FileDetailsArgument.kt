package app.filedetails

import com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity

/**
 * File details argument providers
 */
class FileDetailsArgument(
        private val activity: FileDetailsActivity,
        private val kind: Int
) : Function0<Any> {
    /**
     * Kind 0 returns the "file" extra; any other kind returns the hideDownloadButton flag.
     */
    override fun invoke(): Any = when (kind) {
        0 -> activity.intent.extras?.getSerializable("file") as File
        else -> activity.intent.extras?.getBoolean("hideDownloadButton")!!
    }

    companion object {
        /** The file the screen shows. */
        fun file(activity: FileDetailsActivity): File = FileDetailsArgument(activity, 0)() as File

        /** Whether likes and comments show: not where the opener hid the download button (a read-only view). */
        fun isSocialEnabled(activity: FileDetailsActivity): Boolean = activity.intent.extras?.getBoolean("hideDownloadButton") != true
    }
}
