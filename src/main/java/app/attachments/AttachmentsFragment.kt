package app.attachments

import androidx.fragment.app.Fragment

/** A screen listing attachments; FunctionDispatcher 15 shows its messages as toasts. */
abstract class AttachmentsFragment : Fragment()
