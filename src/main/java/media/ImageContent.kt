package media

/** An image shown in content: its url. */
class ImageContent(val image: String?)
