package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A story's header (DispatchingAction inflates its layout into it). */
class StoryHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
