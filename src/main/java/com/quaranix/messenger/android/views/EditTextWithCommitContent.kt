/*
 * Edit text that tells the keyboard it accepts PNG, GIF, JPEG and WebP content. The input
 * connection is wrapped so that content the keyboard commits goes to a callback built from this
 * view.
 */
package com.quaranix.messenger.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.InputConnectionCompat
import input.MoreOptionsClick

class EditTextWithCommitContent @JvmOverloads constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs) {

    lateinit var commitContentListener: InputConnectionCompat.OnCommitContentListener

    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection {
        // The !! throws if the superclass returns no connection. Setting contentMimeTypes on
        // editorInfo is what lets a keyboard offer images here.
        val ic = super.onCreateInputConnection(editorInfo)!!
        editorInfo.contentMimeTypes = arrayOf("image/png", "image/gif", "image/jpeg", "image/webp")
        val callback = MoreOptionsClick(this, 3)
        return InputConnectionCompat.createWrapper(ic, editorInfo, callback)
    }
}
