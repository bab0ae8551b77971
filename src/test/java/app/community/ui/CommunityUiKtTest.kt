/*
 * Checks three pieces of the community home UI under Robolectric. The first is how a loaded id
 * range is derived from an optional first id, an optional last id and the loaded items. The second
 * is how a map's entries reach a fetch callback in bounded batches, with the results copied back.
 * The third is how a home section moves from a loading placeholder to its cards or its view-all
 * button. The section test drives the composable only through the MutableStateFlow it is given, so
 * each assigned value recomposes what is shown.
 */
package app.community.ui

import androidx.collection.ArrayMap
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.messaging.ItemWithId
import coil.ImageLoader
import com.quaranix.messenger.android.io.persistence.data.Community
import dashboard.HomeSection
import dashboard.HomeTranslationsUiModel
import dashboard.SectionUiState
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommunityUiKtTest {

    @get:Rule
    val compose = createComposeRule()

    /**
     * Builds a community with the given id and with its name in two positional slots, a true flag
     * and three members; only the id and the name are asserted on below.
     */
    private fun community(id: String, name: String) = Community(
        id, null, null, null, null, name, null, null, null, name, null, null, null, null, null, null, null, null,
        true, null, null, memberCount = 3,
    )

    /**
     * Only the first text, shown as the section greeting, and the last, the view-all label, are
     * looked for by the section test.
     */
    private val texts = HomeTranslationsUiModel("Welcome", "", "", "", "", "", "View all")

    /**
     * computeIdRange reads only updatedId, so an anonymous ItemWithId carrying that id is enough.
     */
    private fun item(id: Long) = object : ItemWithId { override val updatedId = id }

    @Test
    fun theLoadedIdRangeIsCappedByTheKnownLastIdAndKeepsTheLargerFirstId() {
        // A first id of 50 with items 20, 40 and 60 keeps 50 as the start rather than the smaller
        // 20, and ends at the largest item, 60.
        assertEquals(50L to 60L, computeIdRange(50, 10, listOf(item(20), item(40), item(60)), false))
        // With no first id and the flag set, the start becomes -1 and the end is the given last
        // id, 70.
        assertEquals(-1L to 70L, computeIdRange(null, 70, listOf(item(20)), true))
        // No first id, no last id and no items give Long.MIN_VALUE at both ends.
        assertEquals(Long.MIN_VALUE to Long.MIN_VALUE, computeIdRange(null, null, emptyList(), false))
    }

    @Test
    fun entriesGoOutInBatchesOf999AndFetchedValuesAreCopiedBack() {
        val map = ArrayMap<Int, String?>().apply { for (i in 0 until 2500) put(i, "old$i") }
        val sizes = mutableListOf<Int>()
        fetchInChunks(map, false) { chunk ->
            sizes += chunk.size
            // Each chunk reaches the callback with its values cleared, although every entry in the
            // source map started with an "old" value.
            assertEquals(null, chunk.valueAt(0))
            for (i in 0 until chunk.size) chunk.setValueAt(i, "new${chunk.keyAt(i)}")
        }
        // 2500 entries split as 999 + 999 + 502, and the value set for the last key in the last
        // chunk appears in the source map.
        assertEquals(listOf(999, 999, 502), sizes)
        assertEquals("new2499", map[2499])
    }

    @Test
    fun aSectionShowsAPlaceholderWhileLoadingThenItsCardsOrTheViewAllButton() {
        // No data yet and loading true, so only the placeholder shows and no section content is
        // drawn.
        val state = MutableStateFlow(SectionUiState<List<Community>>(null, true))
        val clicked = mutableListOf<Pair<String?, Int>>()
        var viewAll = 0
        compose.setContent {
            HomeSection(HomeSection(1, "Communities", 0), state, { ImageLoader(ApplicationProvider.getApplicationContext()) }, { null },
                { c, i -> clicked += c.id to i }, { viewAll++ }, { it.memberCount.toLong() }, MutableStateFlow(texts))
        }
        compose.onAllNodesWithTag("loadingPlaceholder").assertCountEquals(1)
        compose.onAllNodesWithText("Welcome").assertCountEquals(0)

        state.value = SectionUiState(listOf(community("c1", "Runners"), community("c2", "Chess")), false)
        compose.onNodeWithText("Chess").performClick()
        // A click reports the community's id together with its position, 1 for the second card.
        assertEquals(listOf<Pair<String?, Int>>("c2" to 1), clicked)
        compose.onAllNodesWithText("View all").assertCountEquals(0)

        // An empty loaded list replaces the cards with the view-all button, whose click runs the
        // view-all callback once.
        state.value = SectionUiState(emptyList(), false)
        compose.onNodeWithText("View all").performClick()
        assertEquals(1, viewAll)
    }
}
