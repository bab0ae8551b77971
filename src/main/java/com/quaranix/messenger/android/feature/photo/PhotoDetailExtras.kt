package com.quaranix.messenger.android.feature.photo

/** The photo screen's intent extras: the images to page through and the one shown first. */
object PhotoDetailExtras {
    const val PHOTO_LIST_KEY = "photoList"
    const val PHOTO_INITIAL_POSITION_KEY = "photoInitialPosition"
}
