/*
 * Checks that a recycled phone-number row, bound first to one number and then to another, reports
 * the number of its latest binding when clicked.
 */
package app.contactdetails

import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhoneNumbersAdapterTest {

    @Test
    fun aReusedRowReportsTheNumberItNowShows() {
        val picked = mutableListOf<String>()
        val adapter = PhoneNumbersAdapter(object : PhoneClickListener {
            override fun onPhoneSelected(phone: String) { picked += phone }
        })
        adapter.items += listOf("+49 1", "+49 2")
        // One holder is bound twice below to mimic a recycled row.
        val holder = adapter.onCreateViewHolder(FrameLayout(ApplicationProvider.getApplicationContext()), 0) as PhoneNumberViewHolder

        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        holder.binding.phone.performClick()

        assertEquals(listOf("+49 2"), picked)
    }
}
