/*
 * Drives FileDetailsViewModel, built on real repositories over NetworkFixture's api and prefs,
 * through its LiveData: fileState goes in, and fileFlow and reactionCount come out. The first test
 * calls FileDetailsLikeCountMapper directly with a File and then a Resource. The second signs in,
 * likes a file through sendReaction, then sets fileState so the details and like count load.
 */
package com.quaranix.messenger.android.feature.fileDetails

import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import app.core.AnalyticsTracker
import androidx.lifecycle.LiveData
import app.filedetails.File
import app.filedetails.FileDetailsLikeCountMapper
import app.network.NetworkFixture
import base.FeatureManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.persistence.data.FileDetails
import data.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.FileDetailsRepository
import repository.LikeableItemRepository
import repository.SocialReactionsRepository

@RunWith(RobolectricTestRunner::class)
class FileDetailsViewModelTest {
    /**
     * Runs LiveData work synchronously, so the test thread can set fileState.value and observers
     * see each value at once.
     */
    @get:Rule
    val instant = InstantTaskExecutorRule()
    private val net = NetworkFixture()

    @After
    fun stop() = net.stop()

    private fun viewModel() = FileDetailsViewModel(FileDetailsRepository(net.api, net.prefs), LikeableItemRepository(net.api),
        AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
        FeatureManager(net.prefs), SocialReactionsRepository(net.prefs))

    @Test
    fun theMapperLoadsNothingWithoutBothIdsAndCountsNothingWithoutDetails() {
        val vm = viewModel()
        // The File lacks a sender id, so the mapper gives null and no load starts.
        assertNull(FileDetailsLikeCountMapper(vm, 0)(File("f1", null, null, null)))
        // An ERROR resource with no data still maps to LiveData, holding an empty
        // LikeCountResponse.
        val count = FileDetailsLikeCountMapper(vm, 1)(Resource(Resource.Status.ERROR, null)) as LiveData<*>
        assertEquals(LikeCountResponse(), count.value)
    }

    @Test
    fun aLikedFileLoadsWithItsCountAndAnUnknownOneIsAnError() {
        runBlocking {
            net.onboardApi.webLogin("ada", "secret").blockingGet()
            net.prefs.setLoggedIn(true)
            net.prefs.setUserId(net.userId)
            net.api.me()
        }
        net.backend.documents["s1/f1"] = mapOf("id" to "f1", "senderId" to "s1", "name" to "plan.pdf", "created" to 1, "modified" to 2)
        val vm = viewModel()
        var seen: Resource<FileDetails>? = null
        vm.fileFlow.observeForever { seen = it }
        // An empty observer keeps reactionCount active so that its value is computed.
        vm.reactionCount.observeForever {}

        // The like is sent before any file is chosen; waiting for the server's count of 1 makes
        // the later load read it.
        vm.sendReaction("f1", net.userId, "LIKE", null, false)
        net.waitFor { runBlocking { net.api.getLikes("file", "f1", listOf(net.userId)).body()?.count == 1 } }
        vm.fileState.value = File("f1", null, "s1", "plan.pdf")
        net.waitFor { seen?.status == Resource.Status.SUCCESS }
        assertEquals("plan.pdf", seen!!.data!!.name)
        assertEquals(LikeCountResponse(1, true), vm.reactionCount.value)

        // No document exists for f2, so its load ends in ERROR.
        vm.fileState.value = File("f2", null, "s1", null)
        net.waitFor { seen?.status == Resource.Status.ERROR }
    }
}
