package groupname

/** No error on the group name screen. */
object None
