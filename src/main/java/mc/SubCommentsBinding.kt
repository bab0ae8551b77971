package mc

import androidx.viewbinding.ViewBinding

/** A sub-comments view's binding holder: FunctionDispatcher's branch 21 shows or hides its root. */
class SubCommentsBinding(val binding: ViewBinding)
