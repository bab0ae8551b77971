package utils

import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream
import okhttp3.ResponseBody

/** File helpers for downloaded archives. */
class IoUtils {

    /** Writes the body to [directory]/[fileName]; a null body writes nothing. */
    fun writeToFile(fileName: String, directory: String, body: ResponseBody?) {
        if (body == null) return
        File(directory).mkdirs()
        body.byteStream().use { input -> File(directory, fileName).outputStream().use { input.copyTo(it) } }
    }

    /** Unpacks the zip file into [directory]; an entry that would land outside it stops the unpacking. */
    fun unzipFile(zipPath: String, directory: String) {
        val target = File(directory).canonicalFile
        ZipInputStream(File(zipPath).inputStream().buffered()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                val file = File(target, entry.name).canonicalFile
                if (!file.path.startsWith(target.path + File.separator)) throw IOException("Zip entry outside target: ${entry.name}")
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
    }
}
