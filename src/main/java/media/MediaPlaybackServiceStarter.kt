package media

/** Starts and holds the article audio playback service for the article screen. */
class MediaPlaybackServiceStarter
