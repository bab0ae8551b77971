/*
 * Checks that widgets are stored with their settings as JSON and that update and delete act on
 * whole rows matched by id. The expected JSON shows that settings are written without any field
 * naming their kind.
 */
package app.persistence.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.timeline.tracking.Widget
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.messenger.android.io.persistence.data.ButtonStyle
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoMemoryDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    private fun rows(sql: String): List<List<String?>> = db.query(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
    }

    @Test
    fun widgetsAreStoredWithTheirSettingsJsonUpdatedAndDeleted() {
        val dao = db.widgetDao()
        // The settings are button settings with a URL, a label and a style, which are later
        // serialised to JSON.
        val button = Widget("w1", "p1", "page", null, "button", "main", 2, WidgetSettings.ButtonWidgetSettings("https://x", "Go", ButtonStyle.BTN_PRIMARY), null)
        dao.insertAll(listOf(button, Widget("w2", "p1", "page", null, "divider", "main", 1, null, 4)))
        // The copy keeps the id, so the update replaces w1's row, including its settings, which
        // become divider settings.
        dao.update(button.copy(priority = 5, revisionNumber = 7, settings = WidgetSettings.DividerWidgetSettings("Part 2")))
        // All fields except the id differ from the stored w2, so the delete matches on the id
        // alone.
        dao.delete(Widget("w2", null, null, null, null, null, 0, null, null))

        // The type column is null because the fourth argument was null. The settings JSON holds
        // only the divider's label.
        assertEquals(listOf(listOf("w1", "button", "5", "{\"label\":\"Part 2\"}", "7", null)),
            rows("SELECT id, `key`, priority, settings, revisionNumber, type FROM widget"))
        // The style is written as its enum name next to the url and label.
        assertEquals("{\"url\":\"https://x\",\"label\":\"Go\",\"style\":\"BTN_PRIMARY\"}", dao.converters.fromWidgetSettings(button.settings))
    }
}
