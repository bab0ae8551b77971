/*
 * Tests that SingleEventLiveData delivers each value once, and only to the first observer
 * registered, even when both observers share one owner.
 */
package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleEventLiveDataTest {

    /**
     * The registry starts in RESUMED, so observers are active and receive values as soon as they
     * are set.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun eachValueReachesOnlyTheFirstObserverOnce() {
        val event = SingleEventLiveData<String>()
        val first = mutableListOf<String?>()
        val second = mutableListOf<String?>()
        val owner = Owner()
        event.observe(owner) { first += it }
        event.observe(owner) { second += it }

        // Robolectric runs the test on the main thread, so setting value dispatches synchronously.
        event.value = "open"
        event.value = "close"

        assertEquals(listOf("open", "close"), first)
        // The second observer gets nothing at all, not even a value the first observer has already
        // consumed.
        assertEquals(emptyList<String?>(), second)
    }
}
