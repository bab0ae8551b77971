package createitem

/** Where the post form is: being written, being sent, sent, or refused by the server. */
enum class PostState { EDITING, IN_PROGRESS, COMPLETED, FAILED }
