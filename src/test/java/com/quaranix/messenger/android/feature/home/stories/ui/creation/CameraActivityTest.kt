/*
 * Runs the camera screen under Robolectric in two cases. With the camera permission already
 * granted, the photo label starts in the action colour and the video label in white, and no
 * permission is requested; a click on the video label swaps the two colours. With nothing granted,
 * the screen's last request names camera and audio together, in that order, and the app's package
 * info lists both as declared.
 */
package com.quaranix.messenger.android.feature.home.stories.ui.creation

import android.Manifest
import android.app.Application
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.quaranix.winside.engage.android.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {

    @Test
    fun theCameraOpensInPhotoModeAndTheVideoLabelSwitchesToVideo() {
        // The grant comes before setup, so the permission is already held while the activity
        // starts.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        Robolectric.buildActivity(CameraActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val photo = activity.findViewById<TextView>(R.id.photoModeLabel)
            val video = activity.findViewById<TextView>(R.id.videoModeLabel)
            val active = ContextCompat.getColor(activity, R.color.action_color_light)
            val white = ContextCompat.getColor(activity, R.color.white)
            assertEquals(active, photo.currentTextColor)
            assertEquals(white, video.currentTextColor)
            // Null means the screen made no permission request at all.
            assertNull(shadowOf(activity).lastRequestedPermission)

            video.performClick()
            assertEquals(white, photo.currentTextColor)
            assertEquals(active, video.currentTextColor)
        }
    }

    @Test
    fun withoutTheCameraPermissionCameraAndAudioAreAskedFor() {
        // Nothing is granted here, so the activity starts without the camera permission.
        Robolectric.buildActivity(CameraActivity::class.java).setup().use { controller ->
            assertArrayEquals(
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                shadowOf(controller.get()).lastRequestedPermission.requestedPermissions,
            )
            // Both are named in the manifest: Android refuses an undeclared one at once.
            val app = ApplicationProvider.getApplicationContext<Application>()
            // orEmpty turns a null requestedPermissions into an empty array, so a package that
            // declares nothing fails the check below instead of throwing.
            val declared = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
            assertEquals(true, Manifest.permission.CAMERA in declared && Manifest.permission.RECORD_AUDIO in declared)
        }
    }
}
