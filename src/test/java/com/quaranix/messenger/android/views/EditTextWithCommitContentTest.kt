/*
 * Checks that EditTextWithCommitContent offers image content to the keyboard. Creating an input
 * connection fills the EditorInfo with four image MIME types. A GIF committed through that
 * connection then reaches the listener set on the view and is reported as accepted.
 */
package com.quaranix.messenger.android.views

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputContentInfo
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditTextWithCommitContentTest {
    @Test
    fun committedImagesReachTheListener() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val editText = EditTextWithCommitContent(context, Robolectric.buildAttributeSet().build())
        val received = mutableListOf<Uri>()
        // The listener records each content URI and returns true, which is the result the commit
        // at the end of the test is asserted to give.
        editText.commitContentListener = androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener { info, _, _ ->
            received += info.contentUri
            true
        }
        val editorInfo = EditorInfo()
        val connection = editText.onCreateInputConnection(editorInfo)

        // assertArrayEquals compares element by element, so the order of the MIME types is checked
        // as well.
        assertArrayEquals(arrayOf("image/png", "image/gif", "image/jpeg", "image/webp"), editorInfo.contentMimeTypes)
        val uri = Uri.parse("content://images/1")
        assertTrue(connection.commitContent(InputContentInfo(uri, ClipDescription("gif", arrayOf("image/gif"))), 0, null))
        assertEquals(listOf(uri), received)
    }
}
