/*
 * Tracks whether one camera id is free through CameraManager availability callbacks, keeping the
 * last known state in a flag. When that camera frees up again while the controller's state is 2,
 * it asks the controller to retry opening with false.
 */
package app.core2;

import android.hardware.camera2.CameraManager;

import app.camera.AvailabilityListener;

public final class CameraAvailabilityListener extends CameraManager.AvailabilityCallback implements AvailabilityListener {
    public final String cameraId;
    public final BaseChannelActivity controller;
    /**
     * Starts true, so the camera counts as free until an unavailable callback for this id arrives.
     */
    public boolean available = true;

    public CameraAvailabilityListener(BaseChannelActivity baseVideoActivity, String str) {
        super();
        this.controller = baseVideoActivity;
        this.cameraId = str;
    }

    @Override // android.hardware.camera2.CameraManager.AvailabilityCallback
    public final void onCameraAvailable(String str) {
        // Callbacks arrive for every camera the manager reports, so other ids are ignored.
        if (!this.cameraId.equals(str)) {
            return;
        }
        this.available = true;
        BaseChannelActivity baseVideoActivity = this.controller;
        if (baseVideoActivity.state == 2) {
            baseVideoActivity.tryOpen(false);
        }
    }

    @Override // android.hardware.camera2.CameraManager.AvailabilityCallback
    public final void onCameraUnavailable(String str) {
        if (!this.cameraId.equals(str)) {
            return;
        }
        this.available = false;
    }
}
