package app.ui.typeface

import android.content.Context
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import com.quaranix.winside.engage.android.R
import iq.TypefaceStyle
import z4.FontLoader

class ItalicTypefaceSpan(context: Context) : MetricAffectingSpan() {

    /**
     * The font loads once per span, and the !! throws if it cannot be loaded.
     */
    private val typeface = TypefaceStyle(FontLoader.load(context, R.font.regular_it)!!)

    override fun updateDrawState(paint: TextPaint) {
        typeface.applyTo(paint)
    }

    override fun updateMeasureState(paint: TextPaint) {
        typeface.applyTo(paint)
    }
}
