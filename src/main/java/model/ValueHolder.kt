package model

/** Holds one value. */
data class ValueHolder(val value: Any?)
