package styleables

import com.quaranix.winside.engage.android.R

/** The attributes of an attachment row in layouts: 0 the name's line count, 1 whether the description shows. */
object AttachmentDocsAttrs {
    @JvmField
    val ATTRS: IntArray = R.styleable.AttachmentDocs
}
