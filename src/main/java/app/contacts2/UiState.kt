package app.contacts2

/** The state of a list's loading: loading, loaded, or failed with [Error.throwable]. */
abstract class UiState<out T> {
    object Loading : UiState<Nothing>()
    class Success<T>(val data: T) : UiState<T>()
    class Error(val throwable: Throwable?) : UiState<Nothing>()
}
