/*
 * Container view for a link preview that inflates its binding into itself on construction and
 * exposes it, along with an ImageLoader the owner must set before reading it.
 */
package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.quaranix.messenger.android.databinding.LinkPreviewViewBinding
import imagecache.ImageLoader
import app.setup.RichLayoutBase

class LinkPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
        RichLayoutBase(context, attrs, 0, 0, 0) {

    val binding: LinkPreviewViewBinding = LinkPreviewViewBinding.inflate(LayoutInflater.from(context), this, true)

    lateinit var imageLoader: ImageLoader
}
