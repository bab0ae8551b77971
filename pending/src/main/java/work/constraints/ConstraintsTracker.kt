package work.constraints

import controllers.ConstraintController
import controllers.ConstraintControllerAdapter
import controllers.NetworkConstraintController
import controllers.StorageConstraintController
import logging.Logger2
import work.storage.MediaEventDispatcher

/**
 * Holds the constraint controllers for the tracked work specs and tells whether a work spec is
 * currently held back by one of them. All access is synchronized on [lock].
 */
class ConstraintsTracker(trackers: MediaEventDispatcher, callback: ConstraintsCallback?) {
    val lock: Any
    val callback: ConstraintsCallback?
    val controllers: Array<ConstraintController<*>>

    init {
        lock = Any()
        // Controller order matters: areConstraintsMet reports the first matching controller in
        // this order. Four controllers share trackers.cache.
        controllers = arrayOf<ConstraintController<*>>(
            ConstraintControllerAdapter<Any?>(trackers.owner, 0),
            ConstraintControllerAdapter<Any?>(trackers.handler),
            ConstraintControllerAdapter<Any>(trackers.mapping, 4),
            ConstraintControllerAdapter<Any?>(trackers.cache, 2),
            ConstraintControllerAdapter<Any?>(trackers.cache, 3),
            StorageConstraintController(trackers.cache),
            NetworkConstraintController(trackers.cache)
        )
        this.callback = callback
    }

    /**
     * Returns `true` if no controller currently constrains the work with this identifier.
     *
     * @param workSpecId The identifier for the work
     * @return `true` if the work is not constrained by any controller
     */
    fun areConstraintsMet(workSpecId: String): Boolean {
        // A controller whose currentValue is null never counts as constraining, whatever work
        // specs it matches.
        synchronized(lock) {
            var matchingController: ConstraintController<*>? = null
            for (entry in controllers) {
                @Suppress("UNCHECKED_CAST")
                val controller = entry as ConstraintController<Any?>
                val currentValue = controller.currentValue
                if (currentValue != null && controller.isConstrained(currentValue) &&
                    controller.matchingWorkSpecIds.contains(workSpecId)
                ) {
                    // Only the first constraining controller is kept and logged; the rest are not
                    // checked.
                    matchingController = controller
                    break
                }
            }
            if (matchingController != null) {
                Logger2.get().debug(
                    ConstraintsTag.TAG, String.format(
                        "Work %s constrained by %s", workSpecId,
                        matchingController.javaClass.simpleName
                    )
                )
                return false
            }
            return true
        }
    }

    /**
     * Replaces the work specs tracked by every controller.
     *
     * @param workSpecs The latest work specs to track
     */
    fun replaceWorkSpecs(workSpecs: Collection<*>) {
        synchronized(lock) {
            // Detach all listeners before the tracked work specs change.
            for (entry in controllers) {
                @Suppress("UNCHECKED_CAST")
                val controller = entry as ConstraintController<Any?>
                if (controller.listener != null) {
                    controller.listener = null
                    controller.updateListener(null, controller.currentValue)
                }
            }

            // Every controller receives the new work specs before any listener is attached again.
            for (controller in controllers) {
                controller.replace(workSpecs)
            }
            for (entry in controllers) {
                @Suppress("UNCHECKED_CAST")
                val controller = entry as ConstraintController<Any?>
                // This is an identity check, so a controller already pointing at this tracker is
                // left unchanged.
                if (controller.listener !== this) {
                    controller.listener = this
                    controller.updateListener(this, controller.currentValue)
                }
            }
        }
    }

    /**
     * Clears the tracked work specs and stops listening to the trackers.
     */
    fun reset() {
        synchronized(lock) {
            for (entry in controllers) {
                @Suppress("UNCHECKED_CAST")
                val controller = entry as ConstraintController<Any?>
                // Only controllers that tracked something are cleared and removed from their
                // tracker; empty ones are skipped. Their listener field is left as it is.
                if (!controller.matchingWorkSpecs.isEmpty()) {
                    controller.matchingWorkSpecs.clear()
                    controller.tracker.removeListener(controller)
                }
            }
        }
    }
}
