package target

/** A likeable target, by its id and type name. */
data class TargetKey(val id: String, val type: String)
