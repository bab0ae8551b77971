package permissions

/** Asks for permissions; [onResult] is told whether every one was granted. */
class PermissionRequester {
    var onResult: ((Boolean) -> Unit)? = null
}
