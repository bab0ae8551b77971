package app.chat

/** Whether a message starts or ends a run from one sender. The code names no constant, so none is declared. */
enum class Boundary
