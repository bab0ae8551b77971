/*
 * Gathers stateless helpers used from many places: float tensor kernels that read shape and flat
 * row-major data from Tensor, Parcel field writers, Compose UI pieces, and small adapters for
 * Ktor, Room, DataStore, RxJava, EGL and Flow. Each tensor kernel first asks CrashShield whether
 * TensorUtils is flagged and does no work if so; on any Throwable it reports the error to
 * CrashShield and returns null or nothing. The framed Parcel writers share one protocol:
 * beginObjectHeader runs before the payload, and finishObjectHeader, given the position it
 * returned, runs right after. Members sit in a companion object with @JvmStatic so Java callers
 * reach them as static methods.
 */
@file:Suppress(
    "INVISIBLE_MEMBER",
    "INVISIBLE_REFERENCE",
    "EXPOSED_FUNCTION_RETURN_TYPE",
    "DEPRECATION",
)

package app.util

import android.animation.Animator
import android.content.Context
import android.content.res.Resources
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.view.ViewAnimationUtils
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataMigrationInitializer
import androidx.datastore.core.DataStoreImpl
import androidx.datastore.core.FileStorage
import androidx.datastore.core.handlers.NoOpCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesFileSerializer
import androidx.room.RoomDatabase
import androidx.room.TransactionElement
import app.events.data.EventSheetItemsProvider
import app.events.ui.BottomSheetItem
import app.events.ui.EventSheetController
import app.instrument.CrashShield
import app.messagecontent.HtmlLinkBinder
import app.reveal.RevealViewGroup
import app.theme.AppTypography
import app.url.Subscription2Url
import app.url.buildUrlString
import coil.ImageLoader
import coil.compose.AsyncImage
import com.quaranix.messenger.android.feature.events.EventListViewModel
import com.quaranix.winside.engage.android.R
import io.ktor.client.call.HttpClientCall
import io.ktor.client.call.SavedHttpCall
import io.ktor.http.ContentType
import io.ktor.http.HeaderValue
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMessage
import io.ktor.http.HttpMessageBuilder
import io.ktor.http.parseHeaderValue
import io.ktor.utils.io.core.Output
import io.ktor.utils.io.core.internal.prepareWriteHead
import io.ktor.utils.io.core.readBytes
import io.ktor.utils.io.core.writeFully
import io.ktor.utils.io.readRemaining
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Function
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.subscriptions.EmptySubscription
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.Callable
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min

/**
 * TensorUtils is abstract and has only companion members, so it cannot be instantiated directly
 * and all calls go through the companion.
 */
abstract class TensorUtils {
    companion object {
        /**
         * Emits values until the first one that fails predicate; that value is not emitted and
         * collection of the upstream stops there. Example: values 1, 2, 5, 3 with predicate it < 4
         * emit only 1 and 2.
         */
        @JvmStatic
        fun <T> Flow<T>.takeWhile(predicate: (T) -> Boolean): Flow<T> =
            transformWhile { value ->
                if (predicate(value)) {
                    emit(value)
                    true
                } else {
                    false
                }
            }

        /**
         * Swaps the two axes of an r×c row-major tensor into a new c×r tensor. Element (i, j) at
         * source index i*c + j moves to j*r + i; for shape (2, 3), element (0, 2) moves from index
         * 2 to index 4. Only shape[0] and shape[1] are read. Returns null when CrashShield flags
         * TensorUtils or any exception occurs, such as a shape with fewer than two entries.
         */
        @JvmStatic
        fun transpose2d(x: Tensor): Tensor? {
            if (CrashShield.isObjectCrashing(TensorUtils::class.java)) return null
            return try {
                val r = x.shape[0]
                val c = x.shape[1]
                val result = Tensor(intArrayOf(c, r))
                val src = x.data
                val dst = result.data
                for (i in 0 until r) {
                    for (j in 0 until c) {
                        dst[j * r + i] = src[i * c + j]
                    }
                }
                result
            } catch (e: Throwable) {
                CrashShield.handleThrowable(TensorUtils::class.java, e)
                null
            }
        }

        /**
         * Reverses the axis order of a (d0, d1, d2) tensor into a new (d2, d1, d0) tensor. Source
         * element (i, j, k) sits at i*d1*d2 + j*d2 + k and lands at k*d1*d0 + j*d0 + i; for shape
         * (2, 3, 4), element (0, 1, 2) moves from index 6 to index 14.
         */
        @JvmStatic
        fun permute3d(x: Tensor): Tensor? {
            if (CrashShield.isObjectCrashing(TensorUtils::class.java)) return null
            return try {
                val d0 = x.shape[0]
                val d1 = x.shape[1]
                val d2 = x.shape[2]
                val result = Tensor(intArrayOf(d2, d1, d0))
                val src = x.data
                val dst = result.data
                for (i in 0 until d0) {
                    for (j in 0 until d1) {
                        for (k in 0 until d2) {
                            // In the destination k is the slowest axis and i the fastest, which is
                            // why k is scaled by d0*d1 and i is added unscaled.
                            dst[j * d0 + k * (d0 * d1) + i] = src[i * (d1 * d2) + j * d2 + k]
                        }
                    }
                }
                result
            } catch (e: Throwable) {
                CrashShield.handleThrowable(TensorUtils::class.java, e)
                null
            }
        }

        /**
         * Handles the scalar case of a flat-map subscription: when source is a Callable, it is
         * called once synchronously instead of being subscribed to. Returns true when it has fully
         * dealt with subscriber, including on error or empty, and false when source is not
         * Callable, so the caller must take its normal subscribe path. Every terminal path handled
         * here calls onSubscribe with EmptySubscription before onError or onComplete.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T, R> subscribeFlatMap(
            source: Publisher<T>,
            subscriber: Subscriber<in R>,
            mapper: Function<in T, out Publisher<out R>>,
        ): Boolean {
            if (source is Callable<*>) {
                val t: T? = try {
                    (source as Callable<T?>).call()
                } catch (ex: Throwable) {
                    // throwIfFatal rethrows errors that RxJava classes as fatal, so they are not
                    // turned into onError signals.
                    Exceptions.throwIfFatal(ex)
                    subscriber.onSubscribe(EmptySubscription.INSTANCE)
                    subscriber.onError(ex)
                    return true
                }
                // A null result from the Callable is treated as an empty source: the subscriber
                // completes without receiving any item.
                if (t == null) {
                    subscriber.onSubscribe(EmptySubscription.INSTANCE)
                    subscriber.onComplete()
                    return true
                }
                // The mapper's result must be non-null; a null Publisher becomes a
                // NullPointerException with the given message, which reaches onError like any
                // other mapper failure.
                val p: Publisher<out R> = try {
                    ObjectHelper.requireNonNull(
                        mapper.apply(t),
                        "The mapper returned a null Publisher",
                    )
                } catch (ex: Throwable) {
                    Exceptions.throwIfFatal(ex)
                    subscriber.onSubscribe(EmptySubscription.INSTANCE)
                    subscriber.onError(ex)
                    return true
                }
                // When the inner Publisher is also a Callable, its value is read directly, again
                // treating null as empty.
                if (p is Callable<*>) {
                    val v: R? = try {
                        (p as Callable<R?>).call()
                    } catch (ex: Throwable) {
                        Exceptions.throwIfFatal(ex)
                        subscriber.onSubscribe(EmptySubscription.INSTANCE)
                        subscriber.onError(ex)
                        return true
                    }
                    if (v == null) {
                        subscriber.onSubscribe(EmptySubscription.INSTANCE)
                        subscriber.onComplete()
                        return true
                    }
                    // The non-null value and the subscriber go to fr.e_2, and what it returns is
                    // handed to onSubscribe; p is not subscribed to on this path.
                    subscriber.onSubscribe(fr.e_2(v, subscriber))
                } else {
                    // Otherwise the subscriber is attached to the inner Publisher, which then
                    // drives all signals.
                    p.subscribe(subscriber)
                }
                return true
            }
            // false means nothing was signalled and subscriber is untouched.
            return false
        }

        /**
         * Runs block inside a database transaction as a suspend call. If the current coroutine
         * already carries a TransactionElement, the block runs on that element's dispatcher, so
         * nested calls share the thread the outer transaction holds. Otherwise the work goes to
         * transactionExecutor and the caller suspends until that thread finishes, resuming with
         * the block's value or its exception.
         */
        @JvmStatic
        suspend fun <R> RoomDatabase.runInTransaction(
            block: suspend () -> R,
        ): R {
            // setTransactionSuccessful is reached only if block returns normally, while
            // endTransaction in finally always closes the transaction; an exception from block
            // therefore ends the transaction without marking it successful.
            val transactionBlock: suspend CoroutineScope.() -> R = {
                beginTransaction()
                try {
                    val result = block()
                    setTransactionSuccessful()
                    result
                } finally {
                    endTransaction()
                }
            }
            val transactionDispatcher = coroutineContext[TransactionElement]?.transactionDispatcher
            if (transactionDispatcher != null) {
                return withContext(transactionDispatcher, transactionBlock)
            }
            // Captured before suspending so the executor thread can rebuild the caller's context.
            val context = coroutineContext
            // No transaction is running yet, so the block is started on the transaction executor.
            return suspendCancellableCoroutine { continuation ->
                try {
                    transactionExecutor.execute(
                        Runnable {
                            // The caller's dispatcher is removed so runBlocking uses its own event
                            // loop on the executor thread rather than sending work back to the
                            // caller's dispatcher; the other context elements go along.
                            // runCatching turns any failure into a Result, so resumeWith delivers
                            // either the value or the exception.
                            runBlocking(context.minusKey(ContinuationInterceptor)) {
                                continuation.resumeWith(runCatching { transactionBlock() })
                            }
                        },
                    )
                } catch (ex: RejectedExecutionException) {
                    // If the executor refuses the task, the waiting coroutine is cancelled with an
                    // IllegalStateException that wraps the rejection, instead of staying
                    // suspended.
                    continuation.cancel(
                        IllegalStateException(
                            "Unable to acquire a thread to perform the database transaction.",
                            ex,
                        ),
                    )
                }
            }
        }

        /**
         * Writes a Bundle field framed by an id header and a length slot; a null Bundle writes
         * nothing, so the field is absent from the parcel.
         */
        @JvmStatic
        fun writeBundle(
            parcel: Parcel,
            id: Int,
            value: Bundle?,
        ) {
            if (value == null) return
            // The same begin, write, finish sequence is used by every framed writer below;
            // finishObjectHeader needs the position returned here.
            val sizePos = beginObjectHeader(parcel, id)
            parcel.writeBundle(value)
            finishObjectHeader(parcel, sizePos)
        }

        /**
         * Copies every remaining byte of bb into this Output, one head segment at a time. Each
         * pass narrows bb's limit to what fits in the current segment, writes that slice and
         * restores the original limit. Example: with 10 bytes remaining and 4 free in the head, 4
         * are written, the limit is restored and a new head is requested for the other 6. bb's
         * position ends at its limit.
         */
        @JvmStatic
        fun Output.writeBuffer(bb: ByteBuffer) {
            val limit = bb.limit()
            var seg = prepareWriteHead(1, null)
            try {
                while (true) {
                    val freeLen = seg.limit - seg.writePosition
                    val chunk = minOf(bb.remaining(), freeLen)
                    // Narrowing the limit means writeFully sees only as many bytes as the segment
                    // has room for.
                    bb.limit(bb.position() + chunk)
                    seg.writeFully(bb)
                    bb.limit(limit)
                    // An empty buffer also exits here, after a zero-byte write on the first pass.
                    if (!bb.hasRemaining()) {
                        return
                    }
                    seg = prepareWriteHead(1, seg)
                }
            } finally {
                // afterHeadWrite runs on every exit, including the return from inside the loop and
                // an exception from writeFully.
                afterHeadWrite()
            }
        }

        /**
         * Stores a strong binder reference as a framed field; a null binder writes nothing.
         */
        @JvmStatic
        fun writeBinder(
            parcel: Parcel,
            id: Int,
            value: IBinder?,
        ) {
            if (value == null) return
            val sizePos = beginObjectHeader(parcel, id)
            parcel.writeStrongBinder(value)
            finishObjectHeader(parcel, sizePos)
        }

        /**
         * Lets the Parcelable write its own fields, with parcelableFlags, between the header and
         * the back-patched length; a null value writes nothing.
         */
        @JvmStatic
        fun writeParcelable(
            parcel: Parcel,
            id: Int,
            value: Parcelable?,
            parcelableFlags: Int,
        ) {
            if (value == null) return
            val sizePos = beginObjectHeader(parcel, id)
            value.writeToParcel(parcel, parcelableFlags)
            finishObjectHeader(parcel, sizePos)
        }

        /**
         * Strings are framed the same way; a null string is left out rather than written as a null
         * marker.
         */
        @JvmStatic
        fun writeString(
            parcel: Parcel,
            id: Int,
            value: String?,
        ) {
            if (value == null) return
            val sizePos = beginObjectHeader(parcel, id)
            parcel.writeString(value)
            finishObjectHeader(parcel, sizePos)
        }

        /**
         * Writes an array field as a count followed by one entry per element. A null element is a
         * single 0 int. A non-null element reserves an int, writes itself, then the code seeks
         * back and overwrites the reserved int with the payload size in bytes, so the slot ends up
         * holding a length, not the placeholder 1. Example: slot at 200, payload from 204 to 216,
         * the slot becomes 12 and writing resumes at 216.
         */
        @JvmStatic
        fun writeParcelableArray(
            dest: Parcel,
            id: Int,
            value: Array<Parcelable?>?,
            flags: Int,
        ) {
            if (value == null) return
            val sizePos = beginObjectHeader(dest, id)
            // The count includes null elements, so a reader gets exactly value.size entries.
            dest.writeInt(value.size)
            for (parcelableField in value) {
                if (parcelableField == null) {
                    dest.writeInt(0)
                } else {
                    val offset = dest.dataPosition()
                    dest.writeInt(1)
                    val pos1 = dest.dataPosition()
                    parcelableField.writeToParcel(dest, flags)
                    val pos2 = dest.dataPosition()
                    dest.setDataPosition(offset)
                    val size = pos2 - pos1
                    dest.writeInt(size)
                    // Returning to pos2 is required; without it the next element would overwrite
                    // this one's payload.
                    dest.setDataPosition(pos2)
                }
            }
            finishObjectHeader(dest, sizePos)
        }

        /**
         * Uses the same layout as writeParcelableArray, but every element is written with flags 0.
         */
        @JvmStatic
        fun writeParcelableList(
            dest: Parcel,
            id: Int,
            value: List<Parcelable?>?,
        ) {
            if (value == null) return
            val sizePos = beginObjectHeader(dest, id)
            dest.writeInt(value.size)
            for (i in value) {
                if (i == null) {
                    dest.writeInt(0)
                } else {
                    val offset = dest.dataPosition()
                    dest.writeInt(1)
                    val pos1 = dest.dataPosition()
                    i.writeToParcel(dest, 0)
                    val pos2 = dest.dataPosition()
                    dest.setDataPosition(offset)
                    val size = pos2 - pos1
                    dest.writeInt(size)
                    dest.setDataPosition(pos2)
                }
            }
            finishObjectHeader(dest, sizePos)
        }

        /**
         * Starts a framed field by writing the id with its upper 16 bits forced to ones, then a
         * zero placeholder for the length. It returns the position just after the placeholder,
         * where the payload begins. Example: a header written at position 100 takes 100 to 107,
         * and 108 is returned.
         */
        @JvmStatic
        fun beginObjectHeader(dest: Parcel, id: Int): Int {
            dest.writeInt(id or 0xFFFF0000.toInt())
            dest.writeInt(0)
            return dest.dataPosition()
        }

        /**
         * Looks up which package owns the R.string.common_google_play_services_unknown_issue
         * resource; if that resource cannot be found, it falls back to the context's own package
         * name.
         */
        @JvmStatic
        fun getResourcePackageName2(context: Context): String =
            try {
                context.resources.getResourcePackageName(
                    R.string.common_google_play_services_unknown_issue,
                )
            } catch (ex: Resources.NotFoundException) {
                context.packageName
            }

        /**
         * Closes a framed field. Here id is the payload start returned by beginObjectHeader: the
         * method seeks back 4 bytes to the placeholder, writes the payload's byte length and
         * returns to the end. Continuing the example, a payload ending at 128 writes 20 at
         * position 104 and leaves the position at 128.
         */
        @JvmStatic
        fun finishObjectHeader(dest: Parcel, id: Int) {
            val end: Int = dest.dataPosition()
            dest.setDataPosition(id - 4)
            // The back-seek relies on id being the exact value from beginObjectHeader; any other
            // position would overwrite unrelated bytes.
            dest.writeInt(end - id)
            dest.setDataPosition(end)
        }

        /**
         * Packs id into the low 16 bits and size into the high 16 bits of one int; for example, id
         * 3 and size 8 write 0x00080003. Unlike the framed writers, no length slot follows.
         */
        @JvmStatic
        fun writeIntPair(
            parcel: Parcel,
            id: Int,
            size: Int,
        ) {
            parcel.writeInt(id or (size shl 16))
        }

        /**
         * Draws a fixed-size clipped avatar on a background color. A non-blank imageUrl takes
         * precedence and is loaded with Coil, cropped to fill; otherwise initials are centred;
         * with neither, only the colored shape shows. imageLoader is a lambda, so a loader is
         * requested only when a URL is present.
         */
        @JvmStatic
        @Composable
        fun ProfileImage(
            modifier: Modifier = Modifier,
            size: Dp = 40.dp,
            initials: String?,
            imageUrl: String?,
            shape: Shape = CircleShape,
            fontSize: TextUnit = 16.sp,
            @ColorRes backgroundColor: Int = R.color.n25,
            @ColorRes textColor: Int = R.color.n100,
            imageLoader: () -> ImageLoader,
        ) {
            Box(
                modifier =
                    modifier
                        .size(size)
                        .clip(shape)
                        .background(colorResource(id = backgroundColor)),
                contentAlignment = Alignment.Center,
            ) {
                if (!imageUrl.isNullOrBlank()) {
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = stringResource(R.string.a11y_profile),
                        imageLoader = imageLoader(),
                        contentScale = ContentScale.Crop,
                    )
                } else if (initials != null) {
                    Text(
                        text = initials,
                        modifier = Modifier.wrapContentSize().align(Alignment.Center),
                        color = colorResource(id = textColor),
                        fontSize = fontSize,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }

        /**
         * Lists bottom sheet entries lazily, each row an icon tinted black with the title as its
         * content description, followed by the title text. A click passes both the item and its
         * index in bottomSheetItems to itemClick.
         */
        @JvmStatic
        @Composable
        fun BottomSheetItems(
            bottomSheetItems: List<BottomSheetItem>,
            itemClick: (BottomSheetItem, Int) -> Unit,
        ) {
            Column(
                modifier = Modifier.padding(15.dp),
            ) {
                LazyColumn {
                    itemsIndexed(bottomSheetItems) { index, item ->
                        Row(
                            modifier =
                                Modifier
                                    .padding(vertical = 20.dp, horizontal = 10.dp)
                                    .clickable { itemClick(item, index) },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                modifier = Modifier.padding(end = 15.dp),
                                painter = painterResource(item.icon),
                                tint = Color.Black,
                                contentDescription = item.title,
                            )
                            Text(item.title, style = AppTypography.NotificationItem)
                        }
                    }
                }
            }
        }

        /**
         * Header row with name on the left and, only when showViewAll is true, a smaller clickable
         * viewAll label pushed to the right by SpaceBetween. The name's test tag embeds name, so
         * each section header can be found separately in UI tests.
         */
        @JvmStatic
        @Composable
        fun SectionHeader(
            viewAll: String,
            name: String,
            showViewAll: Boolean,
            onViewAllClick: () -> Unit,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    text = name,
                    modifier = Modifier.testTag("homeSectionHeadingView.$name"),
                    style =
                        AppTypography.sectionHeader.copy(
                            color = colorResource(R.color.home_section_header),
                        ),
                )
                if (showViewAll) {
                    Text(
                        text = viewAll,
                        modifier = Modifier.clickable { onViewAllClick() },
                        style =
                            AppTypography.sectionHeader.copy(
                                color = colorResource(R.color.action_color),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                                lineHeight = 16.sp,
                            ),
                    )
                }
            }
        }

        /**
         * Wraps content in a modal bottom sheet that starts hidden and animates over 400 ms.
         * content receives an EventSheetController built from the sheet state and coroutine scope;
         * choosing an entry hides the sheet first and then calls clickItem. Items come from
         * viewModel.sheetItemsProvider, which must be an EventSheetItemsProvider or the cast
         * throws, with showAll passed on to choose the list.
         */
        @JvmStatic
        @OptIn(ExperimentalMaterialApi::class)
        @Composable
        fun EventsContent(
            viewModel: EventListViewModel,
            showAll: Boolean = false,
            clickItem: (BottomSheetItem, Int) -> Unit,
            content: @Composable (EventSheetController) -> Unit,
        ) {
            val sheetState =
                rememberModalBottomSheetState(
                    initialValue = ModalBottomSheetValue.Hidden,
                    animationSpec = tween(durationMillis = 400),
                )
            val scope = rememberCoroutineScope()
            // The controller is rebuilt on every recomposition, but sheetState and scope are
            // remembered, so each instance drives the same sheet.
            val sheetController = EventSheetController(sheetState, scope)
            val items = (viewModel.sheetItemsProvider as EventSheetItemsProvider).items(showAll)

            ModalBottomSheetLayout(
                sheetContent = {
                    BottomSheetItems(items) { item, index ->
                        sheetController.hide()
                        clickItem(item, index)
                    }
                },
                modifier = Modifier.padding(0.dp),
                sheetState = sheetState,
                sheetShape = MaterialTheme.shapes.small,
                content = {
                    content(sheetController)
                },
            )
        }

        /**
         * Shows HTML as an Android TextView inside Compose. The string is converted with
         * HtmlCompat in compact mode and styled with the block-quote or the regular text
         * appearance, and HtmlLinkBinder attaches objects and the click handler to the view. All
         * of this happens in factory, which AndroidView runs when it creates the view.
         */
        @JvmStatic
        @Composable
        fun HtmlText(
            htmlText: String,
            objects: List<Any>?,
            blockQuoted: Boolean = false,
            modifier: Modifier,
            linkMessageClickedHandler: () -> Unit,
        ) {
            val textStyle =
                if (blockQuoted) {
                    R.style.TextStyle_Engage_BlockQuoted
                } else {
                    R.style.TextStyle_Engage_Regular
                }

            Row(modifier = modifier) {
                AndroidView(
                    factory = { context ->
                        TextView(context).also { textView ->
                            textView.setTextAppearance(textStyle)
                            textView.text =
                                HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_COMPACT)
                            HtmlLinkBinder(objects, linkMessageClickedHandler).into(textView)
                        }
                    },
                )
            }
        }

        /**
         * Adds a bias vector along the last axis of a (d0, d1, d2) tensor in place; b.data must
         * hold at least d2 values. Example: shape (1, 2, 3) with bias [1, 2, 3] adds 1, 2 and 3 to
         * each of the two rows of three. Failures are only reported to CrashShield, so x may be
         * left partly updated.
         */
        @JvmStatic
        fun addInPlace(x: Tensor, b: Tensor) {
            if (CrashShield.isObjectCrashing(TensorUtils::class.java)) return
            try {
                val d0 = x.shape[0]
                val d1 = x.shape[1]
                val d2 = x.shape[2]
                val src = x.data
                val bias = b.data
                for (i in 0 until d0) {
                    for (j in 0 until d1) {
                        for (k in 0 until d2) {
                            src[i * (d1 * d2) + j * d2 + k] += bias[k]
                        }
                    }
                }
            } catch (e: Throwable) {
                CrashShield.handleThrowable(TensorUtils::class.java, e)
            }
        }

        /**
         * Parses every Cache-Control header value into a list; an absent header gives an empty
         * list, not null.
         */
        @JvmStatic
        fun HttpMessage.parseCacheControl(): List<HeaderValue> =
            headers[HttpHeaders.CacheControl]?.let { parseHeaderValue(it) } ?: emptyList()

        /**
         * Throws IllegalArgumentException carrying message when flag is false; message may be
         * null.
         */
        @JvmStatic
        fun checkArgument(message: String?, flag: Boolean) {
            if (!flag) throw IllegalArgumentException(message)
        }

        /**
         * Throws NullPointerException with a fixed message when value is null.
         */
        @JvmStatic
        fun checkNotNull(value: Any?) {
            if (value == null) throw NullPointerException("Argument must not be null")
        }

        /**
         * Joins 2-D tensors along axis 1; widths may differ, but every input needs at least as
         * many rows as tensors[0]. Row b of the result is row b of each input, in array order.
         * Example: widths 2 and 3 with batch 2 give width 5, and row 1 takes t0 elements 2 to 3,
         * then t1 elements 3 to 5. An empty array throws on tensors[0] and yields null.
         */
        @JvmStatic
        fun concatenate(tensors: Array<Tensor>): Tensor? {
            if (CrashShield.isObjectCrashing(TensorUtils::class.java)) return null
            return try {
                val batch = tensors[0].shape[0]
                var totalCols = 0
                for (t in tensors) totalCols += t.shape[1]
                val result = Tensor(intArrayOf(batch, totalCols))
                val dst = result.data
                for (b in 0 until batch) {
                    var col = 0
                    for (t in tensors) {
                        val cols = t.shape[1]
                        // The source offset uses each tensor's own width, while the destination
                        // offset uses the combined width plus the running column.
                        System.arraycopy(t.data, b * cols, dst, b * totalCols + col, cols)
                        col += cols
                    }
                }
                result
            } catch (e: Throwable) {
                CrashShield.handleThrowable(TensorUtils::class.java, e)
                null
            }
        }

        /**
         * Reads Content-Type from a received message; null when the header is absent.
         */
        @JvmStatic
        fun HttpMessage.getContentType(): ContentType? =
            headers[HttpHeaders.ContentType]?.let { ContentType.parse(it) }

        /**
         * Does the same lookup on a message builder's headers.
         */
        @JvmStatic
        fun HttpMessageBuilder.contentTypeOf(): ContentType? =
            headers[HttpHeaders.ContentType]?.let { ContentType.parse(it) }

        /**
         * Slides a kernel of shape (kernelSize, inDim, outDim) along axis 1 of an input shaped
         * (batch, seqLen, inDim), with stride 1 and no padding. Each output (b, pos, od) sums
         * input rows pos to pos+kernelSize-1, times the kernel, over all input channels. outLen is
         * seqLen - kernelSize + 1, so seqLen 10 and kernelSize 3 give 8 positions. inDim comes
         * from x; w.shape[1] is not read.
         */
        @JvmStatic
        fun convolve2d(x: Tensor, w: Tensor): Tensor? {
            if (CrashShield.isObjectCrashing(TensorUtils::class.java)) return null
            return try {
                val batch = x.shape[0]
                val seqLen = x.shape[1]
                val inDim = x.shape[2]
                val kernelSize = w.shape[0]
                val outLen = seqLen - kernelSize + 1
                val outDim = w.shape[2]
                val result = Tensor(intArrayOf(batch, outLen, outDim))
                val src = x.data
                val dst = result.data
                val kernel = w.data
                for (b in 0 until batch) {
                    for (od in 0 until outDim) {
                        for (pos in 0 until outLen) {
                            var sum = 0f
                            for (k in 0 until kernelSize) {
                                for (id in 0 until inDim) {
                                    sum += src[b * (seqLen * inDim) + (pos + k) * inDim + id] *
                                        kernel[k * (inDim * outDim) + id * outDim + od]
                                }
                            }
                            // sum is a local accumulator, so the result does not depend on what
                            // the new tensor's data held before.
                            dst[b * (outLen * outDim) + pos * outDim + od] = sum
                        }
                    }
                }
                result
            } catch (e: Throwable) {
                CrashShield.handleThrowable(TensorUtils::class.java, e)
                null
            }
        }

        /**
         * Builds a preferences DataStore backed by the file that produceFile returns. Migrations
         * are installed as the store's init task, the corruption handler is a no-op, and scope is
         * handed to DataStoreImpl for its work.
         */
        @JvmStatic
        fun createDataStore(
            migrations: List<DataMigration<Preferences>>,
            scope: CoroutineScope,
            produceFile: () -> File,
        ): PreferenceDataStore {
            // produceFile is wrapped in a lambda, so FileStorage decides when the file is
            // resolved.
            val storage = FileStorage(PreferencesFileSerializer) { produceFile() }
            val corruptionHandler = NoOpCorruptionHandler<Preferences>()
            val initTasks = listOf(DataMigrationInitializer.getInitializer(migrations))
            val delegate =
                PreferenceDataStore(
                    DataStoreImpl(storage, initTasks, corruptionHandler, scope),
                )
            return PreferenceDataStore(delegate)
        }

        /**
         * Returns a circular reveal Animator for toolbar, centred at the given point and going
         * from startRadius to endRadius; the animator is created, not started. The toolbar's
         * parent must be a RevealViewGroup, otherwise IllegalArgumentException is thrown.
         */
        @JvmStatic
        fun createRevealAnimator(
            toolbar: Toolbar,
            startingPositionX: Int,
            startingPositionY: Int,
            startRadius: Float,
            endRadius: Float,
        ): Animator {
            if (toolbar.parent !is RevealViewGroup) {
                throw IllegalArgumentException("Parent must be instance of RevealViewGroup")
            }
            (toolbar.parent as RevealViewGroup).viewRevealManager
            return ViewAnimationUtils.createCircularReveal(
                toolbar,
                startingPositionX,
                startingPositionY,
                startRadius,
                endRadius,
            )
        }

        /**
         * Computes x times w plus bias b for a 2-D x and returns a new tensor. outDim is taken
         * from b, so b's length must match w's second dimension. Example: x = [1, 2], w = [[3],
         * [4]] and b = [0.5] give 1*3 + 2*4 + 0.5 = 11.5. If matMul returns null, the !! throws
         * inside try and this method also returns null.
         */
        @JvmStatic
        fun linear(x: Tensor, w: Tensor, b: Tensor): Tensor? {
            if (CrashShield.isObjectCrashing(TensorUtils::class.java)) return null
            return try {
                val batch = x.shape[0]
                val outDim = b.shape[0]
                val result = matMul(x, w)
                val bias = b.data
                val dst = result!!.data
                for (i in 0 until batch) {
                    for (j in 0 until outDim) {
                        dst[i * outDim + j] += bias[j]
                    }
                }
                result
            } catch (e: Throwable) {
                CrashShield.handleThrowable(TensorUtils::class.java, e)
                null
            }
        }

        /**
         * Turns each text into a (128, dim) block of embedding rows, giving a result shaped
         * (texts.size, 128, dim). Each text is tokenized by Tokenizer.instance, and the first 128
         * token ids each select the dim floats of w starting at id*dim. The tokenizer must return
         * at least 128 ids, each small enough to index a full row of w, or the copy throws and
         * null is returned.
         */
        @JvmStatic
        fun embedTexts(texts: Array<String>, w: Tensor): Tensor? {
            if (CrashShield.isObjectCrashing(TensorUtils::class.java)) return null
            return try {
                val batch = texts.size
                val dim = w.shape[1]
                val result = Tensor(intArrayOf(batch, 128, dim))
                val dst = result.data
                val src = w.data
                for (b in 0 until batch) {
                    val tokens = Tokenizer.instance.tokenize(texts[b])
                    for (pos in 0 until 128) {
                        System.arraycopy(src, tokens[pos] * dim, dst, b * (128 * dim) + pos * dim, dim)
                    }
                }
                result
            } catch (e: Throwable) {
                CrashShield.handleThrowable(TensorUtils::class.java, e)
                null
            }
        }

        /**
         * Compares a map whose values may be null with any object. Identical references are equal,
         * a non-Map other is not, and otherwise the entry sets are compared, so entry order does
         * not matter.
         */
        @JvmStatic
        fun <K, V> mapEquals(
            mapOfNullableValues: Map<K, V?>,
            other: Any?,
        ): Boolean {
            if (mapOfNullableValues === other) return true
            return (other as? Map<*, *>)?.let { mapOfNullableValues.entries == it.entries } ?: false
        }

        /**
         * Reshapes x in place to (shape[0], product of the remaining dims); for example, (2, 3, 4)
         * becomes (2, 12). Tensors with one or zero dims are left alone. A new data array of
         * Tokenizer.shapeSize(newShape) elements replaces the old one, with values copied up to
         * the smaller of the old and new sizes.
         */
        @JvmStatic
        fun flatten(x: Tensor) {
            if (CrashShield.isObjectCrashing(TensorUtils::class.java)) return
            try {
                if (1 >= x.shape.size) return
                var flatDim = 1
                for (i in 1 until x.shape.size) flatDim *= x.shape[i]
                val newShape = intArrayOf(x.shape[0], flatDim)
                x.shape = newShape
                val newSize = Tokenizer.shapeSize(newShape)
                val newData = FloatArray(newSize)
                System.arraycopy(x.data, 0, newData, 0, min(x.size, newSize))
                x.data = newData
                x.size = newSize
            } catch (e: Throwable) {
                CrashShield.handleThrowable(TensorUtils::class.java, e)
            }
        }

        /**
         * Creates a temporary EGL display, a small pbuffer surface and an OpenGL ES 2 context,
         * makes them current so a GL integer can be queried, then unbinds and destroys them and
         * terminates the display. Returns 0 when no matching config is found.
         */
        @JvmStatic
        fun queryMaxTextureSize(): Int {
            val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            EGL14.eglInitialize(display, version, 0, version, 1)

            val configAttribs =
                intArrayOf(
                    EGL14.EGL_COLOR_BUFFER_TYPE,
                    EGL14.EGL_RGB_BUFFER,
                    EGL14.EGL_LEVEL,
                    0,
                    EGL14.EGL_RENDERABLE_TYPE,
                    EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE,
                    EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE,
                )
            val configs = arrayOfNulls<EGLConfig>(1)
            val numConfigs = IntArray(1)
            EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0)
            // Without a config no surface or context can be created, so 0 is returned before
            // either is made.
            if (numConfigs[0] == 0) return 0

            val config = configs[0]
            // [EGL_WIDTH, 64, EGL_HEIGHT, 64, EGL_NONE]
            val pbufferAttribList = intArrayOf(0x3057, 64, 0x3056, 64, EGL14.EGL_NONE)
            val surface =
                EGL14.eglCreatePbufferSurface(
                    display,
                    config,
                    pbufferAttribList,
                    0,
                )
            // [EGL_CONTEXT_CLIENT_VERSION, 2, EGL_NONE]
            val contextAttribs = intArrayOf(0x3098, 2, EGL14.EGL_NONE)
            val context =
                EGL14.eglCreateContext(
                    display,
                    config,
                    EGL14.EGL_NO_CONTEXT,
                    contextAttribs,
                    0,
                )

            // glGetIntegerv needs a context current on this thread, so this call must come before
            // the query.
            EGL14.eglMakeCurrent(display, surface, surface, context)

            val maxSize = IntArray(1)
            val pname = 0x0D33
            GLES20.glGetIntegerv(pname, maxSize, 0)

            // The surface and context are unbound before they are destroyed.
            EGL14.eglMakeCurrent(
                display,
                EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT,
            )
            EGL14.eglDestroySurface(display, surface)
            EGL14.eglDestroyContext(display, context)
            EGL14.eglTerminate(display)

            return maxSize[0]
        }

        /**
         * Builds the URL string from protocol and the encoded path's string form.
         */
        @JvmStatic
        fun Subscription2Url.urlToString(): String =
            buildUrlString(
                protocol,
                encodedPath.asString(),
            )

        /**
         * Slides a window of windowSize positions, with stride 1, along axis 1 of a (batch,
         * seqLen, dim) tensor and keeps the largest value for each channel. The output length is
         * seqLen - windowSize + 1, so seqLen 5 and window 2 give 4 positions. srcIdx + k*dim walks
         * to position pos+k in the same channel d.
         */
        @JvmStatic
        fun maxPool(x: Tensor, windowSize: Int): Tensor? {
            if (CrashShield.isObjectCrashing(TensorUtils::class.java)) return null
            return try {
                val batch = x.shape[0]
                val seqLen = x.shape[1]
                val dim = x.shape[2]
                val outLen = seqLen - windowSize + 1
                val result = Tensor(intArrayOf(batch, outLen, dim))
                val src = x.data
                val dst = result.data
                for (b in 0 until batch) {
                    for (d in 0 until dim) {
                        for (pos in 0 until outLen) {
                            val dstIdx = b * (outLen * dim) + pos * dim + d
                            val srcIdx = b * (seqLen * dim) + pos * dim + d
                            dst[dstIdx] = Float.MIN_VALUE
                            for (k in 0 until windowSize) {
                                dst[dstIdx] = max(dst[dstIdx], src[srcIdx + k * dim])
                            }
                        }
                    }
                }
                result
            } catch (e: Throwable) {
                CrashShield.handleThrowable(TensorUtils::class.java, e)
                null
            }
        }

        /**
         * Multiplies a (batch, inDim) x by an (inDim, outDim) w into a new (batch, outDim) tensor.
         * inDim comes from w, so each row of x is read as inDim values. Each output cell is zeroed
         * and then accumulated; for example, row [1, 2] times column [3, 4] gives 11.
         */
        @JvmStatic
        fun matMul(x: Tensor, w: Tensor): Tensor? {
            if (CrashShield.isObjectCrashing(TensorUtils::class.java)) return null
            return try {
                val batch = x.shape[0]
                val inDim = w.shape[0]
                val outDim = w.shape[1]
                val result = Tensor(intArrayOf(batch, outDim))
                val a = x.data
                val b = w.data
                val c = result.data
                for (i in 0 until batch) {
                    for (j in 0 until outDim) {
                        val cIdx = i * outDim + j
                        c[cIdx] = 0f
                        for (k in 0 until inDim) {
                            c[cIdx] += a[i * inDim + k] * b[k * outDim + j]
                        }
                    }
                }
                result
            } catch (e: Throwable) {
                CrashShield.handleThrowable(TensorUtils::class.java, e)
                null
            }
        }

        /**
         * Clamps every negative value in the data array to 0, in place.
         */
        @JvmStatic
        fun relu(x: Tensor) {
            if (CrashShield.isObjectCrashing(TensorUtils::class.java)) return
            try {
                val d = x.data
                for (i in d.indices) {
                    if (d[i] < 0f) d[i] = 0f
                }
            } catch (e: Throwable) {
                CrashShield.handleThrowable(TensorUtils::class.java, e)
            }
        }

        /**
         * Reads the whole response body into memory and returns a SavedHttpCall that holds those
         * bytes together with the same client, request and response.
         */
        @JvmStatic
        suspend fun readBodyBytes(call: HttpClientCall): HttpClientCall {
            val bytes =
                call.response.content
                    .readRemaining()
                    .readBytes()
            return SavedHttpCall(call.client, call.request, call.response, bytes)
        }

        /**
         * Rescales each row of a 2-D (seqLen, dim) tensor in place so its values are positive and
         * sum to 1. Example: row [1, 2] has max 2, becomes exp(-1) and exp(0), about 0.368 and 1
         * with sum 1.368, and ends as about 0.269 and 0.731.
         */
        @JvmStatic
        fun softmax(x: Tensor) {
            if (CrashShield.isObjectCrashing(TensorUtils::class.java)) return
            try {
                val seqLen = x.shape[0]
                val dim = x.shape[1]
                val data = x.data
                for (i in 0 until seqLen) {
                    // Find max for numerical stability
                    var max = Float.MIN_VALUE
                    // Row i occupies indices i*dim up to, but not including, (i+1)*dim.
                    for (j in i * dim until (i + 1) * dim) {
                        if (data[j] > max) max = data[j]
                    }
                    // Exp and sum
                    var sum = 0f
                    for (j in i * dim until (i + 1) * dim) {
                        data[j] = exp(data[j] - max)
                        sum += data[j]
                    }
                    // Normalize
                    for (j in i * dim until (i + 1) * dim) {
                        data[j] /= sum
                    }
                }
            } catch (e: Throwable) {
                CrashShield.handleThrowable(TensorUtils::class.java, e)
            }
        }
    }
}
