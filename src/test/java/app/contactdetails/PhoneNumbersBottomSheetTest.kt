/*
 * Opens a real ContactDetailsActivity for the signed-in fixture user and shows a
 * PhoneNumbersBottomSheet over it with the given numbers. Each step idles the main looper so the
 * sheet's fragment transaction and its click handling run before the assertions. stop shuts the
 * fixture down and stops Koin so the next test can start both again.
 */
package app.contactdetails

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity
import com.quaranix.winside.engage.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The profile's phone numbers sheet: one row per number; a picked number opens the dialer and closes the sheet. */
@RunWith(RobolectricTestRunner::class)
class PhoneNumbersBottomSheetTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    private fun open(numbers: List<String>?): Pair<ContactDetailsActivity, PhoneNumbersBottomSheet> {
        val intent = Intent(app, ContactDetailsActivity::class.java).putExtra("contactId", net.userId)
        val profile = Robolectric.buildActivity(ContactDetailsActivity::class.java, intent).setup().get()
        // The numbers are set before show, so the sheet builds its list from them.
        val sheet = PhoneNumbersBottomSheet(profile).apply { phoneNumbers = numbers }
        sheet.show(profile.supportFragmentManager, "phones")
        shadowOf(Looper.getMainLooper()).idle()
        return profile to sheet
    }

    /**
     * The list is measured and laid out by hand at 1080 by 1920 so the RecyclerView creates the
     * child rows that childCount counts.
     */
    private fun PhoneNumbersBottomSheet.list() = requireDialog().findViewById<RecyclerView>(R.id.list)
        .apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    @Test
    fun aPickedNumberOpensTheDialerAndClosesTheSheet() {
        val (profile, sheet) = open(listOf("+1 (555) 123-4567", "030 1234"))
        assertEquals(2, sheet.list().childCount)

        sheet.list().getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dial = shadowOf(profile).nextStartedActivity
        // The dialer gets the picked number with its space removed: "030 1234" becomes
        // tel:0301234.
        assertEquals(Intent.ACTION_DIAL to "tel:0301234", dial.action to dial.dataString)
        // isAdded being false means the sheet dismissed itself after the pick.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun withoutNumbersTheSheetIsEmpty() {
        // A null list gives a sheet with zero rows.
        val (_, sheet) = open(null)
        assertEquals(0, sheet.list().childCount)
    }
}
