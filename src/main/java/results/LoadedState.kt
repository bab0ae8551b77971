package results

/** A load that finished with [data]. */
class LoadedState(val data: Any?)
