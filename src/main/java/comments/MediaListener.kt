package comments

import androidx.fragment.app.Fragment

/** Media tapped in the comments of [fragment]'s list. */
class MediaListener(val fragment: Fragment)
