package app.task

/** The size, in dp, of one placeholder card shown while a section loads. */
data class LoadingSpec(val width: Int, val height: Int)

fun loadingSpec(width: Int, height: Int) = LoadingSpec(width, height)
