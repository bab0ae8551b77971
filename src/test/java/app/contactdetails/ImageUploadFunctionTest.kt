/*
 * Runs the avatar and cover upload functions and checks the profile they leave on the fixture's
 * backend. The view model is created from the application's own graph, picked by its position in
 * VIEW_MODELS. Each function is run to completion through run, which blocks on the Single it
 * returns. The profile map read back from the backend shows which images were stored or removed.
 */
package app.contactdetails

import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import app.di2.AppComponent2
import app.di2.GraphViewModelFactory
import app.di2.ServiceFactory
import app.di2.ViewModelFactory
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

/** The profile's new avatar and cover go to the server as the signed-in user's; a blank one deletes it; an organization's skips the server. */
@RunWith(RobolectricTestRunner::class)
class ImageUploadFunctionTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }
    private val graph = app.component as AppComponent2
    private val model = ViewModelFactory(graph, ServiceFactory(graph, null, SavedStateHandle()),
        GraphViewModelFactory.VIEW_MODELS.indexOf(ContactDetailsViewModel::class.java), 1).get() as ContactDetailsViewModel

    init {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    @After
    fun stop() = net.stop()

    /**
     * Each function is called with Unit and must return a Single; blockingGet waits for it and
     * returns its value, here a Retrofit Response or Unit.
     */
    private fun run(function: (Any) -> Any) = (function(Unit) as Single<*>).blockingGet()

    @Test
    fun aNewAvatarIsStoredAndABlankCoverDeletesTheCover() {
        assertEquals(204, (run(AvatarImageUploadFunction(model, true, "picture-1")) as Response<*>).code())
        // The cover function is also run through its apply method, with the same blocking result.
        run(CoverImageUploadFunction(model, true, "picture-2")::apply)
        assertEquals("picture-1" to "picture-2", net.backend.profileOf(net.userId).let { it["avatar"] to it["cover"] })

        // A cover of just a space counts as blank: the server answers 204 and removes the cover
        // while the avatar stays.
        assertEquals(204, (run(CoverImageUploadFunction(model, true, " ")::apply) as Response<*>).code())
        assertEquals("picture-1" to null, net.backend.profileOf(net.userId).let { it["avatar"] to it["cover"] })
    }

    @Test
    fun anOrganizationsImageSkipsTheServer() {
        // With the flag false the function returns Unit without a request, so the stored profile
        // stays empty.
        assertEquals(Unit, run(AvatarImageUploadFunction(model, false, "picture-1")))
        assertEquals(emptyMap<String, Any?>(), net.backend.profileOf(net.userId))
    }
}
