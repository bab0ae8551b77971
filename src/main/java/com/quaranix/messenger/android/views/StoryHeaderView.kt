package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import app.prefs.shared.SharedPrefsStorage
import app.setup.RichLayoutBase
import base.FeatureManager
import imagecache.ImageLoader
import translations.TranslationsRepository

/** A story's header (DispatchingAction inflates its layout into it); RichLayoutBase injects its fields. */
class StoryHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RichLayoutBase(context, attrs, 0, 0, 2) {

    lateinit var imageLoader: ImageLoader
    lateinit var sharedPrefsStorage: SharedPrefsStorage
    lateinit var authService: FeatureManager
    lateinit var translationsRepository: TranslationsRepository

    companion object {
        /** The value the header's listeners start from (StorySenderClickListener). */
        const val DEFAULT_VALUE = 0
    }
}
