package app.messaging

import androidx.lifecycle.t0_2
import java.util.concurrent.atomic.AtomicBoolean
import wv.c0_2
import wv.m0_2

abstract class MediaUploadState(mediaType: c0_2) : m0_2() {
    val mediaType: c0_2 = mediaType

    val progress = t0_2<Float>()
    val started = AtomicBoolean()

    init {
        progress.j(0f)
        started.set(false)
    }

    /**
     * Final, so subclasses always report the constructor's media type.
     */
    final override fun b(): c0_2 = mediaType
}
