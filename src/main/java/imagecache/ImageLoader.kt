package imagecache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import java.io.File

/**
 * Loads the backend's images through Glide. Sizes are the backend's variants ("S", "M", "L",
 * "XL"), asked for with the url's `type` parameter.
 */
open class ImageLoader(
    val context: Context,
    val requestManager: RequestManager,
    val urlResolver: UrlResolver,
) {

    /** A request for [url] in [size]; a null url loads nothing (Glide shows the fallback). */
    fun load(url: String?, size: String = "L"): RequestBuilder<Drawable> =
        requestManager.load(url?.let { urlResolver.resolveUrl(createFullscreenUrl(Uri.parse(it), size).toString()) })

    fun loadUrl(url: String?): RequestBuilder<Drawable> = load(url)

    /**
     * A user's avatar: the picture at [url] over [initialsView], or, without one, the initials on
     * the user's colour ([colorDark] in night mode, else [colorLight]; hex, kept when unreadable).
     */
    fun loadAvatar(url: String?, colorLight: String?, colorDark: String?, initialsView: android.widget.TextView, avatarView: android.widget.ImageView) {
        val night = (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES
        (if (night) colorDark else colorLight)?.let { runCatching { android.graphics.Color.parseColor(it) }.getOrNull() }
            ?.let { initialsView.background?.mutate()?.setTint(it) }
        if (url.isNullOrBlank()) {
            requestManager.clear(avatarView)
            avatarView.setImageDrawable(null)
        } else {
            load(url).into(avatarView)
        }
    }

    /** An avatar: the picture at [url] in [avatarView] over [initialsView], which shows [initials] on [color]. */
    fun loadAvatar(url: String?, initials: String?, color: String?, avatarView: android.widget.ImageView, initialsView: android.widget.TextView) {
        initialsView.text = initials
        loadAvatar(url, color, color, initialsView, avatarView)
    }
    /** An avatar: the picture at [url] in [imageView], else [fallbackView] on [placeholder] (or [error]) colour. */
    fun load(url: String?, placeholder: String?, error: String?, imageView: android.widget.ImageView, fallbackView: android.widget.TextView) =
        loadAvatar(url, placeholder, error ?: placeholder, fallbackView, imageView)

    /** Blocks until the bitmap is loaded; call it off the main thread. Null when it fails. */
    fun loadBitmap(url: String): Bitmap? = try {
        requestManager.asBitmap().load(url).submit().get()
    } catch (e: Exception) {
        null
    }

    /** The cache file an image of [url] is saved to, under [subDirectory], named for the url. */
    fun createFile(url: String, subDirectory: String, extension: String?): File {
        val directory = File(context.cacheDir, subDirectory).apply { mkdirs() }
        val name = Uri.parse(url).lastPathSegment ?: url.hashCode().toString()
        return File(directory, if (extension.isNullOrEmpty()) name else "$name.$extension")
    }

    companion object {

        /** [uri] with its `type` parameter set to [size], every other parameter kept. */
        @JvmStatic
        fun createFullscreenUrl(uri: Uri, size: String): Uri {
            val builder = uri.buildUpon().clearQuery()
            for (name in uri.queryParameterNames) {
                if (name != "type") uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
            }
            return builder.appendQueryParameter("type", size).build()
        }
    }

    /** A contact's avatar into [imageView], its initials in [initialsView] beneath. */
    fun loadContact(contact: app.timeline.tracking.CommunityFile, imageView: android.widget.ImageView, initialsView: android.widget.TextView) {
        initialsView.text = contact.displayNameInitials
        loadAvatar(contact.avatar, contact.color, contact.color, initialsView, imageView)
    }

    /** Loads [url] into the image cache ahead of use ([id], [type]: whose image it is). */
    fun cacheImage(url: String?, id: String?, type: String) {
        load(url).preload()
    }

    /** [contact]'s avatar into [avatarView], its initials in [initialsView] while there is none. */
    fun loadAvatar(contact: app.timeline.tracking.CommunityFile, avatarView: android.widget.ImageView?, initialsView: android.widget.TextView?) {
        if (avatarView == null || initialsView == null) return
        initialsView.text = contact.displayNameInitials
        loadAvatar(contact.avatar, contact.color, contact.color, initialsView, avatarView)
    }
    /** The avatar of the contact row [imageSpec]: its image, or its initials on its colour. */
    fun loadAvatar(imageSpec: app.timeline.tracking.FileAttachment, imageView: android.widget.ImageView, placeholderImageView: android.widget.TextView) =
        loadContact(imageSpec.contact, imageView, placeholderImageView)

    /** The picture at [url] (of sender [senderId]'s app [appId]) for [owner]'s screen, showing [thumbnail] until it loads. */
    fun loadImage(url: String, senderId: String, appId: String, owner: androidx.lifecycle.LifecycleOwner,
                  thumbnail: RequestBuilder<Drawable>?): RequestBuilder<Drawable> =
        load(url).let { request -> thumbnail?.let { request.thumbnail(it) } ?: request }
    /**
     * Shares [image] with another app: [BitmapSaveTask] saves the picture (its XL variant, as JPEG) to the cache and it is
     * offered through the file provider; nothing happens when it cannot be loaded.
     */
    suspend fun shareImage(image: com.quaranix.messenger.android.io.persistence.data.ImageSource) = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        val url = image.url ?: return@withContext
        val file = createFile(url, "attachments", "jpg").apply { delete() }
        BitmapSaveTask(this@ImageLoader, url, "attachments", "jpg").invoke()
        if (!file.exists()) return@withContext
        val uri = androidx.core.content.FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val send = android.content.Intent(android.content.Intent.ACTION_SEND).setType("image/jpeg").putExtra(android.content.Intent.EXTRA_STREAM, uri)
            .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(android.content.Intent.createChooser(send, null).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
