package ui

import android.window.SurfaceSyncGroup

/** Stands in for the player view library's package-private holder of a surface sync group. */
class SurfaceSync {
    var syncGroup: SurfaceSyncGroup? = null
}
