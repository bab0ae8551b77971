package providers

import io.CrashProxy

/** The path of the last request the network saw, kept beside the crash reporter for its reports. */
class LastRequestHolder(val crashProxy: CrashProxy) {
    @Volatile
    var lastRequest: String? = null
}
