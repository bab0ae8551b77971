/*
 * Provides helpers for the social screens. They bind reaction icons and counts onto view layouts,
 * show a reaction picker popup, and build Compose sections for event details, kudos creation,
 * video playback and user reporting. The same object also holds utilities for Vorbis metadata
 * parsing, suspend retry loops, Room coroutine dispatchers, app-event persistence and walks over
 * Compose modifier-node chains. Reaction binding flows from bindReactionCounts to
 * bindReactionIcons to bindReactionIcon, which loads a local drawable with a unicode placeholder
 * from createUnicodeDrawable. The node walks share getLayoutNode, collectChildNodes, popLastOrNull
 * and the two mask constants, and several of them throw when the node is not attached. The Compose
 * functions keep no shared state; eventDetailsSection composes the smaller sections below in a
 * fixed order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.social.ui

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.areObjectsOfSameType
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.HorizontalAlignmentLine
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.LookaheadCapablePlaceable
import androidx.compose.ui.node.MeasureScopeWithLayoutNode
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.node.NodeKind
import androidx.compose.ui.node.Nodes
import androidx.compose.ui.node.ObserverModifierNode
import androidx.compose.ui.node.ObserverNodeOwnerScope
import androidx.compose.ui.node.Owner
import androidx.compose.ui.node.SemanticsModifierNode
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction
import androidx.compose.ui.node.includeSelfInTraversal
import androidx.compose.ui.node.requireOwner
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.MediaItem
import androidx.media3.common.Metadata
import androidx.media3.common.ParserException
import androidx.media3.common.util.Log
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.extractor.VorbisUtil
import androidx.media3.extractor.metadata.flac.PictureFrame
import androidx.media3.extractor.metadata.vorbis.VorbisComment
import androidx.room.RoomDatabase
import avatar.UserAvatar
import binding.ReactionsBinding
import coil.ImageLoader
import coil.size.Scale
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quaranix.messenger.android.feature.contactdetails.report.ReportUserViewModel
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.messenger.android.io.model.UploadState
import com.quaranix.messenger.android.io.model.receive.EventsParticipantsResponse
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.SocialReaction
import com.quaranix.winside.engage.android.R
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEventCollection
import com.facebook.appevents.AppEventDiskStore
import com.facebook.appevents.SessionEventsState
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import ie.KudosItem as ContactItem
import data.LoadingResource
import data.Resource
import translations.TranslationsRepository
import events.EventTranslations
import app.core.BaseUrlResolver as ImageUrlFormatter
import io.noties.markwon.Markwon
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.delay
import kudos.KudosState
import links.LinkPreviewCard
import app.attachments.UrlOpener as LinkMessageClickedHandler
import app.timeline.tracking.Event
import model.LinkData
import okhttp3.ResponseBody.Companion.toResponseBody
import player.VideoPlayer
import presenter.ContactPresenter
import retrofit2.Response
import theme.AppTextStyles
import app.theme.AppTheme
import thumbnail.VideoThumbnail
import timeline.TimelineItemAuthorClickHandler
import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign
import androidx.compose.ui.graphics.Color as ComposeColor

/**
 * The only fields are the two mask constants, so the functions keep no state between calls; the
 * view and Compose helpers must run on the main thread like any view or composition code.
 */
object SocialUiHelpers {
    // Node kind masks used by the modifier node traversals below.
    private const val TRAVERSABLE_MASK = 0x40000
    /**
     * findNextNodeWithMask stops its walk at the first node whose kindSet has these bits, and
     * findLayoutModifierNode only looks inside nodes that carry them.
     */
    private const val LAYOUT_MASK = 2

    /**
     * Plain equality wrapper: 3.intsEqual(3) is true and 3.intsEqual(4) is false.
     */
    fun Int.intsEqual(i: Int): Boolean = this == i

    /**
     * Uses the system display density rather than any context's, and truncates toward zero; with
     * density 2.75, 5.dpToPx() gives 13.75, which becomes 13.
     */
    fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Creates a BitmapDrawable from a unicode emoji string.
     * This is used as a placeholder when loading emoji reactions so that
     * we display the unicode emoji immediately instead of showing blank space.
     */
    fun createUnicodeDrawable(context: Context, unicode: String): BitmapDrawable {
        // The colour, size and alignment fixed here decide the drawable's size, so every
        // placeholder for the same string has the same bounds.
        val paint =
            Paint().apply {
                color = Color.BLACK
                textSize = 40f
                textAlign = Paint.Align.CENTER
            }

        // ascent() is negative, so negating it gives the distance from the top of the bitmap to
        // the baseline; drawing at that y puts the tallest glyph parts at the top edge.
        val baseline = -paint.ascent()
        // Adding 0.5 before toInt rounds the measured width to the nearest pixel, so a width of
        // 41.6 becomes 42 rather than 41.
        val width = (paint.measureText(unicode) + 0.5f).toInt()
        // The height is the baseline offset plus the descent below it, rounded the same way, so
        // the bitmap holds the whole glyph vertically.
        val height = (baseline + paint.descent() + 0.5f).toInt()
        val bitmap = createBitmap(width, height)
        // With CENTER alignment the x coordinate is the horizontal middle of the text, so passing
        // width / 2 centres the glyph in the bitmap.
        Canvas(bitmap).drawText(unicode, width / 2f, baseline, paint)

        return BitmapDrawable(context.resources, bitmap)
    }

    /**
     * Binds a single reaction icon. Shows the local drawable for known types and uses the
     * reaction's fallback unicode as placeholder. Hides the view when [reactionType] is blank.
     */
    fun bindReactionIcon(
        reactionType: String,
        view: ImageView,
        reactions: List<SocialReaction>?,
    ) {
        // Set first so that a recycled view hidden by an earlier blank type becomes visible again
        // when it is reused for a real type.
        view.visibility = View.VISIBLE
        // The placeholder glyph comes from the first entry in the reactions list with the same
        // type; when the list is null or has no match, no placeholder is used.
        val unicode = reactions?.firstOrNull { it.reactionType == reactionType }?.fallbackUnicode
        val context = view.context
        // A blank type, such as the empty string that bindReactionIcons passes for a null
        // reactionType, hides the view and loads nothing.
        if (reactionType.isBlank()) {
            view.visibility = View.GONE
            return
        }
        // These are the rounded variants used in counter rows; the picker uses the other set from
        // reactionIconRes. An unrecognised type gives null here, so only the placeholder (if any)
        // can show.
        val drawable =
            when (reactionType) {
                "SMILE" -> R.drawable.ic_smile_rounded
                "APPLAUSE" -> R.drawable.ic_applause_rounded
                "LIKE" -> R.drawable.ic_like_rounded
                "DISLIKE" -> R.drawable.ic_dislike_rounded
                "HEART" -> R.drawable.ic_heart_rounded
                "LAUGHING" -> R.drawable.ic_laughing_rounded
                "DISAGREE" -> R.drawable.ic_disagree_rounded
                "INSIGHTFUL" -> R.drawable.ic_insightful_rounded
                else -> null
            }
        // Glide binds the request to the view, so a new call on the same recycled view replaces
        // the earlier load.
        Glide
            .with(context)
            .load(drawable)
            .placeholder(unicode?.let { createUnicodeDrawable(context, it) })
            .into(view)
    }

    fun bindReactionCounts(
        isAlreadyContact: Boolean,
        isIncomingRequest: Boolean,
        likeCount: LikeCountResponse?,
        commentCounter: Int,
        binding: ReactionsBinding,
        reactions: List<SocialReaction>?,
        mShowNbLikes: Boolean,
        onReactionCountClicked: () -> Unit,
    ) {
        // When like counts are turned off, the layout is left exactly as it was: no text,
        // visibility, colour or listener is changed.
        if (!mShowNbLikes) return
        val context = binding.root.context

        with(binding.root) {
            // These four views are required in every layout passed here; the !! makes a missing
            // one fail at once instead of leaving the counter half-bound.
            val reactionsCounter = findViewById<AppCompatTextView>(R.id.reactionsCounter)!!
            val commentsCounter = findViewById<AppCompatTextView>(R.id.commentsCounter)!!
            val reactionsContent = findViewById<LinearLayoutCompat>(R.id.reactionsContent)!!
            val commentsContent = findViewById<LinearLayoutCompat>(R.id.commentsContent)!!
            val firstIcon = findViewById<AppCompatImageView>(R.id.firstIcon)
            val secondIcon = findViewById<AppCompatImageView>(R.id.secondIcon)
            val thirdIcon = findViewById<AppCompatImageView>(R.id.thirdIcon)

            // The wrapping container is optional, so every write to it uses ?. and layouts without
            // it still get their counters bound.
            val view = findViewById<ViewGroup>(R.id.view_reactions_comments_count)

            // Set counts + visibility for reactions
            if (!isAlreadyContact && !isIncomingRequest) {
                // When the user is neither a contact nor has an incoming request, both counter
                // groups and the container are hidden and their texts are left unchanged.
                view?.visibility = View.GONE
                reactionsContent.visibility = View.GONE
                commentsContent.visibility = View.GONE
            } else {
                // A missing response counts as zero, so reactionsCounter shows "0" but the group
                // stays hidden by the rule below.
                val likesCount = likeCount?.count ?: 0
                reactionsCounter.text = likesCount.toString()
                // Reactions show only for an existing contact with at least one reaction; for
                // example, isAlreadyContact=true and count=3 shows "3", while an incoming request
                // with count=3 keeps the reactions hidden.
                reactionsContent.visibility =
                    if (isAlreadyContact && likesCount > 0) View.VISIBLE else View.GONE

                // The counter text is tinted with the action colour only when the response says
                // the sender reacted; null or false falls back to the neutral colour.
                val reactionIcon = if (likeCount?.likedBySender == true) R.color.action_color else R.color.n200

                reactionsCounter.setTextColor(ContextCompat.getColor(context, reactionIcon))

                commentsCounter.text = commentCounter.toString()
                // Comments follow a different flag: only incoming requests with a positive counter
                // show them. For example, isIncomingRequest=true with commentCounter=5 shows "5".
                commentsContent.visibility =
                    if (isIncomingRequest && commentCounter > 0) View.VISIBLE else View.GONE
            }

            // Derived from the two groups after they are set, so the container is visible exactly
            // when at least one group is; with both hidden it is GONE.
            view?.visibility =
                if (reactionsContent.visibility == View.VISIBLE ||
                    commentsContent.visibility == View.VISIBLE
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // The listener is attached even when the group is hidden, so it is ready when a later
            // bind makes the group visible.
            reactionsContent.setOnClickListener { onReactionCountClicked() }

            // Reaction icons logic: prefer allReactionsByCount when available,
            // otherwise show LIKE when there is at least one reaction.
            bindReactionIcons(
                Triple(firstIcon, secondIcon, thirdIcon),
                likeCount,
                reactions,
                context,
            )
        }
    }

    /**
     * Binds reaction icons for a post. If the server provided per-type counts via
     * `allReactionsByCount`, shows up to 3 icons for the distinct reaction types. Otherwise, if
     * there is at least one reaction, shows a single LIKE icon.
     */
    fun bindReactionIcons(
        icons: Triple<AppCompatImageView, AppCompatImageView, AppCompatImageView>,
        likeCount: LikeCountResponse?,
        reactions: List<SocialReaction>?,
        context: Context,
    ) {
        // The Triple fixes the slot order: the first distinct reaction type goes to firstIcon, the
        // second to secondIcon and the third to thirdIcon.
        val (firstIcon, secondIcon, thirdIcon) = icons
        val iconViews = listOf(firstIcon, secondIcon, thirdIcon)
        // Reset visibility and drawables
        iconViews.forEach { iv ->
            iv.visibility = View.GONE
            // Clearing the drawable and hiding each slot first means slots left unused below stay
            // empty, even on a recycled row.
            iv.setImageDrawable(null)
        }

        // First, try to use server-provided per-reaction counts when available.
        val reactionCounts = likeCount?.allReactionsByCount?.distinctBy { it.reactionType }?.take(iconViews.size)
        if (!reactionCounts.isNullOrEmpty()) {
            reactionCounts.forEachIndexed { i, reactionCount ->
                val type = reactionCount.reactionType ?: ""
                // A null reactionType is passed as an empty string, which makes bindReactionIcon
                // hide that slot instead of loading an icon.
                bindReactionIcon(type, iconViews[i], reactions)
            }
        } else {
            // Without per-type counts, a total of one or more shows a single LIKE in the first
            // slot; a zero total or a null response leaves all three slots hidden.
            if (likeCount != null && likeCount.count >= 1) {
                bindReactionIcon("LIKE", iconViews[0], reactions)
            }
        }
    }

    /** Shows a popup with up to five active reactions above [anchorView]; needs at least two. */
    fun Context.showReactionPicker(
        anchorView: View,
        reactions: List<SocialReaction>,
        onReactionSelected: (SocialReaction) -> Unit,
    ) {
        // Only entries whose active flag is exactly true count (null is treated as inactive), and
        // at most the first five in list order are offered.
        val visibleReactions = reactions.filter { it.active == true }.take(5)
        // With zero or one active reaction there is nothing to choose between, so no popup is
        // created.
        if (visibleReactions.size < 2) return

        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.HORIZONTAL
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        // Corner radius, stroke width and padding go through dpToPx, so they scale with the system
        // density rather than staying fixed pixel sizes.
        background.cornerRadius = 16.dpToPx().toFloat()
        background.setColor(Color.WHITE)
        background.setStroke(1.dpToPx(), Color.parseColor("#EBECF0"))
        layout.background = background
        val layoutPadding = 5.dpToPx()
        layout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding)

        // WRAP_CONTENT on both axes lets the popup grow as icons are added to the layout after it
        // is shown.
        val window = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        // The popup's top-left is placed one anchor height plus 90 pixels above the anchor's top
        // edge; an anchor at y=1000 with height 40 gives y=870, and x is the anchor's left edge.
        val offsetY = -anchorView.height - 90
        window.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] + offsetY)

        // Icons are added in the filtered list order, so the leftmost icon is the first active
        // reaction.
        for (reaction in visibleReactions) {
            val view = ImageView(this)
            view.layoutParams = LinearLayout.LayoutParams(48.dpToPx(), 48.dpToPx())
            view.contentDescription = reaction.reactionType
            val iconPadding = 8.dpToPx()
            view.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
            // If building or starting the Glide request throws, the catch below falls back to
            // drawing the unicode glyph directly, so an icon with a fallback still shows.
            try {
                Glide
                    .with(this)
                    .load(reaction.reactionType?.let { reactionIconRes(it) })
                    .apply(RequestOptions().placeholder(reaction.fallbackUnicode?.let { createUnicodeDrawable(this, it) }))
                    .into(view)
            } catch (e: Exception) {
                // Reactions without a fallback character leave the icon view empty in this case.
                reaction.fallbackUnicode?.let { view.setImageDrawable(createUnicodeDrawable(this, it)) }
            }
            // The selected reaction is delivered before the popup closes, so the callback runs
            // while the popup is still showing.
            view.setOnClickListener {
                onReactionSelected(reaction)
                window.dismiss()
            }
            layout.addView(view)
        }
    }

    /**
     * Maps a reaction type to its picker icon; unknown types give null, which the picker passes to
     * Glide as its model.
     */
    fun reactionIconRes(reactionType: String): Int? =
        when (reactionType) {
            "DISLIKE" -> R.drawable.ic_dislike
            "LAUGHING" -> R.drawable.ic_laughing
            "LIKE" -> R.drawable.ic_like_filled
            "HEART" -> R.drawable.ic_heart
            "SMILE" -> R.drawable.ic_smile
            "INSIGHTFUL" -> R.drawable.ic_insightful
            "DISAGREE" -> R.drawable.ic_disagree
            "APPLAUSE" -> R.drawable.ic_applause
            else -> null
        }

    /**
     * Label lookup keyed like reactionIconRes; unknown types give null, so callers must handle a
     * missing label.
     */
    fun reactionLabelRes(reactionType: String): Int? =
        when (reactionType) {
            "DISLIKE" -> R.string.social_reactions_type_dislike
            "LAUGHING" -> R.string.social_reactions_type_funny
            "LIKE" -> R.string.social_reactions_type_like
            "HEART" -> R.string.social_reactions_type_heart
            "SMILE" -> R.string.social_reactions_type_great
            "INSIGHTFUL" -> R.string.social_reactions_type_insightful
            "DISAGREE" -> R.string.social_reactions_type_disagree
            "APPLAUSE" -> R.string.social_reactions_type_applause
            else -> null
        }

    /** Formats the current time in UTC using the given pattern. */
    fun formatCurrentUtc(pattern: String): String {
        // A new SimpleDateFormat is built on each call, so the method shares no formatter between
        // threads; the default locale affects localized parts of the pattern such as month names.
        val millis = System.currentTimeMillis()
        return java.text
            .SimpleDateFormat(pattern, Locale.getDefault())
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(millis))
    }

    fun Context.isNetworkAvailable(): Boolean {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            // On API 29 and above the active network's capabilities are checked; any other
            // transport, or no active network, ends up returning false.
            if (Build.VERSION.SDK_INT >= 29) {
                val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                if (capabilities != null) {
                    // Returns true as soon as the active network uses cellular, Wi-Fi or Ethernet;
                    // having the transport does not show that the internet can actually be
                    // reached.
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                }
            } else {
                // Below API 29 the older network-info API is used, and only a network reported as
                // connected counts.
                val activeNetworkInfo = manager.activeNetworkInfo
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                    return true
                }
            }
        } catch (e: Exception) {
            // Any failure counts as no connection.
        }
        // Reached when no check above returned true, and also after any exception from the
        // connectivity service.
        return false
    }

    /** Orders values built by [packFloatAndFlag]: flagged values first, then by the float part. */
    fun compareCoordinates(
        a: Long,
        b: Long,
    ): Int {
        // The low 32 bits hold the flag written by packFloatAndFlag, so any non-zero low half
        // counts as specified.
        val aIsSpecified = (a and 0xffffffffL).toInt() != 0
        val bIsSpecified = (b and 0xffffffffL).toInt() != 0

        if (aIsSpecified != bIsSpecified) {
            // A specified value sorts before an unspecified one, whatever their float parts.
            if (aIsSpecified) return -1 else return 1
        } else {
            // When both flags match, the high 32 bits are read back as floats and the sign of
            // their difference is returned; packed 1.5 against 3.0 gives -1, equal floats give 0.
            return sign(Float.fromBits((a shr 32).toInt()) - Float.fromBits((b shr 32).toInt())).toInt()
        }
    }

    /**
     * Reads the array as two coordinate pairs: {10, 20, 110, 70} gives min(110 - 10, 70 - 20) =
     * 50.
     */
    fun minDimension(bounds: IntArray): Int = min(bounds[2] - bounds[0], bounds[3] - bounds[1])

    /** Number of bits needed to represent [value]. */
    fun bitLength(value: Int): Int {
        var remaining = value
        var count = 0
        // Shifts right until nothing is left and counts the steps: 5 (binary 101) gives 3 and 1
        // gives 1. Zero and all negative values skip the loop and give 0.
        while (remaining > 0) {
            count++
            remaining = remaining ushr 1
        }
        return count
    }

    fun computeContentScale(
        p: Int,
        q: Int,
        width: Int,
        height: Int,
        contentScale: Scale,
    ): Double {
        // Per-axis ratios from source size (p, q) to target size; p=100, q=50 into 200 by 200
        // gives s1=2.0 and s2=4.0.
        val s1 = width.toDouble() / p
        val s2 = height.toDouble() / q
        return when (contentScale) {
            // FILL takes the larger ratio so both axes cover the target (4.0 in the example),
            // while FIT takes the smaller so both fit inside it (2.0).
            Scale.FILL -> max(s1, s2)
            Scale.FIT -> min(s1, s2)
        }
    }

    /**
     * The float's raw bits go in the high 32 bits and the flag as 1 or 0 in the low 32 bits;
     * compareCoordinates reads both halves back.
     */
    fun packFloatAndFlag(value: Float, flag: Boolean): Long =
        ((if (flag) 1L else 0L) and 0xffffffffL) or (value.toBits().toLong() shl 32)

    /**
     * Builds a Retrofit failure with status 400 and an empty body that has no media type, for
     * callers that need a Response without a network call.
     */
    fun <T> errorResponse(): Response<T> = Response.error(400, "".toResponseBody(null))

    fun isTrue(state: State<Boolean>): Boolean = state.value

    /**
     * True only on SDK 34, and only for a NoSuchMethodError whose message names the
     * NotProvisionedException constructor; any other error or SDK version gives false.
     */
    fun isFailureToConstructNotProvisionedException(e: Throwable?): Boolean =
        Util.SDK_INT == 34 && e is NoSuchMethodError && e.message != null &&
            e.message!!.contains("Landroid/media/NotProvisionedException;.<init>(")

    /**
     * Same test as above, but for the ResourceBusyException constructor.
     */
    fun isFailureToConstructResourceBusyException(e: Throwable?): Boolean =
        Util.SDK_INT == 34 && e is NoSuchMethodError && e.message != null &&
            e.message!!.contains("Landroid/media/ResourceBusyException;.<init>(")

    fun parseVorbisComments(vorbisComments: List<String>): Metadata? {
        val entries = ArrayList<Metadata.Entry>()
        for (i in vorbisComments.indices) {
            val vorbisComment = vorbisComments[i]
            // Splits at the first '=' only, so "KEY=a=b" gives key "KEY" and value "a=b"; a
            // comment with no '=' is logged and skipped.
            val keyAndValue = vorbisComment.split("=", limit = 2)
            if (keyAndValue.size != 2) {
                Log.w("VorbisUtil", "Failed to parse Vorbis comment: $vorbisComment")
            } else if (keyAndValue[0] == "METADATA_BLOCK_PICTURE") {
                try {
                    val decoded = Base64.decode(keyAndValue[1], Base64.DEFAULT)
                    entries.add(PictureFrame.fromPictureBlock(ParsableByteArray(decoded)))
                } catch (e: RuntimeException) {
                    Log.w("VorbisUtil", "Failed to parse vorbis picture", e)
                }
            } else {
                // Any other key becomes a plain key/value entry, kept in input order with
                // duplicates allowed.
                entries.add(VorbisComment(keyAndValue[0], keyAndValue[1]))
            }
        }
        // Null rather than empty Metadata when nothing could be parsed, including for an empty
        // input list.
        return if (entries.isEmpty()) null else Metadata(entries)
    }

    /** Reads a Vorbis comment header: vendor string, comment list and total length. */
    @Throws(ParserException::class)
    fun readVorbisSetupHeader(
        data: ParsableByteArray,
        hasMetadataHeader: Boolean,
        hasFramingBit: Boolean,
    ): VorbisUtil.CommentHeader {
        // With a metadata header present, the common header check runs non-quietly, so a wrong
        // type or missing "vorbis" throws before any field is read.
        if (hasMetadataHeader) {
            readVorbisHeader(3, data, false)
        }
        // Fields are read in order: the vendor string's length and bytes, then the comment count,
        // then each comment as length plus bytes. All lengths are little-endian unsigned ints.
        val vendor = data.readString(data.readLittleEndianUnsignedInt().toInt(), Charsets.UTF_8)
        val commentCount = data.readLittleEndianUnsignedInt()
        // Starts at the vendor length plus 15, then adds 4 and the comment length per comment and
        // 1 at the end; vendor "abc" with comments of 5 and 7 characters gives 18, 27, 38 and then
        // 39.
        var length = vendor.length + 15
        val comments =
            Array(commentCount.toInt()) {
                val commentLength = data.readLittleEndianUnsignedInt().toInt()
                length += 4
                data.readString(commentLength, Charsets.UTF_8).also { length += it.length }
            }
        // When a framing bit is expected, the low bit of the next byte must be set, otherwise
        // parsing fails with a malformed-container error; without the flag no byte is read.
        if (hasFramingBit && (data.readUnsignedByte() and 1) == 0) {
            throw ParserException.createForMalformedContainer("framing bit expected to be set", null)
        }
        length++
        return VorbisUtil.CommentHeader(vendor, comments, length)
    }

    /** Checks the common Vorbis header: packet type followed by "vorbis". */
    @Throws(ParserException::class)
    fun readVorbisHeader(headerType: Int, header: ParsableByteArray, quiet: Boolean): Boolean {
        // Seven bytes are needed: one for the type and six for the word "vorbis".
        if (header.bytesLeft() < 7) {
            if (!quiet) {
                throw ParserException.createForMalformedContainer("too short header: " + header.bytesLeft(), null)
            }
            return false
        }
        // With quiet set, every failure returns false instead of throwing. Bytes already read stay
        // consumed either way, so the caller's read position has moved.
        if (header.readUnsignedByte() != headerType) {
            if (!quiet) {
                throw ParserException.createForMalformedContainer(
                    "expected header type " + Integer.toHexString(headerType),
                    null,
                )
            }
            return false
        }
        // The && chain stops at the first mismatch, so fewer than six letter bytes may be consumed
        // when the word does not match.
        if (header.readUnsignedByte() == 'v'.code &&
            header.readUnsignedByte() == 'o'.code &&
            header.readUnsignedByte() == 'r'.code &&
            header.readUnsignedByte() == 'b'.code &&
            header.readUnsignedByte() == 'i'.code &&
            header.readUnsignedByte() == 's'.code
        ) {
            return true
        }
        if (!quiet) {
            throw ParserException.createForMalformedContainer("expected characters 'vorbis'", null)
        }
        return false
    }

    /**
     * The dispatcher is the one the database builds once over its query executor, so each
     * database instance has only one.
     */
    fun queryDispatcher(database: RoomDatabase): CoroutineDispatcher =
        database.getQueryContext()[ContinuationInterceptor] as CoroutineDispatcher

    /**
     * Unlike queryDispatcher, this builds a new dispatcher over the transaction executor on each
     * call.
     */
    fun transactionDispatcher(database: RoomDatabase): CoroutineDispatcher =
        database.transactionExecutor.asCoroutineDispatcher()

    @JvmStatic
    @Synchronized
    fun persistEvents(accessTokenAppIdPair: AccessTokenAppIdPair, appEvents: SessionEventsState) {
        // Both overloads return at once when the handler reports this object as crashing, and send
        // any Throwable to the handler instead of letting it reach the caller.
        if (CrashShieldHandler.isObjectCrashing(SocialUiHelpers::class.java)) {
            return
        }
        try {
            // Reads the stored events, adds this pair's events to be persisted, and writes the
            // merged collection back. Both overloads are @Synchronized, so one read-add-save cycle
            // finishes before another starts.
            val persistedEvents = AppEventDiskStore.readAndClearStore()
            persistedEvents.addEvents(accessTokenAppIdPair, appEvents.eventsToPersist)
            AppEventDiskStore.saveEventsToDisk(persistedEvents)
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, SocialUiHelpers::class.java)
        }
    }

    @JvmStatic
    @Synchronized
    fun persistEvents(eventsToPersist: AppEventCollection) {
        if (CrashShieldHandler.isObjectCrashing(SocialUiHelpers::class.java)) {
            return
        }
        try {
            val persistedEvents = AppEventDiskStore.readAndClearStore()
            // Every pair in the collection is merged into the stored events before the single save
            // below; a pair that maps to null makes checkNotNull throw, which goes to the handler.
            for (accessTokenAppIdPair in eventsToPersist.keySet()) {
                val sessionEventsState = checkNotNull(eventsToPersist.get(accessTokenAppIdPair))
                persistedEvents.addEvents(accessTokenAppIdPair, sessionEventsState.eventsToPersist)
            }
            AppEventDiskStore.saveEventsToDisk(persistedEvents)
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, SocialUiHelpers::class.java)
        }
    }

    /** Runs [block], retrying on IOExceptions accepted by [shouldRetry] with exponential back-off. */
    suspend fun <T> retryIO(
        times: Int = 10,
        initialDelay: Long = 100,
        maxDelay: Long = 10000,
        factor: Double = 2.0,
        shouldRetry: (IOException) -> Boolean = { true },
        block: suspend () -> T,
    ): T {
        // With the defaults, up to 10 guarded attempts run, and the delays between them double
        // from 100 ms: 100, 200, 400, 800, 1600, 3200, 6400, then capped at 10000.
        var currentDelay = initialDelay
        repeat(times) {
            try {
                // A successful attempt returns from retryIO itself, because repeat is inline and
                // the return is non-local.
                return block()
            } catch (e: IOException) {
                // Only IOExceptions are caught; a rejected one is rethrown at once, and any other
                // exception type propagates without a retry.
                if (!shouldRetry(e)) throw e
            }
            delay(currentDelay)
            // The product is truncated to a Long before capping; with factor 2.0, 6400 becomes
            // 12800 and is then capped to 10000.
            currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
        }
        // After the guarded attempts, one more attempt runs without a catch, so its IOException
        // reaches the caller; a value of 10 for times means up to 11 calls in all.
        return block()
    }

    /** Like [retryIO], but also retries while [shouldRetryOnResult] accepts the result. */
    suspend fun <T> retryOnResult(
        times: Int,
        initialDelay: Long,
        maxDelay: Long,
        factor: Double,
        shouldRetry: (Exception) -> Boolean,
        shouldRetryOnResult: (T) -> Boolean,
        block: suspend () -> T,
    ): T {
        var currentDelay = initialDelay
        repeat(times) {
            try {
                val result = block()
                // A result the predicate rejects is returned at once; an accepted result leads to
                // a delay and another attempt, just like a retryable exception.
                if (!shouldRetryOnResult(result)) return result
            } catch (e: Exception) {
                // Any Exception goes through shouldRetry here, not just IOException as in retryIO.
                if (!shouldRetry(e)) throw e
            }
            delay(currentDelay)
            currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
        }
        // The last attempt's result is returned even if shouldRetryOnResult would still accept it,
        // and its exceptions are not caught.
        return block()
    }

    fun <T> readCompositionLocal(node: CompositionLocalConsumerModifierNode, local: CompositionLocal<T>): T {
        // The node must be attached; otherwise there is no layout node whose composition locals
        // could be read.
        if (!node.node.isAttached) {
            throw IllegalStateException("Cannot read CompositionLocal because the Modifier node is not currently attached.")
        }
        // Reads from the composition locals of the layout node that owns this modifier node, not
        // from a separate per-node copy.
        val compositionLocalMap = (getLayoutNode(node) as LayoutNode).compositionLocalMap
        return compositionLocalMap[local]
    }

    fun findCoordinatorAt(node: DelegatableNode, kind: NodeKind<*>): NodeCoordinator {
        // A node that is the tail of its coordinator, for a kind that includes itself in
        // traversal, belongs to the wrapped coordinator, so that one is returned instead.
        var coordinator = node.node.coordinator!!
        if (coordinator.tail === node && kind.includeSelfInTraversal) {
            coordinator = coordinator.wrapped!!
        }
        return coordinator
    }

    fun requireLayoutCoordinates(node: DelegatableNode): NodeCoordinator {
        if (!node.node.isAttached) {
            throw IllegalStateException("Cannot get LayoutCoordinates, Modifier.Node is not attached.")
        }
        // Both this node and the tail of the layout coordinator it resolves to must be attached,
        // or an IllegalStateException is thrown.
        val coordinator: NodeCoordinator = findCoordinatorAt(node, Nodes.Layout)
        if (!coordinator.tail.isAttached) {
            throw IllegalStateException("LayoutCoordinates is not attached.")
        }
        return coordinator
    }

    /**
     * Throws instead of returning null when the node has no coordinator, which is the case for a
     * detached node.
     */
    fun getLayoutNode(node: DelegatableNode): LayoutNode {
        val coordinator =
            node.node.coordinator
                ?: throw IllegalStateException("Cannot obtain node coordinator. Is the Modifier.Node attached?")
        return coordinator.layoutNode
    }

    /**
     * Fails when the layout node has no owner, for example before it is attached.
     */
    fun getOwner(node: DelegatableNode): Owner =
        (getLayoutNode(node) as LayoutNode).owner ?: throw IllegalStateException("This node does not have an owner.")

    fun requireView(node: DelegatableNode): View {
        if (!node.node.isAttached) {
            throw IllegalStateException("Cannot get View because the Modifier node is not currently attached.")
        }
        // requireOwner throws if there is no owner, and the cast assumes the owner is an Android
        // View.
        return (getLayoutNode(node) as LayoutNode).requireOwner() as View
    }

    fun requestRedraw(node: DrawModifierNode) {
        // Does nothing for a detached node, so it is harmless to call during teardown.
        if (node.node.isAttached) {
            (findCoordinatorAt(node, Nodes.Any) as NodeCoordinator).invalidateLayer()
        }
    }

    /**
     * Unlike requestRedraw, there is no attachment check here; getLayoutNode throws for a node
     * without a coordinator.
     */
    fun requestRemeasure(node: LayoutModifierNode) {
        (getLayoutNode(node) as LayoutNode).invalidateMeasurements()
    }

    fun requestSemanticsUpdate(node: SemanticsModifierNode) {
        (getLayoutNode(node) as LayoutNode).invalidateSemantics()
    }

    fun observeLayoutReads(node: Modifier.Node, block: () -> Unit) {
        // The observer scope is created once and stored on the node, so later calls reuse it. This
        // cast requires the node to implement ObserverModifierNode the first time.
        val scope =
            node.ownerScope ?: ObserverNodeOwnerScope(node as ObserverModifierNode).also { node.ownerScope = it }
        (getOwner(node) as Owner).snapshotObserver.observeReads(scope, ObserverNodeOwnerScope.OnObserveReadsChanged, block)
    }

    fun getChildrenOfVirtualChildren(scope: MeasureScope): ArrayList<List<Measurable>> {
        // Only works with a measure scope that wraps a layout node; any other scope makes this
        // cast throw.
        val layoutNode = (scope as MeasureScopeWithLayoutNode).layoutNode
        // Decided once for the whole call, so every child in the result comes from the same pass.
        val lookahead = isInLookaheadPass(layoutNode)
        val children = layoutNode.foldedChildren
        val result = ArrayList<List<Measurable>>(children.size)
        for (i in 0 until children.size) {
            val child = children[i]
            // Index i of the result holds the measurables of the children of folded child i:
            // lookahead measurables during a lookahead pass, regular ones otherwise.
            result.add(if (lookahead) child.childLookaheadMeasurables else child.childMeasurables)
        }
        return result
    }

    fun isInLookaheadPass(layoutNode: LayoutNode): Boolean =
        when (layoutNode.layoutState) {
            LayoutNode.LayoutState.Measuring -> false
            LayoutNode.LayoutState.LookaheadMeasuring -> true
            LayoutNode.LayoutState.LayingOut -> false
            LayoutNode.LayoutState.LookaheadLayingOut -> true
            // An idle node takes the answer from its nearest non-idle ancestor; an idle root has
            // no parent, so requireNotNull throws with the message shown.
            LayoutNode.LayoutState.Idle ->
                isInLookaheadPass(requireNotNull(layoutNode.parent) { "no parent for idle node" })
        }

    /**
     * True for a node inside a lookahead scope whose parent is outside one, or whose layout
     * delegate is marked as detached from the parent's lookahead pass.
     */
    fun isBoundaryNode(layoutNode: LayoutNode): Boolean =
        layoutNode.lookaheadRoot != null &&
            (layoutNode.parent?.lookaheadRoot == null || layoutNode.layoutDelegate.detachedFromParentLookaheadPass)

    fun getAlignmentLine(placeable: LookaheadCapablePlaceable, alignmentLine: AlignmentLine): Int {
        val child =
            placeable.child
                ?: throw IllegalStateException("Child of $placeable cannot be null when calculating alignment line")
        // A line this placeable reports itself wins; a key that is present but mapped to null
        // gives Int.MIN_VALUE, the value meaning "no such line".
        if (placeable.measureResult.alignmentLines.containsKey(alignmentLine)) {
            return placeable.measureResult.alignmentLines[alignmentLine] ?: Int.MIN_VALUE
        }
        // Otherwise the child is asked, and a child without the line also yields Int.MIN_VALUE.
        val positionInChild = child[alignmentLine]
        if (positionInChild == Int.MIN_VALUE) {
            return Int.MIN_VALUE
        }
        // The two flags are set only around replace() and cleared straight after, so later
        // placements run without them.
        child.isShallowPlacing = true
        placeable.isPlacingForAlignment = true
        placeable.replace()
        child.isShallowPlacing = false
        placeable.isPlacingForAlignment = false
        // The child's line position is shifted by the child's offset in this placeable: y for a
        // horizontal line, x otherwise; a line at 10 with the child at y=6 gives 16.
        return positionInChild +
            if (alignmentLine is HorizontalAlignmentLine) child.position.y else child.position.x
    }

    /** Returns the first child node matching [mask] before the next layout node, if any. */
    fun findNextNodeWithMask(node: DelegatableNode, mask: Int): Modifier.Node? {
        var child = node.node.child
        // When no node below has the mask in its aggregated kind set, the walk is skipped and null
        // is returned at once.
        if (child == null || (child.aggregateChildKindSet and mask) == 0) {
            return null
        }
        while (child != null) {
            val kindSet = child.kindSet
            // Reaching a node with layout bits ends the search with null, even if a later node
            // would match the mask.
            if ((kindSet and LAYOUT_MASK) != 0) {
                return null
            }
            if ((kindSet and mask) != 0) {
                return child
            }
            child = child.child
        }
        return null
    }

    /**
     * Pops the most recent entry; a null or empty stack gives null, which ends the candidate loops
     * in the walks below.
     */
    fun popLastOrNull(stack: MutableVector<Modifier.Node>?): Modifier.Node? =
        if (stack != null && !stack.isEmpty()) stack.removeAt(stack.size - 1) else null

    fun findLayoutModifierNode(node: Modifier.Node): LayoutModifierNode? {
        // Only nodes with layout bits are examined. The node itself is returned if it is a
        // LayoutModifierNode, otherwise its delegates are searched.
        if ((node.kindSet and LAYOUT_MASK) != 0) {
            if (node is LayoutModifierNode) {
                return node
            }
            if (node is DelegatingNode) {
                var delegate = node.delegate
                while (delegate != null) {
                    if (delegate is LayoutModifierNode) {
                        return delegate
                    }
                    // Descends into a nested delegating node with layout bits; otherwise moves to
                    // the next delegate through child, until one is a LayoutModifierNode or the
                    // chain ends.
                    delegate =
                        if (delegate is DelegatingNode && (delegate.kindSet and LAYOUT_MASK) != 0) {
                            delegate.delegate
                        } else {
                            delegate.child
                        }
                }
            }
        }
        return null
    }

    /** Pushes the head nodes of the layout node's children onto [stack], last child first. */
    fun collectChildNodes(stack: MutableVector<Modifier.Node>, node: Modifier.Node) {
        // Pushing from the last child down means the first child ends on top, so popping visits
        // children in their normal order.
        val children = (getLayoutNode(node) as LayoutNode)._children
        var i = children.size
        if (i > 0) {
            i--
            val content = children.content
            do {
                stack.add((content[i] as LayoutNode).nodes.head)
            } while (--i >= 0)
        }
    }

    /**
     * Matches on traverseKey alone, with no type check, unlike the walks below. Starts at this
     * node's parent in its own chain, then goes up through the chains of ancestor layout nodes.
     */
    fun findAncestorByKey(node: DelegatableNode, key: Any?): TraversableNode? {
        val self = node.node
        check(self.isAttached) { "visitAncestors called on an unattached node" }
        var current: Modifier.Node? = self.parent
        var layoutNode: LayoutNode? = getLayoutNode(node)
        while (layoutNode != null) {
            // A layout node whose aggregated kind set lacks the mask is skipped whole, without
            // looking at its nodes.
            if ((layoutNode.nodes.head.aggregateChildKindSet and TRAVERSABLE_MASK) != 0) {
                while (current != null) {
                    if ((current.kindSet and TRAVERSABLE_MASK) != 0) {
                        var candidate: Modifier.Node? = current
                        var stack: MutableVector<Modifier.Node>? = null
                        while (candidate != null) {
                            // A traversable node is only compared, never opened; delegating nodes
                            // that carry the mask are opened below to reach traversable delegates.
                            if (candidate is TraversableNode) {
                                if (key == candidate.traverseKey) {
                                    return candidate
                                }
                            } else if ((candidate.kindSet and TRAVERSABLE_MASK) != 0 && candidate is DelegatingNode) {
                                // Counts delegates carrying the mask. The first one replaces the
                                // candidate; once a second is found, both go on the stack, so
                                // several delegates are checked last to first.
                                var delegate = candidate.delegate
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.kindSet and TRAVERSABLE_MASK) != 0) {
                                        count++
                                        if (count == 1) {
                                            candidate = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = MutableVector(16)
                                            }
                                            if (candidate != null) {
                                                stack.add(candidate)
                                                candidate = null
                                            }
                                            stack.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                // With exactly one matching delegate, the loop re-checks it as the
                                // new candidate without using the stack.
                                if (count == 1) {
                                    continue
                                }
                            }
                            // With no matching delegate, or several on the stack, the next
                            // candidate is popped; an empty stack ends the check of this chain
                            // node.
                            candidate = popLastOrNull(stack)
                        }
                    }
                    current = current.parent
                }
            }
            // Within each ancestor layout node, the walk starts at the tail of its chain and moves
            // toward the head through parent.
            layoutNode = layoutNode.parent
            current = layoutNode?.nodes?.tail
        }
        return null
    }

    fun findNextAncestorByKey(node: TraversableNode): TraversableNode? {
        val self = node.node
        check(self.isAttached) { "visitAncestors called on an unattached node" }
        var current: Modifier.Node? = self.parent
        var layoutNode: LayoutNode? = getLayoutNode(node)
        while (layoutNode != null) {
            if ((layoutNode.nodes.head.aggregateChildKindSet and TRAVERSABLE_MASK) != 0) {
                while (current != null) {
                    if ((current.kindSet and TRAVERSABLE_MASK) != 0) {
                        var candidate: Modifier.Node? = current
                        var stack: MutableVector<Modifier.Node>? = null
                        while (candidate != null) {
                            if (candidate is TraversableNode) {
                                // Same walk as findAncestorByKey, but the key is taken from the
                                // given node and the candidate must also be of the same type.
                                if (node.traverseKey == candidate.traverseKey && areObjectsOfSameType(node, candidate)) {
                                    return candidate
                                }
                            } else if ((candidate.kindSet and TRAVERSABLE_MASK) != 0 && candidate is DelegatingNode) {
                                var delegate = candidate.delegate
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.kindSet and TRAVERSABLE_MASK) != 0) {
                                        count++
                                        if (count == 1) {
                                            candidate = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = MutableVector(16)
                                            }
                                            if (candidate != null) {
                                                stack.add(candidate)
                                                candidate = null
                                            }
                                            stack.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            candidate = popLastOrNull(stack)
                        }
                    }
                    current = current.parent
                }
            }
            layoutNode = layoutNode.parent
            current = layoutNode?.nodes?.tail
        }
        return null
    }

    /** Visits ancestors of the same type and key until [block] returns false. */
    fun forEachAncestor(node: TraversableNode, block: (TraversableNode) -> Boolean) {
        val self = node.node
        check(self.isAttached) { "visitAncestors called on an unattached node" }
        var current: Modifier.Node? = self.parent
        var layoutNode: LayoutNode? = getLayoutNode(node)
        while (layoutNode != null) {
            if ((layoutNode.nodes.head.aggregateChildKindSet and TRAVERSABLE_MASK) != 0) {
                while (current != null) {
                    if ((current.kindSet and TRAVERSABLE_MASK) != 0) {
                        var candidate: Modifier.Node? = current
                        var stack: MutableVector<Modifier.Node>? = null
                        while (candidate != null) {
                            if (candidate is TraversableNode) {
                                // Visits every ancestor with the same key and type, nearest first,
                                // and stops at the first one for which block returns false.
                                if (node.traverseKey == candidate.traverseKey &&
                                    areObjectsOfSameType(node, candidate) &&
                                    !block(candidate)
                                ) {
                                    return
                                }
                            } else if ((candidate.kindSet and TRAVERSABLE_MASK) != 0 && candidate is DelegatingNode) {
                                var delegate = candidate.delegate
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.kindSet and TRAVERSABLE_MASK) != 0) {
                                        count++
                                        if (count == 1) {
                                            candidate = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = MutableVector(16)
                                            }
                                            if (candidate != null) {
                                                stack.add(candidate)
                                                candidate = null
                                            }
                                            stack.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            candidate = popLastOrNull(stack)
                        }
                    }
                    current = current.parent
                }
            }
            layoutNode = layoutNode.parent
            current = layoutNode?.nodes?.tail
        }
    }

    /** Visits descendants of the same type and key, following the action returned by [block]. */
    fun traverseSubtree(node: TraversableNode, block: (TraversableNode) -> TraverseDescendantsAction) {
        val self = node.node
        check(self.isAttached) { "visitSubtreeIf called on an unattached node" }
        // Stack of chain heads still to visit. It starts with this node's child in its own chain,
        // or with the heads of the child layout nodes when this node is last in its chain.
        val branches = MutableVector<Modifier.Node>(16)
        val child = self.child
        if (child == null) {
            collectChildNodes(branches, self)
        } else {
            branches.add(child)
        }
        outer@ while (branches.isNotEmpty()) {
            // Popping from the end makes the walk depth-first, following the order
            // collectChildNodes pushes in.
            val branch = branches.removeAt(branches.size - 1)
            // When the branch's aggregated kind set lacks the mask, its chain is not walked, but
            // its child layout nodes are still queued below.
            if ((branch.aggregateChildKindSet and TRAVERSABLE_MASK) != 0) {
                var current: Modifier.Node? = branch
                while (current != null) {
                    if ((current.kindSet and TRAVERSABLE_MASK) != 0) {
                        var stack: MutableVector<Modifier.Node>? = null
                        var candidate: Modifier.Node? = current
                        while (candidate != null) {
                            if (candidate is TraversableNode) {
                                // Candidates with a different key or type are passed over with
                                // ContinueTraversal, so block only ever sees same-type, same-key
                                // nodes.
                                val action =
                                    if (node.traverseKey == candidate.traverseKey && areObjectsOfSameType(node, candidate)) {
                                        block(candidate)
                                    } else {
                                        TraverseDescendantsAction.ContinueTraversal
                                    }
                                if (action == TraverseDescendantsAction.CancelTraversal) {
                                    return
                                }
                                // Skipping jumps to the next branch before this branch's children
                                // are queued, so the whole layout subtree below is left out,
                                // together with the rest of this chain.
                                if (action == TraverseDescendantsAction.SkipSubtreeAndContinueTraversal) {
                                    continue@outer
                                }
                            } else if ((candidate.kindSet and TRAVERSABLE_MASK) != 0 && candidate is DelegatingNode) {
                                var delegate = candidate.delegate
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.kindSet and TRAVERSABLE_MASK) != 0) {
                                        count++
                                        if (count == 1) {
                                            candidate = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = MutableVector(16)
                                            }
                                            if (candidate != null) {
                                                stack.add(candidate)
                                                candidate = null
                                            }
                                            stack.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            candidate = popLastOrNull(stack)
                        }
                    }
                    current = current.child
                }
            }
            // The branch's child layout nodes are queued only after its whole chain has been
            // walked.
            collectChildNodes(branches, branch)
        }
    }

    @Composable
    fun aboutSection(
        text: String?,
        labelAbout: String,
        linkMessageClickedHandler: () -> LinkMessageClickedHandler,
    ) {
        Spacer(Modifier.size(24.dp))
        Divider(Modifier.fillMaxWidth(), color = colorResource(R.color.n75), thickness = 1.dp)
        Spacer(Modifier.size(24.dp))
        // linkTextView builds the text view once, when the AndroidView is created, with the text
        // and handler given here.
        Column(Modifier) {
            Text(labelAbout, style = AppTextStyles.regular.copy(color = colorResource(R.color.black)))
            AndroidView(factory = { context -> linkTextView(context, text, linkMessageClickedHandler) })
        }
    }

    @Composable
    fun removeContactButton(
        onClick: () -> Unit,
        text: String,
    ) {
        // The border is drawn outside the padding and clickable is applied after it, so only the
        // area inside the padding reacts to clicks.
        Row(
            modifier =
                Modifier
                    .border(1.dp, colorResource(R.color.action_color), RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp)
                    .clickable(onClick = { onClick() }),
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painterResource(R.drawable.ic_plus_follow),
                "Remove Contact",
                tint = colorResource(R.color.action_color),
            )
            Text(text, Modifier, color = colorResource(R.color.action_color))
        }
    }

    @Composable
    fun adminsSection(
        labelAdmins: String,
        adminsList: List<EventsParticipantsResponse>,
        imageLoader: () -> ImageLoader,
        imageUrlFormatter: () -> ImageUrlFormatter?,
        onAdminClicked: (EventsParticipantsResponse) -> Unit,
    ) {
        Spacer(Modifier.size(24.dp))
        Divider(Modifier.fillMaxWidth(), color = colorResource(R.color.n75), thickness = 1.dp)
        Spacer(Modifier.size(24.dp))
        // The divider and spacers are drawn even when there are no admins; only the title and rows
        // depend on the list.
        if (adminsList.isNotEmpty()) {
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(labelAdmins, style = AppTextStyles.regular.copy(color = colorResource(R.color.black)))
                for (response in adminsList) {
                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(40.dp)
                                .clickable(onClick = { onAdminClicked(response) }),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        val avatar = response.imageUrls?.avatar
                        // The avatar URL is formatted only when the response has an avatar and a
                        // formatter is available; otherwise UserAvatar gets null and can show the
                        // initials.
                        val avatarUrl = if (avatar != null) imageUrlFormatter()?.format(avatar) else null
                        UserAvatar(
                            size = 32.dp,
                            initials = response.displayNameInitials,
                            imageUrl = avatarUrl,
                            imageLoader = imageLoader,
                        )
                        Text(
                            response.displayName,
                            Modifier.padding(start = 8.dp),
                            style =
                                AppTextStyles.regular.copy(
                                    color = colorResource(R.color.black),
                                    fontWeight = FontWeight.Normal,
                                ),
                        )
                    }
                }
                Spacer(Modifier.size(24.dp))
            }
        }
    }

    @Composable
    fun toggleSwitch(visible: Boolean) {
        // Animates ToggleContent in and out as visible changes, rather than adding or removing it
        // instantly.
        AnimatedVisibility(visible = visible) {
            ToggleContent()
        }
    }

    @Composable
    fun contactRow(
        contact: ContactItem,
        onRemove: (ContactItem) -> Unit,
        imageLoader: ImageLoader,
        imageUrlFormatter: ImageUrlFormatter,
    ) {
        Box(
            Modifier
                .background(colorResource(R.color.n15), RoundedCornerShape(2.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                val avatar = contact.details.imageUrls.avatar
                // Three cases: no avatar gives null, a blank avatar gives an empty string, and any
                // other value is passed through the formatter.
                val avatarUrl = if (avatar != null) (if (avatar.isBlank()) "" else imageUrlFormatter.format(avatar)) else null
                val details = contact.details
                UserAvatar(
                    size = 24.dp,
                    initials = details.displayNameInitials,
                    imageUrl = avatarUrl,
                    initialsColorRes = R.color.white,
                    imageLoader = { imageLoader },
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    details.displayName ?: "",
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTextStyles.compact.copy(fontSize = 15.sp, lineHeight = 20.sp),
                )
                Spacer(Modifier.width(8.dp))
                // Removal passes the whole contact item back, so the caller decides which entry to
                // drop.
                IconButton(onClick = { onRemove(contact) }, modifier = Modifier.size(24.dp)) {
                    RemoveIcon()
                }
            }
        }
    }

    @Composable
    fun CreateKudosScreen(
        viewModel: CreateKudosViewModel,
        imageLoader: ImageLoader,
        imageUrlFormatter: ImageUrlFormatter,
        onClickTimelineItemAuthor: TimelineItemAuthorClickHandler,
        linkMessageClickedHandler: LinkMessageClickedHandler,
        markwon: Markwon,
        translationsRepository: TranslationsRepository,
        contactPresenter: ContactPresenter,
        isEditMode: Boolean,
        kudosState: KudosState,
        onPostClicked: (String, String, List<Any?>, List<Any?>) -> Unit,
        onSelectTargetClicked: () -> Unit,
    ) {
        val context = LocalContext.current
        // Remembered once for the composition, so later recompositions keep the first message
        // holder the view model returned.
        val message = remember { viewModel.message }
        val sendState = viewModel.sendState
        val textFieldState = viewModel.textFieldState
        val attachments = viewModel.attachments.observeAsState(emptyList())
        val kudosTemplates = viewModel.kudosTemplates.observeAsState(viewModel.kudosTemplates.value)
        val selectedTargets = viewModel.selectedTargets.collectAsState(emptyList())
        // Any attachment not in the UPLOADED state blocks posting; two attachments with one still
        // uploading make isUploading true.
        val isUploading = attachments.value.any { it.uploadState != UploadState.UPLOADED }
        // Posting needs non-blank text, at least one selected target and no upload in progress; a
        // blank message disables it even with targets chosen.
        val isPostEnabled = message.value.isNotBlank() && selectedTargets.value.isNotEmpty() && !isUploading
        val uiState = viewModel.uiState.collectAsState()
        // Once the view model asks to finish, the host activity gets RESULT_OK and is finished;
        // the context must be an AppCompatActivity, or the cast throws.
        if (viewModel.shouldFinish.value) {
            val activity = context as AppCompatActivity
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
        Scaffold(
            topBar = {
                CreateKudosTopBar(uiState, context, onPostClicked, sendState, selectedTargets, viewModel, isPostEnabled, message)
            },
            bottomBar = {
                CreateKudosBottomBar(attachments, context, imageLoader, viewModel)
            },
        ) { paddingValues ->
            CreateKudosContent(
                paddingValues,
                kudosState,
                viewModel,
                uiState,
                isEditMode,
                contactPresenter,
                onClickTimelineItemAuthor,
                imageLoader,
                imageUrlFormatter,
                linkMessageClickedHandler,
                markwon,
                translationsRepository,
                context,
                textFieldState,
                message,
                onSelectTargetClicked,
                sendState,
                selectedTargets,
                kudosTemplates,
            )
        }
        // While the kudos is sent, a dimmed overlay with a spinner covers the form.
        AnimatedVisibility(visible = sendState.value) {
            // Drawn after the Scaffold, so when visible the overlay sits on top of the top bar,
            // content and bottom bar.
            with(app.kudos.ui2.KudosProgressIndicatorContent) { Content() }
        }
    }

    @Composable
    fun dateTimeRow(
        formattedDate: String,
        formattedTime: String,
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier) {
                Text(formattedDate, style = AppTextStyles.regular.copy(color = colorResource(R.color.black)))
                // The second line appears only for a non-empty time string, so date-only entries
                // take a single line.
                if (formattedTime.isNotEmpty()) {
                    Text(
                        formattedTime,
                        style =
                            AppTextStyles.regular.copy(
                                color = colorResource(R.color.black),
                                fontWeight = FontWeight(400),
                            ),
                    )
                }
            }
            Column(
                Modifier
                    .width(48.dp)
                    .height(48.dp)
                    .border(1.dp, colorResource(R.color.n50), RoundedCornerShape(48.dp)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painterResource(R.drawable.ic_calendar),
                    contentDescription = null,
                    modifier = Modifier.height(24.dp).width(24.dp),
                    contentScale = ContentScale.None,
                )
            }
        }
    }

    @Composable
    fun eventDetailsSection(
        event: Event,
        linkMessageClickedHandler: () -> LinkMessageClickedHandler,
        uiTranslationsState: State<EventTranslations>,
        imageLoader: () -> ImageLoader,
        imageUrlFormatter: () -> ImageUrlFormatter?,
        showShare: Boolean,
        allEventParticipantsState: State<List<EventsParticipantsResponse>>,
        adminEventParticipantsState: State<List<EventsParticipantsResponse>>,
        onAdminClicked: (EventsParticipantsResponse) -> Unit,
        onShareClicked: (Event) -> Unit,
    ) {
        val view = LocalView.current
        // The interop connection lets this scrolling column work with nested scrolling in the host
        // View hierarchy.
        val nestedScrollConnection = rememberNestedScrollInteropConnection(view)
        Column(
            Modifier
                .nestedScroll(nestedScrollConnection)
                .fillMaxSize()
                // The tab scrolls, so the sections under the first screenful (about, host, admins) can be reached.
                .verticalScroll(rememberScrollState())
                .background(colorResource(R.color.white), RectangleShape)
                .padding(horizontal = 20.dp),
        ) {
            val translations = uiTranslationsState
            Spacer(Modifier.size(16.dp))
            // The start date is always shown; the end row appears only when the translations
            // provide an end date.
            dateTimeRow(translations.value.startDate, translations.value.startTime)
            val endDate = translations.value.endDate
            if (endDate != null) {
                Spacer(Modifier.size(24.dp))
                dateTimeRow(endDate, translations.value.endTime)
            }
            val location = event.location
            // The location row is skipped for both a null and an empty location.
            if (location != null) {
                if (location.isNotEmpty()) {
                    locationRow(translations.value.locationLabel, location, linkMessageClickedHandler)
                }
            }
            if (!event.isPublic) {
                privateEventRow(translations.value.privateLabel, translations.value.privateInfoLabel)
            }
            // Stays null unless the host has a non-blank avatar and a formatter is available;
            // hostedBySection then gets null and can fall back to the initials.
            var avatarUrl: String? = null
            if (event.showParticipants) {
                participantsSection(
                    event.participantsCount,
                    allEventParticipantsState.value,
                    imageLoader,
                    imageUrlFormatter,
                    translations.value.participantsAdminsLabel,
                    translations.value.participantsLabel,
                )
            }
            val description = event.description
            if (!description.isNullOrEmpty()) {
                aboutSection(description, translations.value.aboutLabel, linkMessageClickedHandler)
            }
            val host = event.host
            if (host != null) {
                val displayName = host.displayName
                if (displayName != null) {
                    val avatar = host.imageUrls?.avatar
                    if (avatar != null && avatar.isNotBlank()) {
                        val formatter = imageUrlFormatter()
                        if (formatter != null) {
                            avatarUrl = formatter.format(avatar)
                        }
                    }
                    // The host section is shown only when the host has a display name; missing
                    // initials are passed as an empty string.
                    hostedBySection(
                        translations.value.hostedByLabel,
                        displayName,
                        avatarUrl,
                        host.displayNameInitials ?: "",
                        imageLoader,
                    )
                }
            }
            // Always composed, so its divider appears even when the admin list is empty.
            adminsSection(
                translations.value.adminsLabel,
                adminEventParticipantsState.value,
                imageLoader,
                imageUrlFormatter,
                onAdminClicked,
            )
            // The share row comes last and appears only when showShare is true.
            if (showShare) {
                shareRow(event, translations.value.shareEventLabel, translations.value.optionsLabel, onShareClicked)
            }
        }
    }

    @Composable
    fun locationRow(
        locationLabel: String,
        locationText: String,
        linkMessageClickedHandler: () -> LinkMessageClickedHandler,
    ) {
        Spacer(Modifier.size(24.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the text column take the remaining width, so long locations wrap
            // instead of pushing the 48 dp icon off the row.
            Column(Modifier.weight(1f)) {
                Text(locationLabel, style = AppTextStyles.regular.copy(color = colorResource(R.color.black)))
                AndroidView(factory = { context -> linkTextView(context, locationText, linkMessageClickedHandler) })
            }
            Column(
                Modifier
                    .width(48.dp)
                    .height(48.dp)
                    .border(1.dp, ComposeColor(0xFFEBECF0), RoundedCornerShape(48.dp)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painterResource(R.drawable.ic_location_outlined),
                    contentDescription = null,
                    modifier = Modifier.height(24.dp).width(24.dp),
                    contentScale = ContentScale.None,
                )
            }
        }
    }

    @Composable
    fun privateEventRow(
        labelPrivate: String,
        labelPrivateInfo: String,
    ) {
        // Each section begins with the same 24 dp spacer, divider and spacer sequence, which keeps
        // the gaps between sections equal.
        Spacer(Modifier.size(24.dp))
        Divider(Modifier.fillMaxWidth(), color = colorResource(R.color.n75), thickness = 1.dp)
        Spacer(Modifier.size(24.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(labelPrivate, style = AppTextStyles.regular.copy(color = ComposeColor(0xFF000000)))
                Text(
                    labelPrivateInfo,
                    style = AppTextStyles.regular.copy(color = ComposeColor(0xFF000000), fontWeight = FontWeight(400)),
                )
            }
            Column(
                Modifier
                    .padding(start = 10.dp)
                    .size(48.dp)
                    .border(1.dp, ComposeColor(0xFFEBECF0), RoundedCornerShape(48.dp)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painterResource(R.drawable.ic_outlined_lock),
                    contentDescription = null,
                    modifier = Modifier.height(24.dp).width(24.dp),
                    contentScale = ContentScale.None,
                )
            }
        }
    }

    @Composable
    fun shareRow(
        event: Event,
        shareEvent: String,
        optionsLabel: String,
        onSareClicked: (Event) -> Unit,
    ) {
        Column(
            Modifier,
            verticalArrangement = Arrangement.spacedBy(28.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(optionsLabel, style = AppTextStyles.regular.copy(color = colorResource(R.color.black)))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    shareEvent,
                    style =
                        AppTextStyles.regular.copy(
                            color = colorResource(R.color.black),
                            fontWeight = FontWeight.Normal,
                        ),
                )
                // The clickable is applied before the border, so the whole 48 dp circle, border
                // included, reacts to taps.
                Column(
                    Modifier
                        .width(48.dp)
                        .height(48.dp)
                        .clickable(onClick = { onSareClicked(event) })
                        .border(1.dp, colorResource(R.color.bordered_outline), RoundedCornerShape(48.dp)),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painterResource(R.drawable.icon_share_outlined),
                        contentDescription = null,
                        modifier = Modifier.height(24.dp).width(24.dp),
                        contentScale = ContentScale.None,
                    )
                }
            }
        }
    }

    @Composable
    fun hostedBySection(
        hostedByLabel: String,
        hostedByName: String,
        avatarUrl: String? = null,
        initials: String = "",
        imageLoader: () -> ImageLoader,
    ) {
        Spacer(Modifier.size(24.dp))
        Divider(Modifier.fillMaxWidth(), color = colorResource(R.color.n75), thickness = 1.dp)
        Spacer(Modifier.size(24.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier) {
                Text(hostedByLabel, style = AppTextStyles.regular.copy(color = colorResource(R.color.black)))
                Text(
                    hostedByName,
                    style =
                        AppTextStyles.regular.copy(
                            color = colorResource(R.color.black),
                            fontWeight = FontWeight.Normal,
                        ),
                )
            }
            // Unlike the round avatars in the admin rows, the host avatar is 48 dp with 4 dp
            // rounded corners.
            UserAvatar(
                size = 48.dp,
                initials = initials,
                imageUrl = avatarUrl,
                shape = RoundedCornerShape(4.dp),
                imageLoader = imageLoader,
            )
        }
    }

    @Composable
    fun linkPreview(
        url: String,
        imageLoader: () -> ImageLoader,
        linkMessageClickedHandler: () -> LinkMessageClickedHandler,
        getLinkData: suspend () -> Resource<*>,
    ) {
        // Starts as a loading resource with no data, so the card is first shown with a null title,
        // description and image.
        val linkData = remember { mutableStateOf<Resource<*>>(LoadingResource(null, null)) }
        // A constant key means the fetch runs once while this composable stays in composition; it
        // starts again only after leaving and re-entering.
        LaunchedEffect(true) {
            linkData.value = getLinkData()
        }
        // The data is cast to LinkData, so a resource carrying another data type would throw here.
        val title = (linkData.value.data as LinkData?)?.title
        val description = (linkData.value.data as LinkData?)?.description
        val imageUrl = (linkData.value.data as LinkData?)?.imageUrl
        LinkPreviewCard(url, title, description, imageUrl, imageLoader, linkMessageClickedHandler)
    }

    @Composable
    fun participantsSection(
        participantsCount: Int,
        eventsParticipants: List<EventsParticipantsResponse>,
        imageLoader: () -> ImageLoader,
        imageUrlFormatter: () -> ImageUrlFormatter?,
        adminsLabel: String,
        participantsLabel: String,
    ) {
        Spacer(Modifier.size(24.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(adminsLabel, style = AppTextStyles.regular.copy(color = colorResource(R.color.black)))
                Text(
                    participantsLabel,
                    style =
                        AppTextStyles.regular.copy(
                            color = colorResource(R.color.black),
                            fontWeight = FontWeight.Normal,
                        ),
                )
            }
            // The negative spacing makes neighbouring avatars overlap by 16 dp.
            LazyRow(horizontalArrangement = Arrangement.spacedBy((-16).dp)) {
                participantAvatars(eventsParticipants, participantsCount, imageLoader, imageUrlFormatter)
            }
        }
    }

    @Composable
    fun ReportUserScreen(
        viewModel: ReportUserViewModel,
        onBackPressed: () -> Unit,
    ) {
        val context = LocalContext.current
        val uiState = viewModel.state.collectAsState()
        // The theme wraps the content, so the report UI uses the app's theme values.
        AppTheme {
            ReportUserContent(onBackPressed, uiState, viewModel, context)
        }
    }

    @Composable
    fun VideoPlayerSection(
        exoPlayer: ExoPlayer,
        videoUrl: String,
        modifier: Modifier = Modifier,
        imageLoader: () -> ImageLoader,
        thumbnailUrl: String? = null,
    ) {
        // The thumbnail shows first only when a non-empty thumbnail URL is given; otherwise the
        // player is shown at once.
        val showThumbnail = remember { mutableStateOf(!thumbnailUrl.isNullOrEmpty()) }
        val isLoading = remember { mutableStateOf(false) }
        val lifecycleOwner = LocalLifecycleOwner.current
        val lifecycleEvent = remember { mutableStateOf(Lifecycle.Event.ON_CREATE) }
        // Keeps the latest lifecycle event in state and passes it to VideoPlayer. The observer is
        // removed when the owner changes or the composable leaves composition.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event -> lifecycleEvent.value = event }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }
        // Runs again when videoUrl changes: the player's media item is replaced and the player is
        // prepared, but playback only starts from the thumbnail's play button.
        LaunchedEffect(videoUrl) {
            isLoading.value = true
            exoPlayer.setMediaItem(MediaItem.fromUri(videoUrl))
            exoPlayer.prepare()
            isLoading.value = false
        }
        Box(
            modifier
                .background(colorResource(R.color.black), RectangleShape)
                .fillMaxWidth()
                .height(200.dp),
        ) {
            if (isLoading.value) {
                CircularProgressIndicator(modifier.align(Alignment.Center), color = colorResource(R.color.white))
            } else {
                // Tapping play hides the thumbnail for the rest of this composition and starts
                // playback, after which the player view is shown.
                if (showThumbnail.value) {
                    VideoThumbnail(
                        thumbnailUrl = thumbnailUrl ?: "",
                        imageLoader = imageLoader,
                        onPlayClicked = {
                            showThumbnail.value = false
                            exoPlayer.play()
                        },
                    )
                } else {
                    VideoPlayer(exoPlayer, lifecycleEvent = lifecycleEvent.value)
                }
            }
        }
        // The player is released when this composable leaves composition, so a caller must not
        // reuse the same ExoPlayer afterwards.
        DisposableEffect(Unit) {
            onDispose { exoPlayer.release() }
        }
    }

    fun formatEventDateRange(
        startDate: String,
        endDate: String,
        hasTime: Boolean,
    ): String {
        // Dates use a fixed pattern with day-of-week, day, full month and year in the default
        // locale, while times use that locale's short time format.
        val dateFormatter =
            DateTimeFormatter
                .ofPattern("EEE, d. MMMM yyyy")
                .withLocale(Locale.getDefault())
        val timeFormatter =
            DateTimeFormatter
                .ofLocalizedTime(FormatStyle.SHORT)
                .withLocale(Locale.getDefault())
        val isoFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME

        // Both inputs must be ISO local date-times, such as a date and time joined by 'T';
        // anything else makes parse throw DateTimeParseException.
        val start = LocalDateTime.parse(startDate, isoFormatter)
        // The time suffix is only used when there is no end date, so a range never shows a time
        // even if hasTime is true.
        val formatteddatetime = if (hasTime) " · ${start.atZone(java.time.ZoneId.systemDefault()).format(timeFormatter)}" else ""

        // A non-blank end date gives "start - end" using the date pattern only; a blank one gives
        // the start date, followed by " · " and the time when hasTime is set.
        return if (endDate.isNotBlank()) {
            val end = LocalDateTime.parse(endDate, isoFormatter)
            "${start.format(dateFormatter)} - ${end.format(dateFormatter)}"
        } else {
            "${start.format(dateFormatter)}$formatteddatetime"
        }
    }

    /** [isNetworkAvailable] for [context], as callers outside this object name it. */
    @JvmName("isNetworkAvailableFor")
    fun isNetworkAvailable(context: Context): Boolean = context.isNetworkAvailable()

    /**
     * Shows on [view] whether the user reacted ([liked]) and with what: the reaction's character
     * when [reaction] names one of [reactions], else the plain like.
     */
    fun showReactionPopup(context: Context, liked: Boolean, reaction: String?, view: android.widget.TextView, reactions: List<*>?, large: Boolean) {
        // The selected state carries the liked flag, so any selector styling on the view follows
        // it even when no reaction character is found.
        view.isSelected = liked
        // Only SocialReaction entries are considered; the first one whose type equals the given
        // reaction supplies the character.
        val emoji = reactions?.filterIsInstance<com.quaranix.messenger.android.io.model.receive.SocialReaction>()
            ?.firstOrNull { it.reactionType == reaction }?.fallbackUnicode
        // All compound drawables are cleared on every call, so no icon is left from an earlier
        // bind.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        // The text is replaced only when liked and a character was found; otherwise the view keeps
        // whatever text it already had.
        if (liked && emoji != null) view.text = emoji
    }
}
