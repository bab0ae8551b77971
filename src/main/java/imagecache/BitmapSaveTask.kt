/*
 * Saves the extra-large version of an image to a JPEG file. It builds a fullscreen URL with size
 * "XL" from url and resolves it through the downloader's urlResolver. It then loads a bitmap from
 * the resolved address and compresses it into the file that createFile returns for the original
 * url, subDirectory and extension.
 */
package imagecache

import android.graphics.Bitmap
import android.net.Uri
import java.io.FileOutputStream

class BitmapSaveTask(private val downloader: ImageLoader,
    private val url: String,
    private val subDirectory: String,
    private val fileExtension: String?) : () -> Unit {

    override fun invoke() {
        val resolver = downloader.urlResolver
        val resolvedUrl = ImageLoader.createFullscreenUrl(Uri.parse(url), "XL").toString()
        val resolvedUrl2 = resolver.resolveUrl(resolvedUrl)
        // No resolved address means no bitmap, so no file is created.
        val resolvedBitMap = if (resolvedUrl2 != null) {
            downloader.loadBitmap(resolvedUrl2)
        } else {
            null
        }
        if (resolvedBitMap != null) {
            val extension = fileExtension
            val file = downloader.createFile(url, subDirectory, extension)
            val format = Bitmap.CompressFormat.JPEG
            val quality = 100
            try {
                val outputStream = FileOutputStream(file)
                resolvedBitMap.compress(format, quality, outputStream)
                val bos = outputStream
                bos.close()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
}
