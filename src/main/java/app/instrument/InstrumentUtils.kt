/*
 * Gathers unrelated static helpers in one singleton. They cover instrument-report files kept in an
 * "instrument" folder under the cache directory, mapping of network DTOs and analytics contexts
 * into persistence and request models, Compose views for the launchpad, images and video, argument
 * checks, and checks on callers, package signatures and URLs. The three file helpers all find
 * their location through getInstrumentDir, so when that folder cannot be made, reading, writing
 * and deleting do nothing. On the launchpad path, LaunchpadList collects a StateFlow of FlowShare
 * categories and hands them to NewsItemHolder as LazyColumn content. LaunchpadContent renders a
 * titled card for one category, and LaunchpadLinkItem renders each link row with its click and
 * favourite actions. Apart from the sharedInstance field and the files on disk, the helpers hold
 * no state and need no particular call order.
 */
package app.instrument

import androidx.fragment.app.FragmentActivity
import app.wiki.ui.DispatchingAction
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.media3.common.ParserException
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import io.ktor.utils.io.core.internal.ChunkBuffer
import io.ktor.utils.io.core.writeFully
import app.setup.PlayerViewFactory
import com.quaranix.messenger.android.feature.launchpad.LaunchpadViewModel
import com.quaranix.messenger.android.io.model.receive.LaunchpadLink
import com.quaranix.messenger.android.io.model.receive.PageItemResponse
import com.quaranix.messenger.android.io.model.send.AnalyticsPayloadRequest
import com.quaranix.messenger.android.io.model.send.AnalyticsSendRequest
import com.quaranix.messenger.android.io.persistence.data.Page
import com.quaranix.winside.engage.android.R
import com.facebook.FacebookException
import app.core.BaseUrlResolver
import app.core.DateFormatHolder
import defaults.DefaultItemAction
import org.koin.core.definition.KoinDefinition
import org.koin.dsl.binds
import com.facebook.FacebookSdk as AuthorClick
import com.facebook.GraphRequest
import com.facebook.AccessToken as GraphRequestContext
import com.facebook.HttpMethod
import com.facebook.GraphRequest.ParcelableResourceWithMimeType as ParcelableResource
import com.facebook.GraphRequest.Callback as TimelineItemClick
import io.ktor.client.request.HttpRequestBuilder as OutgoingRequest
import io.ktor.http.Url
import images.ComposeLayoutHelpers
import io.ktor.util.reflect.TypeInfo
import io.ktor.util.reflect.platformType
import io.ktor.utils.io.core.InsufficientSpaceException
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.StateFlow
import lists.ImageRowContent
import lists.NewsItemHolder
import settings.MultiActionHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import androidx.work.impl.model.WorkProgressDao
import storage.WrappedValue
import app.theme.AppTypography
import app.timeline.tracking.AnalyticsContext
import tracking.FlowShare
import com.facebook.GraphRequest.Callback as GraphCallback
import com.facebook.internal.Utility as StreamUtils
import com.google.android.gms.common.GoogleSignatureVerifier as Verifier
import com.google.android.gms.common.GooglePlayServicesUtilLight
import com.google.android.gms.common.util.UidVerifier
import dagger.hilt.android.flags.FragmentGetContextFix

object InstrumentUtils {

    @JvmField
    var sharedInstance: WorkProgressDao? = null

    /**
     * Returns null when the instrument folder is unavailable or name is null. Any failure while
     * opening, reading or parsing, including a missing file or malformed JSON, deletes the file
     * with that name and also returns null, so a corrupt report is discarded rather than read
     * again.
     */
    @JvmStatic
    fun readJsonFile(name: String?): JSONObject? {
        val dir = getInstrumentDir()
        if (dir != null && name != null) {
            val f = File(dir, name)
            return try {
                JSONObject(StreamUtils.readStreamToString(FileInputStream(f)))
            } catch (e: Exception) {
                deleteInstrumentFile(name)
                null
            }
        }
        return null
    }

    /**
     * Passes key, reports and callback unchanged to the Facebook SDK's
     * InstrumentUtility.sendReports; nothing is checked or altered here.
     */
    @JvmStatic
    fun sendReports(key: String?, reports: JSONArray, callback: TimelineItemClick?) =
        com.facebook.internal.instrument.InstrumentUtility.sendReports(key, reports, callback)

    /**
     * Splits a packed ARGB int into 0–255 channels and turns alpha into a fraction with three
     * decimals. For example, 0x80FF0000 gives alpha 128 / 255 = 0.50196 and the string
     * "rgba(255,0,0,0.502)". Locale.US keeps the decimal separator a dot even where the device
     * locale uses a comma.
     */
    @JvmStatic
    fun toRgbaString(intColor: Int): String {
        val r = Color.red(intColor)
        val g = Color.green(intColor)
        val b = Color.blue(intColor)
        val alpha = Color.alpha(intColor).toDouble() / 255.0
        return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)", r, g, b, alpha)
    }

    /**
     * Copies a PageItemResponse field by field into Page, storing the DTO's typeName as type. Only
     * displayName and name are coerced, becoming an empty string when the DTO holds null; every
     * other value, null or not, passes through unchanged.
     */
    @JvmStatic
    fun toPage(pageDto: PageItemResponse) = Page(
        id = pageDto.id,
        slug = pageDto.slug,
        type = pageDto.typeName,
        created = pageDto.created,
        displayNameInitials = pageDto.displayNameInitials,
        displayName = pageDto.displayName ?: "",
        color = pageDto.color,
        modified = pageDto.modified,
        publishDate = pageDto.publishDate,
        name = pageDto.name ?: "",
        description = pageDto.description,
        usedLanguage = pageDto.usedLanguage,
        defaultLanguage = pageDto.defaultLanguage,
        published = pageDto.published,
        categories = pageDto.categories,
        imageUrls = pageDto.imageUrls,
        visibility = pageDto.visibility,
        autoSubscribeType = pageDto.autoSubscribeType,
        userSubscriptionsCount = pageDto.userSubscriptionsCount
    )

    /**
     * Builds one AnalyticsSendRequest per context in input order, so an empty input gives an empty
     * list; the result list is presized to the input size.
     */
    @JvmStatic
    fun toAnalyticsRequests(analyticsContexts: List<AnalyticsContext>): ArrayList<AnalyticsSendRequest> {
        val analyticsContextList = ArrayList<AnalyticsSendRequest>(analyticsContexts.size)

        for (analyticsContext in analyticsContexts) {

            // The event timestamp is always formatted. startTime and endTime below are formatted
            // only when present and otherwise stay null in the payload, and contextType likewise
            // contributes its name or null.
            val timeStamp = DateFormatHolder.formatDate(analyticsContext.timestamp)
            val payload = AnalyticsPayloadRequest(
                analyticsContext.contextId,
                analyticsContext.eventType,
                analyticsContext.contextType?.name,
                analyticsContext.startTime?.let(DateFormatHolder::formatDate),
                analyticsContext.endTime?.let(DateFormatHolder::formatDate),
                analyticsContext.payloadId
            )

            analyticsContextList.add(AnalyticsSendRequest(timeStamp, payload))
        }

        return analyticsContextList

    }

    /**
     * Wraps value together with a second argument fixed at 0; value itself is passed through as
     * given.
     */
    @JvmStatic
    fun <T> wrapValue(value: T): WrappedValue<T> = WrappedValue(value, 0)

    /**
     * AppOpsManager.checkPackage throws SecurityException when packageName does not belong to
     * callingUid; that exception becomes false and a normal return becomes true. A missing
     * AppOpsManager throws NullPointerException, which is not caught and reaches the caller.
     */
    @JvmStatic
    fun checkAppOpPackage(callingUid: Int, context: Context, packageName: String): Boolean {
        return try {
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
                ?: throw NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null")
            appOpsManager.checkPackage(callingUid, packageName)
            true
        } catch (ignored: SecurityException) {
            false
        }
    }

    /**
     * Writes content as UTF-8 to the named file in the instrument folder, replacing any earlier
     * content. Nothing happens when the folder is unavailable or either argument is null.
     * Exceptions while opening or writing are caught, so the caller gets no signal either way.
     */
    @JvmStatic
    fun writeInstrumentFile(name: String?, content: String?) {
        val dir = getInstrumentDir()
        if (dir != null && name != null && content != null) {
            val f = File(dir, name)
            try {
                val stream = FileOutputStream(f)
                stream.write(
                    content.toByteArray(Charsets.UTF_8)
                )
                stream.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Delegates to ktor's writeFully with the whole source ByteBuffer, so the receiving
     * ChunkBuffer needs room for all of source's remaining bytes.
     */
    @JvmStatic
    fun ChunkBuffer.copyInto(source: ByteBuffer) = writeFully(source)

    /**
     * Shows the string unchanged as a caption with 16dp side padding, copying the caption style
     * with 15sp text, 20sp line height and the n200 colour.
     */
    @JvmStatic
    @Composable
    fun DateTimeLabel(editedDateTimeString: String) {
        Column(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp)
        ) {
            Text(
                text = editedDateTimeString,
                style = AppTypography.caption.copy(
                    fontSize = 15.sp,
                    lineHeight = 20.sp,
                    color = colorResource(R.color.n200),
                )
            )
        }

    }

    /**
     * Draws a cropped, full-width gradient image and then a horizontal lazy row of the images in
     * list. Both are emitted straight into the caller's layout, so the enclosing composable
     * decides how they are arranged. The default loadingPlaceholder is remembered, so one instance
     * is kept across recompositions.
     */
    @JvmStatic
    @Composable
    fun ImageStrip(
        list: List<String>,
        formatUrl: (String) -> String,
        loadingPlaceholder: (String) -> Unit = remember { DefaultItemAction(12) },
        imageLoader: () -> Any) {
        Image(
            painter = painterResource(R.drawable.ht_gradient_bg),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Crop
        )
        // The row content is rebuilt only when list or one of the three functions changes
        // identity; a caller passing a fresh lambda on each recomposition causes a rebuild each
        // time.
        val rowContent = remember(list, loadingPlaceholder, formatUrl, imageLoader) {
            ImageRowContent(list, loadingPlaceholder, formatUrl, imageLoader, 5)
        }
        // A single image starts flush with the start edge, while two or more get a 4dp start
        // inset; 12dp is kept above and below in both cases.
        LazyRow(
            modifier = Modifier.padding(
                start = if (list.size == 1) 0.dp else 4.dp,
                top = 12.dp,
                end = 0.dp,
                bottom = 12.dp
            ),
            content = rowContent
        )
    }

    @JvmStatic
    @Composable
    fun LaunchpadContent(
        categoryWithLinks: FlowShare,
        imageLoader: () -> Any,
        onLinkClicked: (LaunchpadLink, String) -> Unit,
        imageFormatter: () -> BaseUrlResolver?,
        viewModel: LaunchpadViewModel) {
        val category = categoryWithLinks.response
        val links = category?.content
        // Emits nothing, not even the title, when the category's response is null or its content
        // is null or empty.
        if (links.isNullOrEmpty()) {
            return

        }
        // The category title takes one ellipsized line and shows an empty string when the name is
        // null.
        Text(
            text = categoryWithLinks.categoryName ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 32.dp, bottom = 16.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTypography.title
        )

        // The card is clipped to 8dp rounded corners before the white background is painted, so
        // the white follows the rounded outline.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(colorResource(R.color.white), RectangleShape)
        ) {
            // Iterates the same content list checked above. imageFormatter is invoked once per
            // link on each composition, and each row gets the category name, or an empty string
            // for null, for its click callback.
            for (link in categoryWithLinks.response?.content ?: emptyList()) {
                LaunchpadLinkItem(
                    link,
                    categoryWithLinks.categoryName ?: "",
                    imageLoader,
                    onLinkClicked,
                    imageFormatter(),
                    viewModel
                )
            }
        }
    }

    @JvmStatic
    @Composable
    fun LaunchpadLinkItem(
        link: LaunchpadLink,
        categoryName: String,
        imageLoader: () -> Any,
        onLinkClicked: (LaunchpadLink, String) -> Unit,
        formatter: BaseUrlResolver?,
        viewModel: LaunchpadViewModel) {
        // A click anywhere on the row reports this link together with the category name passed in.
        val onClick = { onLinkClicked(link, categoryName) }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(start = 8.dp, top = 16.dp, bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .border(1.dp, colorResource(R.color.n75), RoundedCornerShape(8.dp))
                    .size(40.dp)
                    .padding(8.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) {
                // The URL goes through formatter only when the link has an imageUrl and a
                // formatter is present; otherwise ImageView gets null. The error placeholder is
                // white for a non-empty imageUrl and n25 for a null or empty one, so imageUrl ""
                // yields n25.
                ComposeLayoutHelpers.ImageView(
                    url = link.imageUrl?.let { formatter?.resolveUrl(it) },
                    imageSize = 24.dp,
                    imageDescription = "",
                    errorPlaceholder = R.color.white.takeUnless { link.imageUrl.isNullOrEmpty() }
                        ?: R.color.n25,
                    loadingPlaceholder = imageLoader
                )
            }
            Spacer(Modifier.size(8.dp))
            // The description and the star box share the width left after the icon and spacer in a
            // 4 to 0.5 ratio. The text gets 4 / 4.5, about 89%, and the star about 11%. With a
            // null description the star box is the only weighted child, and with fill true it
            // takes all remaining width.
            val description = link.description
            if (description != null) {
                Text(
                    text = description,
                    modifier = Modifier.weight(4f, true),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTypography.body.copy(lineHeight = 22.sp)
                )
            }
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .weight(0.5f, true),
                contentAlignment = Alignment.Center
            ) {
                // The favourite action is remembered per viewModel and link, so a new
                // DispatchingAction is made only when either changes. Because the icon has its own
                // clickable, a tap on the star runs this action rather than the row's
                // onLinkClicked.
                val onFavoriteClick = remember(viewModel, link) { DispatchingAction(25, viewModel, link) }
                // A favourite shows the filled star tinted with action_color; otherwise the
                // outlined star is tinted black.
                Icon(
                    painter = painterResource(
                        R.drawable.star_outlined.takeUnless { link.favorite } ?: R.drawable.star_filled
                    ),
                    contentDescription = "",
                    modifier = Modifier.clickable(onClick = { onFavoriteClick() }),
                    tint = colorResource(R.color.action_color.takeIf { link.favorite } ?: R.color.black)
                )
            }
        }

    }

    @JvmStatic
    @Composable
    fun LaunchpadList(
        modifier: Modifier = Modifier,
        viewModel: LaunchpadViewModel,
        imageLoader: () -> Any,
        state: StateFlow<List<FlowShare>>,
        onLinkClicked: (LaunchpadLink, String) -> Unit,
        imageFormatter: () -> BaseUrlResolver?
    ) {
        // collectAsState subscribes while this composable is in composition, and each new list
        // emitted by state triggers a recomposition.
        val states: List<FlowShare> by state.collectAsState()
        // NewsItemHolder, used as the LazyColumn's item content, is rebuilt when the collected
        // list, any callback or the view model changes identity.
        val listContent = remember(states, imageLoader, onLinkClicked, imageFormatter, viewModel) {
            NewsItemHolder(states, imageLoader, onLinkClicked, imageFormatter, viewModel, 2)
        }
        // The background comes before the horizontal padding, so the n15 colour also fills the
        // 16dp side insets.
        LazyColumn(
            modifier = modifier
                .background(colorResource(R.color.n15), RectangleShape)
                .padding(horizontal = 16.dp)
                .fillMaxHeight(),
            content = listContent
        )
    }

    @JvmStatic
    @Composable
    fun ExoPlayerView(
        exoPlayer: ExoPlayer,
        modifier: Modifier = Modifier.fillMaxSize(),
        lifecycle: Lifecycle.Event) {
        // fillMaxSize is applied again so that a caller-supplied modifier without it still
        // produces a full-size view.
        val updatedModifier = modifier.fillMaxSize()
        // The factory is remembered per player, so a new PlayerViewFactory is made only when a
        // different ExoPlayer is passed.
        val factory = remember(exoPlayer) { PlayerViewFactory(exoPlayer, 1) }
        // A new update handler is made whenever the lifecycle event changes. AndroidView runs
        // update with the created view after creation and again on later recompositions.
        val update = remember(lifecycle) { MultiActionHandler(lifecycle, 20) }
        AndroidView(
            factory = factory,
            modifier = updatedModifier,
            update = { update(it) }
        )
    }

    /**
     * Returns the TypeInfo of the first type argument, so the TypeInfo of List<String> yields one
     * for String. A null kotlinType or a star-projected argument throws NullPointerException
     * through the !! operators. A type with no arguments throws IndexOutOfBoundsException, and a
     * classifier that is not a KClass fails the cast.
     */
    @JvmStatic
    fun elementTypeInfo(info: TypeInfo): TypeInfo {
        val elementType = info.kotlinType!!.arguments[0].type!!
        return TypeInfo(elementType.classifier as KClass<*>, elementType.platformType, elementType)
    }

    /**
     * Adds clazz as an extra type under which Koin can resolve this definition, alongside its
     * primary type.
     */
    @JvmStatic
    fun KoinDefinition<*>.registerFactory(
        clazz: KClass<*>) {
        binds(arrayOf(clazz))
    }

    /**
     * A negative direction asks about scrolling toward the top, so this is false once the content
     * is already scrolled to its top edge.
     */
    @JvmStatic
    fun RecyclerView.canScrollUp(): Boolean = this.canScrollVertically(-1)

    /**
     * When expression is false, throws a malformed-container ParserException with chunk as its
     * message and no cause; when it is true, returns with no effect.
     */
    @JvmStatic
    @Throws(ParserException::class)
    fun checkParse(chunk: String, expression: Boolean) {
        if (!expression) throw ParserException.createForMalformedContainer(chunk, null)
    }

    /**
     * The key is checked first, so when both are null the message is about the key: "null key in
     * entry: null=null".
     */
    @JvmStatic
    fun checkNotNullEntry(key: Any?, value: Any?) {
        if (key == null) throw NullPointerException("null key in entry: null=" + value)
        if (value == null) throw NullPointerException("null value in entry: " + key + "=null")
    }

    /**
     * Zero passes. For example, value -3 with name "count" throws "count cannot be negative but
     * was: -3".
     */
    @JvmStatic
    fun checkNonNegative(value: Int, name: String) {
        if (value < 0) { throw IllegalArgumentException(name + " cannot be negative but was: " + value) }
    }

    /**
     * Does nothing for an unavailable folder or a null name. The result of delete is ignored, so a
     * missing file or a failed deletion goes unreported.
     */
    @JvmStatic
    fun deleteInstrumentFile(fileName: String?) {
        val dir = getInstrumentDir()
        if (dir != null && fileName != null) {
            File(dir, fileName).delete()
        }
    }

    /**
     * Identity covers both being null and both being the same instance; otherwise a non-null a
     * decides through equals, so a null a with a non-null b gives false.
     */
    @JvmStatic
    fun objectsEqual(a: Any?, b: Any?): Boolean {
        return a === b || a != null && a.equals(b)
    }

    /**
     * Resolves the "instrument" folder inside the cache directory of the context obtained from the
     * Facebook SDK, creating it and its parents when missing. Returns null only when the folder
     * does not exist and mkdirs fails, which the three file helpers treat as a reason to do
     * nothing.
     */
    @JvmStatic
    fun getInstrumentDir(): File? {
        val file = File(AuthorClick.getApplicationContext().cacheDir, "instrument")
        return if (!file.exists() && !file.mkdirs()) {
            null
        } else {
            file
        }
    }

    /**
     * A null value adds no header, and append keeps earlier values under the same key rather than
     * replacing them.
     */
    @JvmStatic
    fun appendHeader(bodyBuilder: OutgoingRequest, key: String, value: String?) {
        value?.let {
            bodyBuilder.headers.append(key, value.toString())
        }
    }

    /**
     * Delegates to Hilt's FragmentGetContextFix flag check for the given context.
     */
    @JvmStatic
    fun isFragmentGetContextDisabled(context: Context): Boolean =
        FragmentGetContextFix.isFragmentGetContextFixDisabled(context)

    /**
     * Matches on class-name prefix only, so any class whose fully qualified name begins with
     * either string counts as a Facebook frame.
     */
    @JvmStatic
    fun isFacebookFrame(stackElement: StackTraceElement): Boolean {
        return stackElement.className.startsWith("com.facebook")
            || stackElement.className.startsWith("com.meta")

    }

    // Accepts release-signed packages, or test-signed ones where this build allows test keys.
    @JvmStatic
    fun isGooglePlayServicesValid(context: Context, callingUid: Int): Boolean {
        // The app-op check runs first and confirms that the package name belongs to callingUid
        // before any signature is inspected.
        if (!checkAppOpPackage(callingUid, context, "com.google.android.gms")) {
            return false
        }

        val packageInfo: PackageInfo?
        try {
            // A missing package yields false, and it is logged only when Log.isLoggable allows it
            // for the UidVerifier tag.
            packageInfo = context.packageManager.getPackageInfo("com.google.android.gms", 64)
        } catch (e: PackageManager.NameNotFoundException) {
            if (Log.isLoggable("UidVerifier", 3)) {
                Log.d(
                    "UidVerifier",
                    "Package manager can't find google play services package, defaulting to false"
                )
            }
            return false
        }

        val googleSignatureVerifier = Verifier.getInstance(context)
        var isValid = false
        if (packageInfo != null) {
            // zzb is tried with false first and only on failure with true. That second success
            // counts only when honorsDebugCertificates accepts the application context; otherwise
            // a warning is logged and the result stays false.
            if (Verifier.zzb(packageInfo, false)) {
                isValid = true
            } else if (Verifier.zzb(packageInfo, true)) {
                val appContext = context.applicationContext
                if (GooglePlayServicesUtilLight.honorsDebugCertificates(appContext)) {
                    isValid = true
                } else {
                    Log.w(
                        "GoogleSignatureVerifier",
                        "Test-keys aren't accepted on this build."
                    )
                }
            }
        }

        return isValid
    }

    // The keyboard counts as shown when it covers more than 15% of the root view.
    @JvmStatic
    fun FragmentActivity.isKeyboardVisible(): Boolean {
        // Compares the root view height with the visible display frame of the content view's first
        // child; the difference is everything the visible frame leaves out. A 2000px root with a
        // visible height of 1500 gives 500 > 300, so true, while a visible height of 1800 gives
        // 200, below 300, so false. The content view must already have a child.
        val r = Rect()
        val contentView = findViewById<ViewGroup>(android.R.id.content)
        val view = contentView.getChildAt(0)
        view.getWindowVisibleDisplayFrame(r)
        val screenHeight = view.rootView.height
        val keypadHeight = screenHeight - r.height()
        return keypadHeight > screenHeight * 0.15
    }

    /**
     * Walks the thread's frames from the top and skips frames outside Facebook packages. A
     * Facebook frame outside the codeless and suggestedevents packages returns true at once. A
     * frame inside them is skipped only when its method starts with onClick, onItemClick or
     * onTouch, and any other such frame returns true. A stack whose only Facebook frame is a
     * codeless onClick gives false, while one reaching a com.meta class gives true.
     */
    @JvmStatic
    fun hasNonCodelessCaller(thread: Thread): Boolean {
        val stackTrace = thread.stackTrace
        if (stackTrace != null) {
            for (stackElement in stackTrace) {
                if (!isFacebookFrame(stackElement)) {
                    continue
                }
                if (!stackElement.className.startsWith("com.facebook.appevents.codeless")
                    && !stackElement.className.startsWith("com.facebook.appevents.suggestedevents")
                ) {
                    return true
                }
                if (stackElement.methodName.startsWith("onClick")
                    || stackElement.methodName.startsWith("onItemClick")
                    || stackElement.methodName.startsWith("onTouch")
                ) {
                    continue
                }
                return true
            }
        }
        return false
    }

    /**
     * wss counts as secure along with https, so a secure WebSocket URL passes both this check and
     * isWebSocketUrl.
     */
    @JvmStatic
    fun Url.isHttpsUrl(): Boolean = protocol.name == "https" || protocol.name == "wss"

    @JvmStatic
    fun Url.isWebSocketUrl(): Boolean = protocol.name == "ws" || protocol.name == "wss"

    /**
     * Builds, without executing, a POST to me/staging_resources with the image as its single
     * "file" parameter. A file Uri needs a path and is opened read-only, so a missing file throws
     * FileNotFoundException, while a content Uri is passed as is. Any other scheme, or a file Uri
     * without a path, throws FacebookException. Both branches label the data image/png whatever
     * its real type, and a null access token is passed through unchanged.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun createStagingResourceRequest(
        accessToken: GraphRequestContext?,
        imageUri: Uri,
        callback: GraphCallback?
    ): GraphRequest {
        val path = imageUri.path
        val parameters: Bundle
        if ("file".equals(imageUri.scheme, ignoreCase = true) && path != null) {
            val descriptor =
                ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
            val attachment = ParcelableResource(descriptor, "image/png")
            parameters = Bundle(1)
            parameters.putParcelable("file", attachment)
        } else if ("content".equals(imageUri.scheme, ignoreCase = true)) {
            val attachment = ParcelableResource(imageUri, "image/png")
            parameters = Bundle(1)
            parameters.putParcelable("file", attachment)
        } else {
            throw FacebookException("The image Uri must be either a file:// or content:// Uri")
        }
        return GraphRequest(
            accessToken,
            "me/staging_resources",
            parameters,
            HttpMethod.POST,
            callback
        )
    }

    /** Whether the soft keyboard is shown over [activity]'s window. */
    @JvmStatic
    fun isKeyboardVisible(activity: android.app.Activity): Boolean = keyboard.isKeyboardVisible(activity.window.decorView)
}
