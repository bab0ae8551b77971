/*
 * Robolectric tests for ReportItemActivity. Each test sets a static ActivityInjector on
 * BaseActivity that builds a ReportItemViewModel whose SavedStateHandle holds the item id and
 * type. The test then types a reason, clicks submit, and checks net.backend.reports and whether
 * the activity finishes.
 */
package com.quaranix.messenger.android.feature.home.timeline.reportitem

import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.base.ActivityInjector
import app.base.BaseActivity
import app.network.NetworkFixture
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum
import com.quaranix.winside.engage.android.R
import interactor.CommentsInteractor
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository
import yf.TimelineInteractor

@RunWith(RobolectricTestRunner::class)
class ReportItemActivityTest {

    private val net = NetworkFixture().apply { useApiContext(); signInWithCode() }

    @After
    fun stop() {
        // The injector is static, so clearing it keeps one test's factory from reaching activities
        // built later.
        BaseActivity.injector = null
        net.stop()
    }

    private fun open(itemId: String, type: TargetTypeEnum): ReportItemActivity {
        // The model is created in the activity's own ViewModelStore, so a later
        // ViewModelProvider(activity) lookup returns this same instance.
        BaseActivity.injector = ActivityInjector { activity, _ ->
            ViewModelProvider.create(activity.viewModelStore, object : ViewModelProvider.Factory {
                // The cast is unchecked because the factory returns a ReportItemViewModel whatever
                // modelClass asks for.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
                    ReportItemViewModel(TimelineInteractor(net.api), Dispatchers.IO, CommentsInteractor(net.api),
                        TranslationsRepository(net.context.resources, { emptyMap() }),
                        SavedStateHandle(mapOf("itemId" to itemId, "itemType" to type))) as T
            })[ReportItemViewModel::class]
        }
        // setup drives the activity through create, start and resume, so the injector has run
        // before the views are read.
        return Robolectric.buildActivity(ReportItemActivity::class.java).setup().get()
    }

    /**
     * Checks the rule that submit stays disabled until a reason has been typed.
     */
    private fun submit(activity: ReportItemActivity, reason: String) {
        val button = activity.findViewById<Button>(R.id.submit_button)
        assertFalse(button.isEnabled)
        activity.findViewById<EditText>(R.id.reason_input).setText(reason)
        assertTrue(button.isEnabled)
        button.performClick()
    }

    @Test
    fun reportedPostIsStoredAndTheScreenCloses() {
        val item = runBlocking { TimelineInteractor(net.api).saveTimelineItem("s1", mapOf()) }
        val activity = open(item["id"] as String, TargetTypeEnum.TIMELINE_ITEM)
        submit(activity, "spam")
        net.waitFor { activity.isFinishing }
        // A timeline item is reported under timeline-items, and the signed-in user is recorded as
        // the author.
        assertEquals(listOf(mapOf("targetType" to "timeline-items", "targetId" to item["id"], "reason" to "spam", "author" to net.userId)), net.backend.reports)
    }

    @Test
    fun commentGoesToTheCommentReportsAndAFailedReportKeepsTheScreenOpen() {
        // Registering c1 makes the comment exist, so reporting it can succeed.
        net.backend.comments.add("c1")
        val activity = open("c1", TargetTypeEnum.COMMENT)
        submit(activity, "rude")
        net.waitFor { activity.isFinishing }
        assertEquals("comments", net.backend.reports.single()["targetType"])

        // No item called gone exists, so this report fails. Waiting on reportSuccess being false,
        // and not on finishing, is what shows the failure. The input stays enabled, the screen
        // stays open, and only the comment's report is stored.
        val missing = open("gone", TargetTypeEnum.TIMELINE_ITEM)
        submit(missing, "spam")
        net.waitFor { ViewModelProvider(missing)[ReportItemViewModel::class.java].reportSuccess.value == false }
        assertTrue(missing.findViewById<EditText>(R.id.reason_input).isEnabled)
        assertFalse(missing.isFinishing)
        assertEquals(1, net.backend.reports.size)
    }
}
