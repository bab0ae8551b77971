package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import app.prefs.shared.SharedPrefsStorage
import app.setup.RichLayoutBase
import base.FeatureManager
import imagecache.ImageLoader

/** The timeline's header view; RichLayoutBase (any kind past 2) injects its fields. */
class TimelineHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RichLayoutBase(context, attrs, 0, 0, 3) {

    lateinit var imageLoader: ImageLoader
    lateinit var sharedPrefsStorage: SharedPrefsStorage
    lateinit var authService: FeatureManager

    companion object {
        /** The value the header's listeners start from (TimelineHeaderClickListener). */
        const val DEFAULT_VALUE = 0
    }
}
