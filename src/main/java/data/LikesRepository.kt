package data

/** The likes of comments, files, timeline items and news; the news list only holds it. */
open class LikesRepository
