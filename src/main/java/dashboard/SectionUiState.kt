/*
 * Pairs a section's data, which may be null, with a flag saying whether it is loading.
 */
package dashboard

data class SectionUiState<T>(
    val data: T?,
    val isLoading: Boolean,
)
