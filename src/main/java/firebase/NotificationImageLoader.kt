package firebase

import app.core.BaseUrlResolver
import imagecache.ImageLoader

/** Loads the images that notifications show, with their addresses made absolute (binding 78). */
class NotificationImageLoader(val imageLoader: ImageLoader, val imageUrlFormatter: BaseUrlResolver) : notifications.Notifier
