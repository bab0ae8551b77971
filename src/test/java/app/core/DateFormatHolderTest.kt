/*
 * Fixes how DateFormatHolder reads server timestamps: times without an offset are taken as UTC,
 * times with an offset are converted, and output follows the default time zone. Each test sets the
 * default zone to Europe/Berlin and restores the captured zone afterwards, because the default is
 * shared across the whole JVM.
 */
package app.core

import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateFormatHolderTest {

    private val zone = TimeZone.getDefault()

    @Before
    fun berlin() = TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))

    @After
    fun restore() = TimeZone.setDefault(zone)

    @Test
    fun serverTimesWithoutOffsetAreUtcAndShownInTheLocalZone() {
        // July is summer time (UTC+2), so 18:00 UTC becomes 20:00. In the next line, 20:30 at
        // +02:00 is 18:30 UTC, which is 19:30 in January (UTC+1).
        assertEquals("20:00", DateFormatHolder.formatDate("2099-07-01T18:00:00", "HH:mm", Locale.GERMANY))
        assertEquals("19:30", DateFormatHolder.formatDate("2099-01-01T20:30:00.000+02:00", "HH:mm", Locale.GERMANY))
        // The German locale produces German day and month names.
        assertEquals("Mittwoch, 01. Juli", DateFormatHolder.formatDate("2099-07-01T18:00:00", "EEEE, dd. MMM", Locale.GERMANY))
        assertEquals("20:00", DateFormatHolder.formatTime("2099-07-01T18:00:00", Locale.GERMANY))
    }

    @Test
    fun dayKeysFollowTheLocalDayAndMissingDatesGiveNull() {
        // 23:30 UTC is already the next day in Berlin.
        assertNotEquals(
            DateFormatHolder.dayKey("2099-07-01T20:00:00", Locale.US),
            DateFormatHolder.dayKey("2099-07-01T23:30:00", Locale.US),
        )
        // 08:00 and 20:00 UTC are 10:00 and 22:00 in Berlin, the same local day, so the keys
        // match.
        assertEquals(
            DateFormatHolder.dayKey("2099-07-01T08:00:00", Locale.US),
            DateFormatHolder.dayKey("2099-07-01T20:00:00", Locale.US),
        )
        // A null input and unparseable text both give null instead of throwing.
        assertNull(DateFormatHolder.formatTime(null, Locale.US))
        assertNull(DateFormatHolder.formatDate("next week", Locale.US))
    }
}
