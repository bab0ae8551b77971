/*
 * Binds SelectableContactItems into a SelectableContactViewHolder over an inflated
 * SelectableContactBinding and reads back the name fields, the subtitle's visibility, the checkbox
 * and the avatar initials. The tests show that spaces around names are trimmed, and that a blank
 * last name leaves only the trimmed display name in the first-name field.
 */
package channelcreate

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.CommunityFile
import com.bumptech.glide.Glide
import databinding.SelectableContactBinding
import imagecache.ImageLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectableContactViewHolderTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val binding = SelectableContactBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false)
    /**
     * The last lambda given to ImageLoader returns its input unchanged.
     */
    private val holder = SelectableContactViewHolder(binding, ImageLoader(context, Glide.with(context)) { it })

    private fun contact(first: String?, last: String?, display: String?, jobTitle: String?) = CommunityFile.EMPTY.copy(
        id = "u1", firstName = first, lastName = last, displayName = display, jobTitle = jobTitle, displayNameInitials = "AL")

    /**
     * Packs first name, last name, subtitle visibility and checkbox state into one list, so each
     * test compares the whole row in one assert.
     */
    private fun shown() = with(binding.info) {
        listOf(firstName.text.toString(), lastName.text.toString(), subtitleLayout.visibility == View.VISIBLE, binding.checkBox.isChecked)
    }

    @Test
    fun bothNamesShowApartWithTheJobTitleAndTheSelection() {
        holder.bind(SelectableContactItem(contact(" Ada ", "Lovelace ", "Ada Lovelace", "Engineer"), selected = true))
        assertEquals(listOf("Ada", "Lovelace", true, true), shown())
        assertEquals("Engineer", binding.info.subtitleLayout.text.toString())
        assertEquals("AL", binding.info.avatar.avatarText.text.toString())
    }

    @Test
    fun aMissingNameShowsTheDisplayNameAlone() {
        holder.bind(SelectableContactItem(contact("Ada", "Lovelace", null, null), selected = true))
        // Rebinding the same holder after a full, selected contact checks that the second bind
        // resets the checkbox and hides the subtitle instead of keeping the first bind's state.
        // With a blank last name and a blank job title, " Ada L. " shows alone as "Ada L.".
        holder.bind(SelectableContactItem(contact("Ada", " ", " Ada L. ", " "), selected = false))
        assertEquals(listOf("Ada L.", "", false, false), shown())
    }
}
