package dashboard

/**
 * data may be null, and isLoading is tracked separately from it.
 */
data class SectionUiState<T>(
    val isLoading: Boolean,
    val data: T?,
)
