/*
 * Builds the Compose pieces of a home screen's community carousel (the section, its cards and a
 * view-all fallback), plus a counted text field, a round icon, a video player, scoping helpers for
 * view models, and assorted utilities for snackbars, logging, SDK feature reports, id ranges,
 * chunked map fetches and toasts. HomeSection collects two StateFlows and shows a placeholder, a
 * row of CommunityCard items, or ViewAllButton. ProvideViewModelStoreOwner puts a back-stack entry
 * into the composition locals and then calls ProvideViewModel, which reads that owner back. The
 * global debugEnabled flag gates reportFeatureUsage.
 */
package app.community.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSavedStateRegistryOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.media3.exoplayer.ExoPlayer
import com.facebook.FacebookSdk
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.winside.engage.android.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.Snackbar.SnackbarLayout
import app.social.ui.SocialUiHelpers.VideoPlayerSection
import androidx.fragment.app.Fragment as BaseFragment
import app.task.loadingSpec
import app.theme.RegularTextStyle
import app.util.SectionHeader
import app.binding.delegates.LoadingPlaceholder
import org.json.JSONArray
import coil.ImageLoader
import com.facebook.internal.FeatureManager as FeatureRegistry
import com.facebook.internal.FeatureManager.Feature as SdkFeature
import com.facebook.internal.instrument.InstrumentData
import app.core.BaseUrlResolver
import app.core.SnackbarTimeoutCallback
import androidx.navigation.NavBackStackEntry as BackStackEntry
import ui.participants.EventListViewModel
import app.messaging.ItemWithId
import dashboard.HomeSection
import dashboard.HomeTranslationsUiModel
import dashboard.SectionUiState
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.StateFlow

@JvmField
var debugEnabled = false

/**
 * Fixes every card to a 255 by 86 dp box and hands all rendering to ItemContent, forwarding the
 * list index so the click callback learns the card's position.
 */
@Composable
fun CommunityCard(
    item: Community,
    index: Int,
    imageLoader: ImageLoader,
    imageUrlFormatter: BaseUrlResolver?,
    onCommunityClicked: (Community, Int) -> Unit,
    getMembersCount: (Community) -> Long
) {
    Box(
        modifier = Modifier
            .width(255.dp)
            .height(86.dp)
    ) {
        ItemContent(
            onItemClick = onCommunityClicked,
            item = item,
            index = index,
            imageLoader = imageLoader,
            formatter = imageUrlFormatter,
            getMembersCount = getMembersCount
        )
    }
}

/**
 * maxTextLength only feeds the counter label, and every edit goes straight to onTextChange, so any
 * length limit is the caller's job.
 */
@Composable
fun TextFieldWithCounter(
    textState: String,
    placeHolderText: String,
    onTextChange: (String) -> Unit,
    maxLines: Int = 6,
    maxTextLength: Int = 500,
    unfocusedBorderColor: Color = colorResource(id = R.color.outline_colour)
) {
    Column {
        // The field is controlled: it always shows textState, so the caller must store the new
        // text and pass it back, or typing shows no change.
        OutlinedTextField(
            value = textState,
            onValueChange = onTextChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 128.dp),
            textStyle = RegularTextStyle.copy(
                fontSize = 17.sp,
                lineHeight = 22.sp,
                fontWeight = FontWeight.Normal
            ),
            placeholder = { Text(placeHolderText) },
            keyboardActions = KeyboardActions.Default,
            maxLines = maxLines,
            colors = TextFieldDefaults.outlinedTextFieldColors(
                focusedBorderColor = colorResource(id = R.color.action_color),
                unfocusedBorderColor = unfocusedBorderColor
            )
        )

        Spacer(Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With 42 characters and the default limit, this reads "42 / 500".
            Text(
                text = "${textState.length} / $maxTextLength",
                color = colorResource(id = R.color.color_light_grey),
                style = RegularTextStyle.copy(
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                    fontWeight = FontWeight.Normal
                )
            )
        }
    }
}

/**
 * Draws a 40 dp circular icon. The default border colour is transparent, so the 1 dp ring is
 * invisible unless a colour is passed.
 */
@Composable
fun BorderedIcon(
    modifier: Modifier = Modifier,
    iconRes: Int,
    borderColor: Int = R.color.transparent
) {
    Box(
        modifier = modifier
            .size(40.dp)
            .clip(CircleShape)
            .border(1.dp, colorResource(id = borderColor), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The empty content description means screen readers are given no label for this image.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape)
                .align(Alignment.Center)
        )
    }
}

/**
 * Supplies one back-stack entry as view-model store, lifecycle owner and saved-state owner, so
 * everything inside is scoped to that destination. ProvideViewModel must run inside this block
 * because it reads LocalViewModelStoreOwner.
 */
@Composable
fun ProvideViewModelStoreOwner(
    viewModelStoreOwner: BackStackEntry,
    saveableStateHolder: SaveableStateHolder,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalViewModelStoreOwner provides viewModelStoreOwner,
        LocalLifecycleOwner provides viewModelStoreOwner,
        LocalSavedStateRegistryOwner provides viewModelStoreOwner
    ) {
        ProvideViewModel(saveableStateHolder, content)
    }
}

/**
 * Chooses among three displays: a 158 dp placeholder while loading, a horizontal row of cards when
 * data has items, and a ViewAllButton when data is null or empty.
 */
@Composable
fun HomeSection(
    homeSection: HomeSection,
    sectionUiState: StateFlow<SectionUiState<List<Community>>>,
    imageLoader: () -> ImageLoader,
    imageUrlFormatter: () -> BaseUrlResolver?,
    onCommunityClicked: (Community, Int) -> Unit,
    onViewAllClicked: () -> Unit,
    getMembersCount: (Community) -> Long,
    uiTranslationsState: StateFlow<HomeTranslationsUiModel>
) {
    val uiState by sectionUiState.collectAsState()
    val translations by uiTranslationsState.collectAsState()

    when {
        uiState.isLoading -> {
            LoadingPlaceholder(
                Modifier
                    .fillMaxWidth()
                    .height(158.dp),
                loadingSpec(255, 116)
            )
        }
        else -> {
            Column(
                modifier = Modifier
                    .padding(top = 16.dp)
            ) {
                // Header section
                SectionHeader(
                    title = translations.welcomeMessage,
                    subtitle = homeSection.name,
                    onViewAllClick = onViewAllClicked,
                    showViewAll = uiState.data?.isNotEmpty() == true
                )

                // Content section
                val data = uiState.data
                if (!data.isNullOrEmpty()) {
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The loader and formatter lambdas are invoked once for each card as it
                        // composes, not once for the whole row.
                        itemsIndexed(data) { index, community ->
                            CommunityCard(
                                item = community,
                                index = index,
                                imageLoader = imageLoader(),
                                imageUrlFormatter = imageUrlFormatter(),
                                onCommunityClicked = onCommunityClicked,
                                getMembersCount = getMembersCount
                            )
                        }
                    }
                } else {
                    ViewAllButton(
                        translations = translations,
                        onViewAllClicked = onViewAllClicked
                    )
                }
            }
        }
    }
}

/**
 * Makes the whole 98 dp tall, padded box the tap target, not just its text.
 */
@Composable
fun ViewAllButton(
    translations: HomeTranslationsUiModel,
    onViewAllClicked: () -> Unit
) {
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(98.dp)
            .clickable { onViewAllClicked() }
    ) {
        Text(text = translations.viewAll)
    }
}


/**
 * remember keeps one ExoPlayer across recompositions, built with the composition's context. Seek
 * back and seek forward each jump 10000 ms, which is 10 s.
 */
@Composable
fun VideoPlayer(
    url: String,
    modifier: Modifier = Modifier,
    imageLoader: () -> ImageLoader
) {
    val context = LocalContext.current
    val player = remember {
        ExoPlayer.Builder(context)
            .setSeekBackIncrementMs(10000)
            .setSeekForwardIncrementMs(10000)
            .build()
    }

    VideoPlayerSection(
        exoPlayer = player,
        videoUrl = url,
        modifier = modifier,
        imageLoader = imageLoader
    )
}
/**
 * Throws IllegalStateException when no store owner is in scope. When the owner offers defaults,
 * its own factory and creation extras build the view model. Otherwise a plain provider is used.
 */
@Composable
fun ProvideViewModel(saveableStateHolder: SaveableStateHolder, content: @Composable () -> Unit) {
    val owner = LocalViewModelStoreOwner.current
        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    val provider = if (owner is HasDefaultViewModelProviderFactory) {
        ViewModelProvider.create(
            owner.viewModelStore,
            owner.defaultViewModelProviderFactory,
            owner.defaultViewModelCreationExtras
        )
    } else {
        ViewModelProvider.create(owner)
    }
    // The view model comes from the owner's store, so the same owner yields the same instance
    // across recompositions.
    val viewModel = provider[EventListViewModel::class]
    // The holder is kept only through a weak reference, so the view model does not keep it alive.
    viewModel.onEvent = WeakReference(saveableStateHolder)
    // Saved state of content is keyed by the view model's id, tying restored UI state to that
    // instance.
    saveableStateHolder.SaveableStateProvider(viewModel.id, content)
}

/**
 * Demands strictly rising zoom levels, and require throws IllegalArgumentException on failure. For
 * example, 1, 1.75, 3 passes, but 2, 2, 3 fails the first check because equal values are rejected.
 */
fun checkZoomLevels(
    minScale: Float,
    mediumScale: Float,
    maxScale: Float
) {
    require(minScale < mediumScale) {
        "Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value"
    }
    require(mediumScale < maxScale) {
        "Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value"
    }
}
/**
 * Creates the class through its no-argument constructor by reflection, wrapping three reflection
 * errors in RuntimeException. Other failures escape unwrapped, such as ClassCastException when the
 * class is not a ViewModel.
 */
fun createViewModel(modelClass: Class<*>): ViewModel {
    try {
        return modelClass.getDeclaredConstructor().newInstance() as ViewModel
    } catch (e: NoSuchMethodException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    } catch (e: InstantiationException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    } catch (e: IllegalAccessException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    }
}

/**
 * Shows a 3000 ms snackbar with empty text and a custom layout laid over it. The right-hand text
 * runs buttonAction on tap, and the left-hand text is only a label.
 */
fun View.showActionSnackbar(
    leftText: String,
    rightText: String,
    buttonAction: () -> Unit,
    timeOutEvent : () -> Unit
) {
    val adShowBar = Snackbar.make(this, "", 3000)
    // Registered before show so the timeout callback is in place for the dismissal.
    adShowBar.addCallback(SnackbarTimeoutCallback(timeOutEvent))
    val inflatedLayout = LayoutInflater.from(this.context).inflate(R.layout.custom_toast, null)
    val snackBarLayout = adShowBar.view as SnackbarLayout
    // Padding is cleared so the inflated layout fills the snackbar edge to edge. It is inserted at
    // index 0, below the snackbar's own children.
    snackBarLayout.setPadding(0, 0, 0, 0)
    snackBarLayout.addView(inflatedLayout, 0)
    val text = inflatedLayout.findViewById<View>(R.id.rightText) as AppCompatTextView
    text.text = rightText
    text.setOnClickListener {
        buttonAction.invoke()
    }
    val textProgress = inflatedLayout.findViewById<View>(R.id.leftText) as AppCompatTextView
    textProgress.text = leftText
    adShowBar.show()
}

/**
 * Adds a "TRuntime." prefix to the tag and formats only when the level is loggable, so the cost is
 * skipped otherwise. msg is a format string with args as its single argument: "id=%s" with 5 gives
 * "id=5".
 */
@SuppressLint("LongLogTag")
fun logDebug(args: Any?, tag: String, msg: String) {
    val DEBUG_TAG = "TRuntime." + tag
    if (Log.isLoggable(DEBUG_TAG, Log.DEBUG)) {
        Log.d(DEBUG_TAG, String.format(msg, args))
    }
}

/**
 * Same prefixing and level check as logDebug. msg and tr may be null and are passed to Log.e
 * unchanged.
 */
@SuppressLint("LongLogTag")
fun logError(tag: String, msg : String?, tr: Exception?) {
    val ERROR_TAG = "TRuntime." + tag
    if (Log.isLoggable(ERROR_TAG, Log.ERROR)) {
        Log.e(ERROR_TAG, msg, tr)
    }
}

/**
 * For each stack frame whose class maps to a known SDK feature, disables that feature and collects
 * its name. The set keeps each name once even when many frames match.
 */
fun reportFeatureUsage(throwable: Throwable?) {
    if (!debugEnabled) return
    if (throwable == null) return

    val featureNamesString = HashSet<String>()
    for (element in throwable.stackTrace) {
        val className = element.className
        // The feature whose class-name prefix matches; frames with no match give Unknown and are
        // skipped.
        val targetFeature = FeatureRegistry.getFeature(className)

        if (targetFeature != SdkFeature.Unknown) {
            // Features are disabled even when auto-logging is off. Only the report below depends
            // on that setting.
            FeatureRegistry.disableFeature(targetFeature)
            featureNamesString.add(targetFeature.toString())
        }
    }

    // A report is written only when auto event logging is on and at least one feature matched.
    if (FacebookSdk.getAutoLogAppEventsEnabled() && featureNamesString.isNotEmpty()) {
        val featureNameArray = JSONArray(featureNamesString)
        // Saved as an analysis report file (analysis_log_<seconds>.json) for the SDK to send.
        InstrumentData.Builder.build(featureNameArray).save()
    }
}
/**
 * Null ids become Long.MIN_VALUE, which marks an unknown bound. Example: last 50, first 10,
 * updated ids [30, 70], not a previous page. loadedLast is 70, clamped to 50, and first stays 70,
 * giving (50, 70). With isPrevResponse true the result is (-1, 70).
 */
fun computeIdRange(
    lastItemId: Long?,
    firstItemId: Long?,
    items: List<ItemWithId>,
    isPrevResponse: Boolean
): Pair<Long, Long> {
    val lastId = lastItemId ?: Long.MIN_VALUE
    val firstId = firstItemId ?: Long.MIN_VALUE

    val updatedIds = items.map { it.updatedId }

    // When there are no items, no last id and no previous-page flag, loadedLast stays
    // Long.MIN_VALUE.
    var loadedLast: Long = if (isPrevResponse) -1L else updatedIds.maxOrNull() ?: lastId
    val loadedFirst = updatedIds.maxOrNull() ?: firstId

    if (lastId < loadedLast && lastId != Long.MIN_VALUE) {
        loadedLast = lastId
    }

    // Keeps a known firstId only when it exceeds the loaded maximum. Otherwise the loaded maximum
    // wins.
    val finalFirst = if (firstId > loadedFirst && firstId != Long.MIN_VALUE) firstId else loadedFirst

    return Pair(loadedLast, finalFirst)
}
/**
 * Passes the map to fetchBlock in batches of at most 999 entries. For example, 2,500 entries give
 * batches of 999, 999 and 502. When isNullValue is true, each batch carries the current values and
 * nothing is written back. When it is false, each batch carries keys with null values, and
 * whatever fetchBlock puts there is copied into map.
 */
fun <K : Any, V> fetchInChunks(
    map: ArrayMap<K, V?>,
    isNullValue: Boolean,
    fetchBlock: (ArrayMap<K, V?>) -> Unit
) {
    val chunk = ArrayMap<K, V?>(999)
    var count = 0
    val limit = map.size

    for (index in 0 until limit) {
        if (isNullValue) {
            chunk[map.keyAt(index)] = map.valueAt(index)
        } else {
            chunk[map.keyAt(index)] = null
        }
        count++

        if (count == 999) {
            fetchBlock(chunk)
            if (!isNullValue) {
                // This only replaces values while the batch keeps map's own keys, so the size and
                // index order the loop depends on stay the same.
                map.putAll(chunk as Map<K, V?>)
            }
            // The batch map is reused, so fetchBlock must not rely on its contents after
            // returning.
            chunk.clear()
            count = 0
        }
    }

    // Sends the final partial batch. An empty map never calls fetchBlock.
    if (count > 0) {
        fetchBlock(chunk)
        if (!isNullValue) {
            map.putAll(chunk as Map<K, V?>)
        }
    }
}

/**
 * Int overloads take a string resource id. Each overload shows a short toast from whichever
 * receiver it is called on.
 */
fun Activity?.showToast(message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Activity?.showToast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context?.showToast(message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Goes through the host activity, so nothing is shown while the fragment has no activity.
 */
fun BaseFragment.showToast(message: CharSequence) {
    activity?.showToast(message)
}

/**
 * A compile-time constant, inlined wherever it is used.
 */
const val VERSION_CODE = 0
