/*
 * Sets the regular_it font for both measuring and drawing the spanned text, so the measured width
 * matches what is drawn. Construction throws if the font loads as null.
 */
package app.ui.typeface

import android.content.Context
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import com.quaranix.winside.engage.android.R
import androidx.core.content.res.ResourcesCompat

class ItalicTypefaceSpan(context: Context) : MetricAffectingSpan() {

    private val typeface = ResourcesCompat.getFont(context, R.font.regular_it)!!

    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}
