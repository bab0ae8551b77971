package app.kudos.ui2

import app.base.BaseActivity
import com.github.dhaval2404.imagepicker.ImagePicker

/** The picker an attachment is taken with on [this] activity (ContextLambda kind 2). */
fun BaseActivity.getAttachmentPicker(): ImagePicker.Builder = ImagePicker.with(this)
