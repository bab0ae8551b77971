/*
 * Builds the composable content and callbacks for several screens, choosing the behaviour by the
 * integer variant fixed at construction. invoke is the single entry point: for variants 0 through
 * 6 it unpacks the composer and the change-flags integer and passes them to render, and for higher
 * variants it copies captured map entries into a builder's parameters. Each render branch casts
 * captured to the host it expects, reads state from that host's view model, and draws a themed
 * screen. Several branches open a replace group, look up a remembered callback, and close the
 * group, so callback objects stay the same across passes. captured must have the type its variant
 * expects, because every branch casts it without checking.
 */
package app.compose

import android.content.Context
import android.os.Build

import androidx.lifecycle.viewModelScope

import appbar.TopAppBarHost

import bundles.EventBundleReader

import unnamed.CaseDispatchThunk
import unnamed.DispatchingLambda
import unnamed.FunctionDispatcher

import collections.CollectionHelpers

import com.quaranix.messenger.android.feature.contactdetails.report.ReportUserActivity
import com.quaranix.messenger.android.feature.contactdetails.report.ReportUserViewModel
import com.quaranix.messenger.android.feature.events.EventListActivity
import com.quaranix.messenger.android.feature.launchpad.LaunchpadActivity
import com.quaranix.messenger.android.feature.launchpad.LaunchpadViewModel
import com.quaranix.messenger.android.io.model.EventStatus

import composition.UiComposer
import composition.UiComposerImpl
import composition.UiComposerKeys

import dashboard.DashboardFragment

import app.event.details.BuildDetailStateAction
import app.event.details.EventInfoFragment
import app.event.details.EventRemoteMediator
import app.event.details.EventRepository2
import app.event.details.EventRepositoryLambda
import app.event.details.LoadParticipantsAction
import app.event.details.ValueProvider

import app.timeline.EventListContent

import app.timeline.tracking.Event

import flowmapping.FlowMapper

import flowstate.ComposeCollector

import functions.Action0
import functions.OneArgFunction
import functions.TwoArgFunction

import app.kudos.ui2.ContextLambda
import app.kudos.ui2.IconComposables

import kotlin.jvm.internal.u_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import lambdas.ComposableLambdaFactory

import pager.EventPager

import pagingstate.StateCollector

import pagingsupport.FlowShare
import pagingsupport.PageSettings

import results.UnitResult

import app.social.ui.SocialUiHelpers

import app.theme.AppTheme

import channel.media.TrackDetailContent

/**
 * Composable content and callbacks handed out by several screens; [variant] selects which one.
 * Variants above 6 append the captured map to a URL builder's parameters.
 */
class ScreenLambda(
    val captured: Any?,
    val variant: Int,
) : TwoArgFunction<Any?, Any?, Any?> {
    /**
     * Draws the screen selected by variant into p, with c as the change flags. Every branch starts
     * with the same test: it draws when the low two bits of c are not 2 or when the composer
     * reports it is not skipping, and otherwise it calls skipToGroupEnd. For example, c = 3 gives
     * 3 and 3 = 3, so it draws. c = 6 gives 6 and 3 = 2, so it skips only if isSkipping() is true.
     */
    fun render(
        p: UiComposer,
        c: Int,
    ) {
        // When called through invoke, only variant 6 reaches the else branch here, because invoke
        // sends values above 6 to the map branch instead.
        when (variant) {
            0 ->
                if (c and 3 != 2 || !(p as UiComposerImpl).isSkipping()) {
                    // captured must be a ReportUserActivity, and its viewModel holder's value is
                    // cast to ReportUserViewModel, so any other type there throws.
                    val activity = captured as ReportUserActivity
                    val vm = activity.viewModel.value as ReportUserViewModel
                    with(p as UiComposerImpl) {
                        // startReplaceGroup and endGroup(false) enclose only the remembered
                        // lookup, and the group is closed before ReportUserScreen is drawn.
                        startReplaceGroup(-1354550140)
                        val activityChanged = changedInstance(activity)
                        var k = rememberedValue()
                        // A new CaseDispatchThunk is built and stored only when changedInstance
                        // reports a different activity or the slot still holds the empty marker.
                        // Otherwise the stored object is reused, so the screen gets the same back
                        // callback on every pass.
                        if (activityChanged || k === UiComposerKeys.emptySlot) {
                            k = CaseDispatchThunk(activity, 10)
                            updateRememberedValue(k)
                        }
                        val onBack = k as Action0<Unit>
                        endGroup(false)
                        SocialUiHelpers.ReportUserScreen(vm, onBack, this, 0)
                    }
                } else {
                    (p as UiComposerImpl).skipToGroupEnd()
                }
            // Event details screen, driven by an EventInfoFragment held in captured.
            1 ->
                if (c and 3 != 2 || !(p as UiComposerImpl).isSkipping()) {
                    val infoFragment = captured as EventInfoFragment
                    // On API 33 and above the event comes from EventBundleReader, and a missing
                    // argument bundle gives null. Below API 33 it is read from the bundle under
                    // the "event_details" key with getSerializable.
                    val event: Event? =
                        if (Build.VERSION.SDK_INT >= 33) {
                            infoFragment.argumentBundle?.let { EventBundleReader.readEvent(it) as Event? }
                        } else {
                            infoFragment.argumentBundle?.getSerializable("event_details") as Event
                        }
                    // When no event is found, this branch starts no loads and draws nothing.
                    if (event != null) {
                        val detailModel = infoFragment.viewModel
                        // Both loads are launched in the view model's viewModelScope, so they are
                        // cancelled when that view model is cleared. BuildDetailStateAction
                        // receives the whole event, while LoadParticipantsAction receives only the
                        // event's id.
                        detailModel.viewModelScope.launch(
                            block = BuildDetailStateAction(event, detailModel, null) as suspend CoroutineScope.() -> Unit,
                        )
                        // Reads the same viewModel property as detailModel, so both launches
                        // target the same view model instance.
                        val participantsModel = infoFragment.viewModel
                        val eventId = event.id
                        participantsModel.viewModelScope.launch(
                            block = LoadParticipantsAction(participantsModel, eventId, null) as suspend CoroutineScope.() -> Unit,
                        )
                        // The three callbacks in this block use the same remember pattern.
                        // ValueProvider variants 0, 1 and 2 wrap the fragment for onBack, onAccept
                        // and onNavigateBack, and each sits in its own replace group with a
                        // distinct fixed key.
                        with(p as UiComposerImpl) {
                            startReplaceGroup(1039414846)
                            val backChanged = changedInstance(infoFragment)
                            var backAction = rememberedValue()
                            if (backChanged || backAction === UiComposerKeys.emptySlot) {
                                backAction = ValueProvider(infoFragment, 0)
                                updateRememberedValue(backAction)
                            }
                            val onBack = backAction as Action0<Unit>
                            endGroup(false)
                            // eventDetails is read outside any replace group, between the back and
                            // accept groups, using the view model's eventDetails property.
                            val eventDetails =
                                u_2
                                    .g(
                                        infoFragment.viewModel.eventDetails,
                                        this,
                                        0,
                                    )
                            startReplaceGroup(1039418355)
                            val acceptChanged = changedInstance(infoFragment)
                            var acceptAction = rememberedValue()
                            if (acceptChanged || acceptAction === UiComposerKeys.emptySlot) {
                                acceptAction = ValueProvider(infoFragment, 1)
                                updateRememberedValue(acceptAction)
                            }
                            val onAccept = acceptAction as Action0<Unit>
                            endGroup(false)
                            startReplaceGroup(1039419289)
                            val navigateChanged = changedInstance(infoFragment)
                            var navigateAction = rememberedValue()
                            if (navigateChanged || navigateAction === UiComposerKeys.emptySlot) {
                                navigateAction = ValueProvider(infoFragment, 2)
                                updateRememberedValue(navigateAction)
                            }
                            val onNavigateBack = navigateAction as Action0<Unit>
                            endGroup(false)
                            // The toggle is read directly on every pass and is not remembered, so
                            // the section always receives its current value.
                            val isFeatureOn = infoFragment.viewModel.featureToggle.isEnabled()
                            // Attendees and guests are collected the same way: each starts from
                            // CollectionHelpers.emptyList() as its initial value and passes 48 as
                            // the flags argument. The section can therefore receive empty lists
                            // before either flow has produced anything.
                            val attendees =
                                ComposeCollector
                                    .collectState(
                                        infoFragment.viewModel.attendeesFlow,
                                        CollectionHelpers.emptyList(),
                                        this,
                                        48,
                                    )
                            val guests =
                                ComposeCollector
                                    .collectState(
                                        infoFragment.viewModel.guestsFlow,
                                        CollectionHelpers.emptyList(),
                                        this,
                                        48,
                                    )
                            startReplaceGroup(1039426740)
                            val urlClickChanged = changedInstance(infoFragment)
                            var urlClickAction = rememberedValue()
                            if (urlClickChanged || urlClickAction === UiComposerKeys.emptySlot) {
                                // DispatchingLambda variant 28 is keyed on the fragment alone,
                                // because it captures nothing else.
                                urlClickAction = DispatchingLambda(infoFragment, 28)
                                updateRememberedValue(urlClickAction)
                            }
                            val onUrlClick = urlClickAction as OneArgFunction<Any?, Unit>
                            endGroup(false)
                            startReplaceGroup(1039429392)
                            // The non-short-circuit or runs both changed checks on every pass,
                            // whereas || would skip changed(event) whenever the fragment had
                            // changed.
                            val openChanged = changedInstance(infoFragment) or changed(event)
                            var openAction = rememberedValue()
                            if (openChanged || openAction === UiComposerKeys.emptySlot) {
                                // FunctionDispatcher variant 18 captures both the fragment and the
                                // event. Including changed(event) in the key makes a new event
                                // produce a new callback instead of reusing one that holds the old
                                // event.
                                openAction = FunctionDispatcher(18, infoFragment, event)
                                updateRememberedValue(openAction)
                            }
                            val onOpenNewInstance = openAction as OneArgFunction<Any?, Unit>
                            endGroup(false)
                            // Receives the event, five callbacks, the eventDetails value, the
                            // feature flag and both collected lists, with 0 as its flags.
                            SocialUiHelpers.eventDetailsSection(
                                event,
                                onBack,
                                eventDetails,
                                onAccept,
                                onNavigateBack,
                                isFeatureOn,
                                attendees,
                                guests,
                                onUrlClick,
                                onOpenNewInstance,
                                this,
                                0,
                            )
                        }
                    }
                } else {
                    (p as UiComposerImpl).skipToGroupEnd()
                }
            // Event list screen for an EventListActivity. It sets up three paged event streams
            // plus the view model's events value.
            2 ->
                if (c and 3 != 2 || !(p as UiComposerImpl).isSkipping()) {
                    val activity = captured as EventListActivity
                    val allModel = activity.viewModel
                    val allRepository = allModel.eventRepository as EventRepository2
                    // The three streams are built the same way and differ only in two paired
                    // values. The EventRepositoryLambda variant is 2, 1 and 0, and the mediator's
                    // EventStatus is ALL, PENDING and ATTENDING, so each pair must be changed
                    // together.
                    val allSource = EventRepositoryLambda(allRepository, 2)
                    // Each pager gets its own PageSettings with the same arguments, so changing
                    // one stream's settings leaves the other two unchanged.
                    val allConfig = PageSettings(20, 0, false, 0, 0, 62)
                    val allMediator =
                        EventRemoteMediator(allRepository.api, allRepository.database, EventStatus.ALL)
                    // The pager's flow is passed to FlowShare.cacheIn together with the view
                    // model, then wrapped in FlowMapper variant 7 and collected against the
                    // composer p.
                    val allShared =
                        FlowShare.cacheIn(EventPager(allConfig, allMediator, allSource).flow as Flow<*>, allModel)
                    val allEventsFlow = StateCollector.collectItems(FlowMapper(allShared, 7), p)
                    val pendingModel = activity.viewModel
                    val pendingRepository = pendingModel.eventRepository as EventRepository2
                    val pendingSource = EventRepositoryLambda(pendingRepository, 1)
                    val pendingConfig = PageSettings(20, 0, false, 0, 0, 62)
                    val pendingMediator =
                        EventRemoteMediator(pendingRepository.api, pendingRepository.database, EventStatus.PENDING)
                    val pendingShared =
                        FlowShare.cacheIn(
                            EventPager(pendingConfig, pendingMediator, pendingSource).flow as Flow<*>,
                            pendingModel,
                        )
                    val pendingEventsFlow = StateCollector.collectItems(FlowMapper(pendingShared, 7), p)
                    val acceptedModel = activity.viewModel
                    val acceptedRepository = acceptedModel.eventRepository as EventRepository2
                    val acceptedSource = EventRepositoryLambda(acceptedRepository, 0)
                    val acceptedConfig = PageSettings(20, 0, false, 0, 0, 62)
                    val acceptedMediator =
                        EventRemoteMediator(acceptedRepository.api, acceptedRepository.database, EventStatus.ATTENDING)
                    val acceptedShared =
                        FlowShare.cacheIn(
                            EventPager(acceptedConfig, acceptedMediator, acceptedSource).flow as Flow<*>,
                            acceptedModel,
                        )
                    val acceptedEventsFlow = StateCollector.collectItems(FlowMapper(acceptedShared, 7), p)
                    // paginatedEvents is read from the view model's events property, separately
                    // from the three pagers.
                    val paginatedEvents =
                        u_2
                            .g(
                                activity.viewModel.events,
                                p,
                                0,
                            )
                    // The three collected streams and paginatedEvents reach the themed body only
                    // through EventListContent variant 2. ComposableLambdaFactory.create receives
                    // a fixed key and the composer.
                    AppTheme.ThemeContent(
                        false,
                        ComposableLambdaFactory.create(
                            1738829088,
                            EventListContent(
                                activity,
                                allEventsFlow,
                                pendingEventsFlow,
                                acceptedEventsFlow,
                                paginatedEvents,
                                2,
                            ),
                            p,
                        ),
                        p,
                        48,
                        1,
                    )
                } else {
                    (p as UiComposerImpl).skipToGroupEnd()
                }
            // Dashboard content for a DashboardFragment held in captured.
            3 ->
                if (c and 3 != 2 || !(p as UiComposerImpl).isSkipping()) {
                    val dashboardFragment = captured as DashboardFragment
                    val delegatedProperties = DashboardFragment.delegatedProperties
                    // The selected category and the items are read from the fragment's
                    // dashboardViewModel on every pass that draws.
                    val selectedCategoryState =
                        u_2
                            .g(
                                dashboardFragment.dashboardViewModel.selectedCategory,
                                p,
                                0,
                            )
                    val itemsState =
                        u_2
                            .g(
                                dashboardFragment.dashboardViewModel.items,
                                p,
                                0,
                            )
                    // TrackDetailContent variant 1 carries the fragment and both values read above
                    // into the themed body.
                    AppTheme.ThemeContent(
                        false,
                        ComposableLambdaFactory.create(
                            -1042251897,
                            TrackDetailContent(
                                1,
                                dashboardFragment,
                                selectedCategoryState,
                                itemsState,
                            ),
                            p,
                        ),
                        p,
                        48,
                        1,
                    )
                } else {
                    (p as UiComposerImpl).skipToGroupEnd()
                }
            // Delegates to the captured two-argument function with the composer and 0 as its
            // flags, and discards that function's result. captured must therefore accept a
            // (composer, flags) pair.
            4 ->
                if (c and 3 != 2 || !(p as UiComposerImpl).isSkipping()) {
                    (captured as TwoArgFunction<Any?, Any?, Any?>).invoke(p, 0)
                } else {
                    (p as UiComposerImpl).skipToGroupEnd()
                }
            // Back navigation icon for a top app bar. Here captured must be a Context.
            5 ->
                if (c and 3 != 2 || !(p as UiComposerImpl).isSkipping()) {
                    with(p as UiComposerImpl) {
                        startReplaceGroup(1623343536)
                        val ctx = captured as Context
                        val contextChanged = changedInstance(ctx)
                        var k = rememberedValue()
                        if (contextChanged || k === UiComposerKeys.emptySlot) {
                            // ContextLambda variant 0 is remembered and keyed on the Context
                            // instance, so it is rebuilt only when a different Context arrives or
                            // the slot is empty.
                            k = ContextLambda(ctx, 0)
                            updateRememberedValue(k)
                        }
                        val onNavigationClick = k as Action0<Unit>
                        endGroup(false)
                        // Only the click callback and IconComposables.backIconContent are
                        // supplied, and the other optional parameters get null or false.
                        TopAppBarHost.navigationIcon(
                            onNavigationClick,
                            null,
                            false,
                            null,
                            IconComposables.backIconContent,
                            this,
                            24576,
                            14,
                        )
                    }
                } else {
                    (p as UiComposerImpl).skipToGroupEnd()
                }
            else ->
                if (c and 3 != 2 || !(p as UiComposerImpl).isSkipping()) {
                    // Launchpad screen. The view model comes from the activity's viewModelDelegate
                    // value, cast to LaunchpadViewModel.
                    val activity = captured as LaunchpadActivity
                    val header =
                        u_2
                            .g(
                                (activity.viewModelDelegate.value as LaunchpadViewModel).header,
                                p,
                                0,
                            )
                    // LaunchpadLambda variant 8 carries the activity and the header value into the
                    // themed body.
                    AppTheme.ThemeContent(
                        false,
                        ComposableLambdaFactory.create(
                            -1358163203,
                            LaunchpadLambda(8, activity, header),
                            p,
                        ),
                        p,
                        48,
                        1,
                    )
                } else {
                    (p as UiComposerImpl).skipToGroupEnd()
                }
        }
    }

    /**
     * Single entry point for every variant, and every path returns UnitResult.instance. Variants 0
     * through 6 treat the two arguments as composer and flags, and all other variants treat them
     * as builder targets for the captured map.
     */
    override operator fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? =
        when (variant) {
            // p2 must be a Number: toInt() turns an Int flags value or any other numeric type into
            // the Int that render expects.
            0, 1, 2, 3, 4, 5, 6 -> {
                render(p1 as UiComposer, (p2 as Number).toInt())
                UnitResult.instance
            }

            else -> {
                // For these variants p1 must be a RequestUrlBuilder and captured must be a Map, or
                // the casts throw ClassCastException.
                val receiver = p1 as RequestUrlBuilder
                val params = p2 as RequestUrlBuilder
                val components = captured as Map<*, *>
                // Entries are appended in the map's iteration order, and an empty map leaves the
                // parameters unchanged.
                for ((key, value) in components) {
                    // Each key and value must be a String. A non-String entry throws partway
                    // through the loop, after the earlier entries have already been appended.
                    receiver.parameters.append(key as String, value as String)
                }
                UnitResult.instance
            }
        }
}
