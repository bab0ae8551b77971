package app.base

/** The feed tab a screen opens on. */
enum class FeedTab { USER_PROFILE }
