/*
 * Renders one of several Compose UI pieces, chosen by an integer kind, from two untyped arguments
 * that each branch casts to the types it expects. invoke bridges a plain call that carries a
 * composer and change flags into the composable renderContent, which switches on kind. Kinds 0 to
 * 8 build an app bar, a status picker, tabs, image strips and the launchpad screen, or run a
 * passed composable, and any other kind draws a centered title. Callers must pair each kind with
 * arguments of matching types, or the branch's cast throws ClassCastException.
 */
package app.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import com.quaranix.messenger.android.feature.launchpad.LaunchpadActivity
import com.quaranix.winside.engage.android.R

/**
 * The meaning of firstArg and secondArg depends entirely on kind, and all three are fixed at
 * construction, so one instance always renders the same branch.
 */
class LaunchpadLambda(
    val kind: Int,
    val firstArg: Any?,
    val secondArg: Any?
) : Function2<Composer, Int, Unit> {

    // A compiled composable lambda takes the composer and the change flags as its arguments.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) {
        // Wrapping renderContent in a composable lambda and calling it through the plain function
        // type lets this non-composable invoke enter composition, with p1 and p2 passed through
        // unchanged.
        val content: @Composable () -> Unit = { renderContent() }
        (content as (Composer, Int) -> Unit).invoke(p1, p2)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun renderContent() {
        when (kind) {
            0 -> {
                val onNavigationClick = firstArg as () -> Unit
                // Reading reportUserState.value during composition makes the bar recompose when
                // the state's title changes.
                val reportUserState = secondArg as State<ReportUserState>
                ViewHolderBarLegacy(
                    modifier = Modifier.fillMaxWidth(),
                    title = reportUserState.value.content.title,
                    subtitle = "",
                    onNavigationClick = onNavigationClick,
                    onActionClick = {

                    }
                )
            }
            1 -> {
                val eventDetailFragment = firstArg as EventDetailFragment
                val timelineItemClick = secondArg as TimelineItemClick
                // The offered options come from getStatusOptions filtered by the row's isEnabled,
                // and picking one dispatches ChangeStatus for that row's option with the chosen
                // status, ignoring the callback's second argument.
                InstrumentUtils.renderContent(
                    eventDetailFragment.componentManager.value
                        .eventRepository.getStatusOptions(timelineItemClick.isEnabled),
                    { status, _ ->
                        eventDetailFragment.componentManager.value.onEvent(
                            EventDetailEvent.ChangeStatus(
                                timelineItemClick.option, status
                            )
                        )
                    }
                )
            }
            // Kind 2 renders whatever composable the caller supplied, applied to the QueryMap in
            // secondArg.
            2 -> {
                (firstArg as @Composable (QueryMap) -> Unit)
                    .invoke(secondArg as QueryMap)
            }
            3 -> {
                val titles: List<String> = firstArg as List<String>
                val selectedIndex = secondArg as MutableIntState
                // Selection is driven by the shared MutableIntState, so with titles [A, B, C] and
                // intValue 1, only B is selected, and clicking C writes 2 back, which moves the
                // selection on recomposition.
                titles.forEachIndexed { index, title ->
                    Tab(
                        selected = selectedIndex.intValue == index,
                        onClick = { selectedIndex.intValue = index },
                        text = { Text(text = title) },
                        selectedContentColor = colorResource(id = R.color.action_color),
                        unselectedContentColor = colorResource(id = R.color.n200)
                    )
                }
            }
            4 -> {
                // Tapping an image starts creation with that image, using the loader and URL
                // formatter taken from the community context.
                val create = firstArg as List<*>
                val community = secondArg as CommunityQueryContext
                ImageStrip(create, community.imageLoader, community.imageUrlFormatter,
                    { image, _ ->
                        community.startCreate(imagesUri = image)
                    })
            }
            5 -> {
                val viewModel = secondArg as TimelinePostViewHolder
                // The image list is cast inline here, and a tap calls createPostClick with true
                // and the tapped image.
                ImageStrip(firstArg as List<TimelinePostImageUpload>, viewModel.coilImageLoader, viewModel.imageUrlFormatter,
                    { image, _ ->
                        viewModel.createPostClick(true, image)
                    })
            }
            6 -> {
                val sharedPostDetailsFragment = secondArg as SharedPostDetailsFragment
                val newList: List<Any> = firstArg as List<Any>
                ImageStrip(newList, sharedPostDetailsFragment.getCoilImageLoader(),
                    sharedPostDetailsFragment.imageUrlFormatter, { image, _ ->
                        newList.indexOf(image).takeIf { imageIndex -> imageIndex != -1 }?.let { it1 ->
                            sharedPostDetailsFragment.createImageGallery(
                                it1, newList)
                        }
                    })
            }
            7 -> {
                val timelineDetailsFragment = secondArg as TimelineDetailsFragment
                val newList: List<Any> = firstArg as List<Any>
                ImageStrip(
                    newList,
                    timelineDetailsFragment.getCoilImageLoader(),
                    timelineDetailsFragment.imageUrlFormatter
                ) { image, _ ->
                    newList.indexOf(image).takeIf { imageIndex -> imageIndex != -1 }?.let { it1 ->
                        timelineDetailsFragment.startCommunityGallery(
                            it1,
                            newList
                        )
                    }
                }
            }
            // Kind 8 stacks the title bar above the link list on a white, full-width column.
            8 -> {
                val launchpadActivity = firstArg as LaunchpadActivity
                val viewState = secondArg as State<LaunchpadViewState>
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(id = R.color.white))
                ) {
                    ViewHolderBarLegacy(
                        modifier = Modifier,
                        title = viewState.value.title,
                        showNavigationIcon = true,
                        onNavigationClick = {
                            launchpadActivity.onBackPressed()
                        },
                        onActionClick = {

                        }
                    )
                    // Both the view model and the links are read from viewModelDelegate.value, and
                    // a link click ignores its two arguments and just calls onLinkClick.
                    LaunchpadList(
                        Modifier,
                        launchpadActivity.viewModelDelegate.value, {},
                        launchpadActivity.viewModelDelegate.value.links, { _, _ ->
                            launchpadActivity.onLinkClick()
                        }, {
                            launchpadActivity.onLinkOpened()
                        }
                    )
                }
            }
            else -> {
                // A null title shows as empty text, and the color is action_color only when
                // secondArg is exactly true, while false or null gives n200.
                val title = firstArg as String?
                Text(
                    text = title ?: "",
                    color = colorResource(
                        id = if (secondArg as Boolean? == true) R.color.action_color else R.color.n200
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
