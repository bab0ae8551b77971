package storage

/** A value handed on together with the position it was taken at. */
data class WrappedValue<T>(val value: T, val position: Int)
