/*
 * Switches a camera host's torch: enableTorch checks for a flash unit and an active camera, sets
 * the torch, publishes 1 or 0 through torchState, and keeps the caller's completer as the one
 * pending. Init registers a TorchStateListener on the host.
 */
package app.core2

import androidx.camera.core.CameraControl
import androidx.lifecycle.MutableLiveData
import app.base.Suppliers
import app.capture.Callback
import app.completer.Completer

/**
 * Turns the camera torch on or off and publishes the torch state.
 */
class FlashController(val camera: Host, callback: Callback) {

    /**
     * Resolved once at construction; when false, each enableTorch fails at once.
     */
    val hasFlashUnit: Boolean = Suppliers.resolve(
        EntityDao(callback, 1)
    )

    val torchState: MutableLiveData<Int> = MutableLiveData(0)
    var pendingTorchCompleter: Completer? = null
    var active = false
    var torchEnabled = false

    init {
        camera.addListener(TorchStateListener(this, 0))
    }

    fun enableTorch(completer: Completer?, enableTorch: Boolean) {
        if (!hasFlashUnit) {
            completer?.fail(IllegalStateException("No flash unit"))
            return
        }

        // An inactive camera resets torchState to 0 and cancels the request, leaving torchEnabled
        // and the pending completer unchanged.
        if (!active) {
            val newState = 0
            // LiveData's setValue must run on the main thread, while postValue queues the update
            // for it.
            if (kotlin.jvm.internal.u_2.q()) {
                torchState.setValue(newState)
            } else {
                torchState.postValue(newState)
            }
            completer?.fail(CameraControl.OperationCanceledException("Camera is not active."))
            return
        }

        torchEnabled = enableTorch
        camera.setTorch(enableTorch)
        val finalState = if (enableTorch) 1 else 0

        if (kotlin.jvm.internal.u_2.q()) {
            torchState.setValue(finalState)
        } else {
            torchState.postValue(finalState)
        }

        // An earlier pending completer is cancelled before the new one replaces it, so at most one
        // waits.
        pendingTorchCompleter?.fail(
            CameraControl.OperationCanceledException(
                "There is a new enableTorch being set"
            )
        )

        pendingTorchCompleter = completer
    }
}
