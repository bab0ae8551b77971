/*
 * Row container for images that inflates its binding into itself, holds an ImageLoader that must
 * be set before use, and exposes maxImagesPerRow as 6.
 */
package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.quaranix.messenger.android.databinding.RowImageGroupViewBinding
import imagecache.ImageLoader
import app.setup.RichLayoutBase

class RowImageGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : RichLayoutBase(context, attrs, 0, 0, 1) {

        private val binding: RowImageGroupViewBinding =
                RowImageGroupViewBinding.inflate(LayoutInflater.from(context), this, true)

    lateinit var imageLoader: ImageLoader

        val maxImagesPerRow = 6
}
