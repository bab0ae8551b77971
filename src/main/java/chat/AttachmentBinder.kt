package chat

import imagecache.ImageLoader

/** Binds a chat attachment's thumbnail; [imageRequests] loads the backend's sized images. */
interface AttachmentBinder {
    val imageRequests: ImageLoader
}
