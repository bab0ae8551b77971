package header

/** What a message row shows above its text: author and status, status only, or nothing. */
enum class HeaderMode { AuthorAndStatus, Status, None }
