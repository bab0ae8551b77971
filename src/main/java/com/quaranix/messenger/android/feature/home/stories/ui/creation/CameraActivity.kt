/*
 * Shows a live CameraX viewfinder and lets the user switch between a photo mode and a video mode.
 * onCreate asks for the camera permission if it is missing, requests the process camera provider,
 * and starts in photo mode. Each mode switch recolours the two mode labels, then waits for the
 * provider future on the main thread. It then unbinds everything and binds a fresh set of use
 * cases to this activity's lifecycle. Photo mode binds preview, image capture and video capture;
 * video mode binds only preview and video capture.
 */
package com.quaranix.messenger.android.feature.home.stories.ui.creation

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.core.content.ContextCompat
import com.quaranix.winside.engage.android.R
import com.google.common.util.concurrent.ListenableFuture
import databinding.CameraActivityBinding
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraActivity : AppCompatActivity() {
    /**
     * Starts as the back camera; both mode functions receive it, and nothing in this class
     * reassigns it.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    private lateinit var _binding: CameraActivityBinding
    /**
     * Stays null until onCreate assigns it; while it is null, both mode functions only recolour
     * the labels and bind nothing.
     */
    private var cameraController: ListenableFuture<ProcessCameraProvider>? = null
    /**
     * These three are assigned only inside the provider listener, so any read before the first
     * listener has run throws UninitializedPropertyAccessException.
     */
    private lateinit var recorder: Recorder
    private lateinit var imageCaptureUseCase: ImageCapture
    private lateinit var videoCaptureUseCase: VideoCapture<Recorder>
    private var captureMode: String = "photo"
    private lateinit var cameraExecutor: ExecutorService

    private val videoMode = "video"
    private val photoMode = "photo"
    private val permissionRequestCode = 1

    /**
     * Both permissions are requested together, but only the camera grant is checked before asking.
     */
    private val requiredPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )

    private fun highlightPhotoMode(cameraSelector: CameraSelector) {
        _binding.photoModeLabel.setTextColor(ContextCompat.getColor(this, R.color.action_color_light))
        _binding.videoModeLabel.setTextColor(ContextCompat.getColor(this, R.color.white))

        // The listener runs on the main executor once the future completes, or right away if it
        // already has.
        cameraController?.let {
            it.addListener(
                {
                    val cameraProvider = it.get()
                    // Unbinding first clears the previous mode's use cases, so repeated switches
                    // do not stack bindings on the same camera.
                    cameraProvider.unbindAll()
                    val preview = Preview.Builder().build()
                    imageCaptureUseCase = ImageCapture.Builder().build()
                    // FHD is preferred; if it is unsupported, the nearest quality above SD is
                    // tried, then the nearest below SD.
                    val selector = QualitySelector
                        .from(Quality.FHD, FallbackStrategy.higherQualityOrLowerThan(Quality.SD))
                    recorder = Recorder.Builder()
                        .setQualitySelector(selector)
                        .build()
                    videoCaptureUseCase = VideoCapture.withOutput(recorder)

                    try {
                        // Tying the binding to this activity lets CameraX open and close the
                        // camera as the activity starts and stops; failures are only logged.
                        cameraProvider.bindToLifecycle(
                            this,
                            cameraSelector,
                            preview,
                            imageCaptureUseCase,
                            videoCaptureUseCase
                        )
                        // The surface provider is attached after binding, so preview frames reach
                        // the viewfinder view.
                        preview.setSurfaceProvider(
                            _binding.cameraViewfinder.surfaceProvider)

                    } catch (e: Exception) {
                        // Catch any bad state that might be thrown if the app is in the background
                        // or other binding constraints
                        Log.e("CameraActivity", "Use case binding failed", e)
                    }
                },
                ContextCompat.getMainExecutor(this)
            )
        }
    }

    /**
     * Mirrors the photo-mode setup, but also resets the shutter icon and swaps the label colours.
     */
    private fun highlightVideoMode(cameraSelector: CameraSelector) {
        _binding.shutterButton.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_camera_shutter_regular
            )
        )
        _binding.photoModeLabel.setTextColor(ContextCompat.getColor(this, R.color.white))
        _binding.videoModeLabel.setTextColor(ContextCompat.getColor(this, R.color.action_color_light))

        cameraController?.let {
            it.addListener(
                {
                    val cameraProvider = it.get()
                    cameraProvider.unbindAll()
                    val preview = Preview.Builder().build()
                    // A new ImageCapture is still built here, although only preview and video
                    // capture are bound below.
                    imageCaptureUseCase = ImageCapture.Builder().build()
                    val selector = QualitySelector
                        .from(Quality.FHD, FallbackStrategy.higherQualityOrLowerThan(Quality.SD))
                    recorder = Recorder.Builder()
                        .setQualitySelector(selector)
                        .build()
                    videoCaptureUseCase = VideoCapture.withOutput(recorder)

                    try {
                        cameraProvider.bindToLifecycle(
                            this,
                            cameraSelector,
                            preview,
                            videoCaptureUseCase
                        )
                        preview.setSurfaceProvider(
                            _binding.cameraViewfinder.surfaceProvider)

                    } catch (e: Exception) {
                        // Catch any bad state that might be thrown if the app is in the background
                        // or other binding constraints
                        Log.e("CameraActivity", "Use case binding failed", e)
                    }
                },
                ContextCompat.getMainExecutor(this)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = CameraActivityBinding.inflate(layoutInflater)
        setContentView(_binding.root)

        // The permission request is asynchronous, so the provider below is requested whether or
        // not access has been granted yet.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(requiredPermissions, permissionRequestCode)
        }

        // This must be assigned before the first mode call below; otherwise that call would bind
        // nothing.
        cameraController = ProcessCameraProvider.getInstance(this)
        cameraExecutor = Executors.newSingleThreadExecutor()

        highlightPhotoMode(cameraSelector)

        // Tapping a mode label rebuilds and rebinds all use cases, even when that mode is already
        // active.
        _binding.photoModeLabel.setOnClickListener {
            highlightPhotoMode(cameraSelector)
        }

        _binding.videoModeLabel.setOnClickListener {
            highlightVideoMode(cameraSelector)
        }

        _binding.shutterButton.setOnClickListener {

        }

        _binding.switchCameraButton.setOnClickListener {

        }

        _binding.galleryButton.setOnClickListener {

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The executor is created in onCreate and only shut down here.
        cameraExecutor.shutdown()
    }

}
