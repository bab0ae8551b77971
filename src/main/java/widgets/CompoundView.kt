package widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A view made of an inflated layout (DispatchingAction 3 inflates it). */
class CompoundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
