package app.messagecontent

/**
 * One block of a post's structured content: text, headlines, quotes, lists, images, videos, link previews.
 */
sealed class ContentBlock
