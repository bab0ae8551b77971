/*
 * Checks that each of three typeface spans puts the same font, the one ResourcesCompat loads for
 * its resource, on both the draw paint and the measure paint.
 */
package app.ui.typeface

import android.content.Context
import android.text.TextPaint
import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import com.quaranix.winside.engage.android.R
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TypefaceSpansTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun eachSpanDrawsAndMeasuresWithItsFont() {
        for ((span, font) in listOf(
            RegularTypefaceSpan(context) to R.font.regular,
            ItalicTypefaceSpan(context) to R.font.regular_it,
            SemiboldTypefaceSpan(context) to R.font.semibold,
        )) {
            val draw = TextPaint().also { span.updateDrawState(it) }
            val measure = TextPaint().also { span.updateMeasureState(it) }
            // assertSame compares references, so this passes only if the span's typeface is the
            // very instance getFont returns here, not merely an equal font.
            assertSame(ResourcesCompat.getFont(context, font), draw.typeface)
            // Measuring with another font than the one drawn would give text widths that don't
            // match what appears on screen.
            assertSame(draw.typeface, measure.typeface)
        }
    }
}
