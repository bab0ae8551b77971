package request

/** A feed page's load: the key to load after and how many items. */
data class LoadArguments(val first: Any?, val second: Int)
