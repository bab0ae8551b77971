package app.sharereceiver

import androidx.fragment.app.Fragment

/** The body of the share screen, placed in its fragment container. */
class ShareReceiverFragment : Fragment()
