package yf

/** Link previews of a post; the kudos form takes it unused. */
open class LinkPreviewInteractor
