package editor

/** What the text editor shows: the hint of its empty input. */
data class EditorUiState(val hint: String?)
