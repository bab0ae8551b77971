/*
 * Bundles an abstract action-bar contract with a companion of unrelated static helpers for
 * query-string parsing, zip header reading, buffer text and byte transfer, reactive request
 * accounting, dependency-cycle checks, database cursors and Compose story rendering. The class
 * body only declares the bar's abstract and overridable operations, with the open ones defaulting
 * to false, null or doing nothing. Most helpers are self-contained. A few call each other: the zip
 * readers share readExtra and hexString, parseQueryString relies on appendParam and the trim
 * helpers, produced and add share the same saturating request counter, and releasePoolingContainer
 * relies on listenerHolder.
 */
package app.binding.delegates

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.database.AbstractWindowedCursor
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.core.view.allViews
import app.linkpreview.ui.LinkPreviewCard
import app.lists.ui.StoryItemsList
import app.media.ui.ImageCaption
import app.messagecontent.BlockQuote
import app.messagecontent.ContentBlock
import app.messagecontent.Image
import app.messagecontent.ItemsList
import app.messagecontent.ItemsListOrdered
import app.messagecontent.LinkPreview
import app.messagecontent.PostList
import app.messagecontent.Text
import app.messagecontent.Video
import app.profile.UserProfile
import app.quote.ui.BlockQuoteText
import app.stories.data.StoryRepository
import app.stories.ui.StoryImage
import app.stories.ui.StoryPosts
import app.stories.ui.StoryText
import app.stories.ui.shimmer
import app.translation.ui.TranslateButton
import app.video.ui.VideoPlayer
import com.quaranix.messenger.android.feature.home.stories.ui.StoryTypeListStyle
import com.quaranix.winside.engage.android.R
import com.google.android.gms.internal.measurement.j3_2
import com.google.firebase.components.DependencyCycleException
import viewbinding.ActivityViewBindingDelegate
import viewbinding.FragmentViewBindingDelegate
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow

/**
 * Abstract action bar whose subclasses must supply showing, hiding, titles, home-as-up handling
 * and display options; the optional hooks default to false, null or no-op, and the inherited a()
 * and b() are overridden to do nothing.
 */
abstract class BaseActionBar : i5.h1_2 {

    abstract fun hide()

    open fun collapseActionView(): Boolean = false

    open fun onConfigurationChanged(configuration: Configuration) {}

    open fun onDestroy() {}

    abstract fun onKeyShortcut(keyCode: Int, event: KeyEvent): Boolean

    open fun onMenuKeyEvent(event: KeyEvent): Boolean = false

    open fun invalidateOptionsMenu(): Boolean = false

    abstract fun setDefaultDisplayHomeAsUpEnabled(enabled: Boolean)

    abstract fun setDisplayHomeAsUpEnabled(enabled: Boolean)

    abstract fun show()

    abstract fun refresh()

    abstract fun setHomeAsUpIndicator(indicator: Drawable?)

    override fun a() {}

    abstract fun setShowHideAnimationEnabled(enabled: Boolean)

    override fun b() {}

    abstract fun setTitle(title: CharSequence?)

    abstract fun setWindowTitle(title: CharSequence?)

    open fun startActionMode(callback: j.v_2): m.b_2? = null

    open fun closeOptionsMenu(): Boolean = false

    abstract fun isShowing(): Boolean

    abstract fun dispatchMenuVisibilityChanged(visible: Boolean)

    abstract fun getDisplayOptions(): Int

    abstract fun getThemedContext(): Context

    companion object {

        /**
         * Builds the exception without throwing it, so the caller decides whether to throw; for
         * length 5 and arraySize 3 the message reads "0 (offset) + 5 (length) > 3 (array.length)".
         */
        @JvmStatic
        fun lengthOutOfBounds(length: Int, arraySize: Int): IndexOutOfBoundsException {
            return IndexOutOfBoundsException("0 (offset) + $length (length) > $arraySize (array.length)")
        }

        /**
         * Compares against 1, the value of View.LAYOUT_DIRECTION_RTL, so any other resolved
         * direction counts as left-to-right.
         */
        @JvmStatic
        fun isLayoutRtl(view: View): Boolean {
            return view.layoutDirection == 1
        }

        /**
         * Always throws; the code point is written in lowercase hex with no prefix, so 0xD800
         * appears as "d800".
         */
        @JvmStatic
        fun malformedCodePoint(codePoint: Int) {
            throw IllegalArgumentException("Malformed code-point " + Integer.toHexString(codePoint) + " found")
        }

        /**
         * The caller's lambda runs on the builder before anything is copied, so every value it set
         * is carried onto the inner builder a; fields d and e of that inner builder are then reset
         * to null and false no matter what the lambda did.
         */
        @JvmStatic
        fun navOptions(optionsBuilder: w8.g0_2.() -> Unit): w8.f0_2 {
            val builder = w8.g0_2()
            builder.optionsBuilder()
            val navBuilder = builder.a
            navBuilder.a = builder.b
            navBuilder.b = builder.c
            navBuilder.c = builder.d
            navBuilder.d = null
            navBuilder.e = false
            navBuilder.f = builder.e
            return navBuilder.a()
        }

        /**
         * Splits the query on '&' into name/value pairs without percent-decoding, because both
         * appendParam calls pass decode as false; only the first '=' in each segment separates
         * name from value. For "a=1&b", the '&' at index 3 adds a with value "1", and the final
         * call adds b with an empty value list.
         */
        @JvmStatic
        fun parseQueryString(query: String): rp.f0_2 {
            // An empty query has lastIndex -1, so the shared constant is returned without creating
            // a builder.
            if (query.lastIndex < 0) {
                return rp.n_2.c
            }
            val builder = hm.k1_2.c()
            val lastIndex = query.lastIndex
            var count = 0
            var start = 0
            var equalsIndex = -1
            var index = 0
            // At most 1000 parameters are read; anything after that is ignored.
            while (true) {
                // Once the cap is reached the loop stops before reading the current character, so
                // the whole rest of the query is dropped.
                if (count == 1000) {
                    break
                }
                val ch = query[index]
                if (ch == '&') {
                    appendParam(builder, query, start, equalsIndex, index, false)
                    start = index + 1
                    count++
                    equalsIndex = -1
                } else if (ch == '=' && equalsIndex == -1) {
                    equalsIndex = index
                }
                if (index == lastIndex) {
                    break
                }
                index++
            }
            // The last segment has no trailing '&', so it is appended here, and it is skipped when
            // the cap was hit.
            if (count != 1000) {
                appendParam(builder, query, start, equalsIndex, query.length, false)
            }
            return builder.build()
        }

        /**
         * Values other than the six listed, including any unknown attribute value, return
         * defaultMode unchanged, which may be null.
         */
        @JvmStatic
        fun parseTintMode(value: Int, defaultMode: PorterDuff.Mode?): PorterDuff.Mode? {
            return when (value) {
                3 -> PorterDuff.Mode.SRC_OVER
                5 -> PorterDuff.Mode.SRC_IN
                9 -> PorterDuff.Mode.SRC_ATOP
                14 -> PorterDuff.Mode.MULTIPLY
                15 -> PorterDuff.Mode.SCREEN
                16 -> PorterDuff.Mode.ADD
                else -> defaultMode
            }
        }

        @JvmStatic
        fun prematureEndOfStream(size: Int) {
            throw EOFException("Premature end of stream: expected $size bytes")
        }

        /**
         * Lock-free decrement of an outstanding request count. Long.MAX_VALUE marks an unbounded
         * request and is never reduced; the compareAndSet retry repeats the read if another thread
         * changed the counter in between.
         */
        @JvmStatic
        fun produced(requested: AtomicLong, n: Long) {
            var current: Long
            var update: Long
            do {
                current = requested.get()
                if (current == Long.MAX_VALUE) {
                    return
                }
                update = current - n
                // Producing more than was requested is reported rather than thrown, and the
                // counter is clamped. For example, current 5 and n 7 give -2, which is reported,
                // and 0 is stored.
                if (update < 0L) {
                    h0.s_2.U(IllegalStateException("More produced than requested: $update"))
                    update = 0L
                }
            } while (!requested.compareAndSet(current, update))
        }

        /**
         * Runs the query and, when maybeCopy is set, may return an in-memory copy in place of the
         * live cursor.
         */
        @JvmStatic
        fun query(db: f9.g0_2, sqLiteQuery: l9.g_2, maybeCopy: Boolean): Cursor {
            val cursor = db.p(sqLiteQuery, null)
            if (maybeCopy && cursor is AbstractWindowedCursor) {
                val count = cursor.count
                val rowsInWindow = if (cursor.hasWindow()) cursor.window.numRows else count
                // A window holding fewer rows than the full count means the cursor would have to
                // refill its window while being read, so every row is copied up front. The use
                // block closes the original cursor after copying.
                if (rowsInWindow < count) {
                    // The window does not hold all rows, so copy everything into memory.
                    return cursor.use { c ->
                        val copy = MatrixCursor(c.columnNames, c.count)
                        while (c.moveToNext()) {
                            val row = arrayOfNulls<Any>(c.columnCount)
                            val columnCount = c.columnCount
                            for (i in 0 until columnCount) {
                                // Types 0 to 4 are Cursor.FIELD_TYPE_NULL, INTEGER, FLOAT, STRING
                                // and BLOB; any other type code throws.
                                row[i] = when (c.getType(i)) {
                                    0 -> null
                                    1 -> c.getLong(i)
                                    2 -> c.getDouble(i)
                                    3 -> c.getString(i)
                                    4 -> c.getBlob(i)
                                    else -> throw IllegalStateException()
                                }
                            }
                            copy.addRow(row)
                        }
                        copy
                    }
                }
            }
            return cursor
        }

        @JvmStatic
        fun readBytes(packet: bq.d_2): ByteArray {
            val remaining = packet.v0()
            // A ByteArray is indexed by Int, so more than 2147483647 remaining bytes cannot be
            // represented.
            if (remaining > 2147483647L) {
                throw IllegalArgumentException("Unable to convert to a ByteArray: packet is too big")
            }
            var size = remaining.toInt()
            // A zero-length packet returns the shared value cq.d_2.a instead of allocating.
            if (size == 0) {
                return cq.d_2.a
            }
            val bytes = ByteArray(size)
            val first = cq.d_2.b(packet, 1)
            if (first != null) {
                var current: cq.c_2 = first
                var offset = 0
                while (true) {
                    // Each pass copies at most the bytes left in the current chunk (c - b), capped
                    // by what is still needed. If the copy throws, cq.d_2.a(packet, current) is
                    // called before the exception is rethrown.
                    val count = try {
                        min(size, current.c - current.b).also { h0.s_2.V(current, bytes, offset, it) }
                    } catch (e: Throwable) {
                        cq.d_2.a(packet, current)
                        throw e
                    }
                    size -= count
                    offset += count
                    // While bytes are still needed the loop moves to the next chunk, and stops
                    // early if none is returned. Example: with size 10 and a first chunk of 6
                    // bytes, 6 are copied, offset becomes 6 and size becomes 4 before the next
                    // chunk is read.
                    if (size > 0) {
                        current = cq.d_2.c(packet, current) ?: break
                        continue
                    }
                    cq.d_2.a(packet, current)
                    break
                }
            }
            // Running out of chunks before the array is full throws, reporting how many bytes were
            // still missing.
            if (size > 0) {
                prematureEndOfStream(size)
            }
            return bytes
        }

        @JvmStatic
        @Throws(IOException::class)
        fun lw.d0_2.readCentralDirectoryEntry(): mw.h_2 {
            val signature = d0()
            if (signature != 33639248) {
                throw IOException("bad zip: expected " + hexString(33639248) + " but was " + hexString(signature))
            }
            // Skips the two 2-byte version fields that come before the general purpose flag.
            skip(4L)
            // Values read with N() are masked to 16 bits so they are unsigned; bit 0 of the flag
            // marks encryption, which this reader rejects.
            val bitFlag = N().toInt() and 0xffff
            if ((bitFlag and 1) != 0) {
                throw IOException("unsupported zip: general purpose bit flag=" + hexString(bitFlag))
            }
            val compressionMethod = N().toInt() and 0xffff
            val time = N().toInt() and 0xffff
            val date = N().toInt() and 0xffff
            val lastModified: Long? = if (time == -1) {
                null
            } else {
                // Unpacks the packed date and time fields: the year is bits 9-15 plus 1980, the
                // month is bits 5-8 minus 1 because Calendar months start at 0, and seconds are
                // stored halved. For example, date 23150 and time 21450 give 14 March 2025,
                // 10:30:20.
                val calendar = GregorianCalendar()
                calendar.set(Calendar.MILLISECOND, 0)
                calendar.set(
                    (date shr 9 and 0x7f) + 1980,
                    (date shr 5 and 0xf) - 1,
                    date and 0x1f,
                    time shr 11 and 0x1f,
                    time shr 5 and 0x3f,
                    (time and 0x1f) shl 1,
                )
                calendar.time.time
            }
            // The CRC field is read and discarded.
            d0()
            val compressedSize = Ref.LongRef()
            // 32-bit fields are masked to unsigned Long, so 0xFFFFFFFF becomes 4294967295 rather
            // than -1.
            compressedSize.element = d0().toLong() and 0xffffffffL
            val size = Ref.LongRef()
            size.element = d0().toLong() and 0xffffffffL
            val nameSize = N().toInt() and 0xffff
            val extraSize = N().toInt() and 0xffff
            val commentSize = N().toInt() and 0xffff
            // Skips the disk number, internal attributes and external attributes, which are 2 + 2
            // + 4 bytes.
            skip(8L)
            val offset = Ref.LongRef()
            offset.element = d0().toLong() and 0xffffffffL
            val name = m0(nameSize.toLong())
            // A NUL character in the name is rejected before the name is used to build a path.
            if (name.contains('\u0000')) {
                throw IOException("bad zip: filename contains 0x00")
            }
            // A 32-bit field that is all ones means the real value lives in the zip64 extra field;
            // each such field needs 8 bytes there. For example, saturated size and offset give 16.
            var requiredZip64ExtraSize = if (size.element == 4294967295L) 8L else 0L
            if (compressedSize.element == 4294967295L) {
                requiredZip64ExtraSize += 8L
            }
            if (offset.element == 4294967295L) {
                requiredZip64ExtraSize += 8L
            }
            val hasZip64Extra = Ref.BooleanRef()
            // The callback receives hasZip64Extra together with the size, compressed size and
            // offset refs, so it can replace the saturated values while the extra field is read.
            readExtra(this, extraSize, mw.i_2(hasZip64Extra, requiredZip64ExtraSize, size, this, compressedSize, offset))
            // If any field was saturated but the callback never set the flag, the true values are
            // unknown, so the entry is rejected.
            if (requiredZip64ExtraSize > 0L && !hasZip64Extra.element) {
                throw IOException("bad zip: zip64 extra required but absent")
            }
            val comment = m0(commentSize.toLong())
            // The name is resolved against "/" to form the entry path, and a trailing slash is
            // what marks the entry as a directory.
            val canonicalPath = dw.a_2.e("/", false).e(name)
            val isDirectory = name.endsWith("/")
            return mw.h_2(
                canonicalPath,
                isDirectory,
                comment,
                compressedSize.element,
                size.element,
                compressionMethod,
                lastModified,
                offset.element,
            )
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readExtra(source: lw.d0_2, extraSize: Int, block: (Int, Long) -> Unit) {
            var remaining = extraSize.toLong()
            while (remaining != 0L) {
                // Fewer than 4 bytes left cannot hold another record header. The loop ends only
                // when remaining reaches exactly 0.
                if (remaining < 4L) {
                    throw IOException("bad zip: truncated header in extra field")
                }
                val headerId = source.N().toInt() and 0xffff
                val dataSize = source.N().toLong() and 0xffffL
                val afterHeader = remaining - 4
                if (afterHeader < dataSize) {
                    throw IOException("bad zip: truncated value in extra field")
                }
                source.n0(dataSize)
                val buffer = source.I
                // The buffer size is recorded before the callback so the bytes it consumed can be
                // measured afterwards.
                val sizeBefore = buffer.I
                block(headerId, dataSize)
                // The callback may read less than the record's data but not more. Example: with
                // dataSize 12 and 8 bytes read, unread is 4 and those bytes are skipped, so the
                // next header starts at the right place.
                val unread = buffer.I + dataSize - sizeBefore
                if (unread < 0L) {
                    throw IOException("unsupported zip: too many bytes processed for $headerId")
                }
                if (unread > 0L) {
                    buffer.skip(unread)
                }
                // Each record uses up 4 header bytes plus its data.
                remaining = afterHeader - dataSize
            }
        }

        @JvmStatic
        fun readLocalHeader(source: lw.d0_2, basicMetadata: b0.c_2?): b0.c_2? {
            // The last-modified time starts from the metadata's own value, so it is kept when the
            // extra field supplies no replacement.
            val lastModifiedAtMillis = Ref.ObjectRef<Long?>()
            lastModifiedAtMillis.element = basicMetadata?.g as Long?
            val lastAccessedAtMillis = Ref.ObjectRef<Long?>()
            val createdAtMillis = Ref.ObjectRef<Long?>()
            val signature = source.d0()
            if (signature != 67324752) {
                throw IOException("bad zip: expected " + hexString(67324752) + " but was " + hexString(signature))
            }
            // Skips the 2-byte version field, then later skips 18 bytes: method, time, date, CRC
            // and the two sizes.
            source.skip(2L)
            val bitFlag = source.N().toInt() and 0xffff
            if ((bitFlag and 1) != 0) {
                throw IOException("unsupported zip: general purpose bit flag=" + hexString(bitFlag))
            }
            source.skip(18L)
            val fileNameLength = source.N().toLong() and 0xffffL
            val extraSize = source.N().toInt() and 0xffff
            source.skip(fileNameLength)
            // Without metadata the extra field is skipped unparsed, leaving the source at the end
            // of the header either way.
            if (basicMetadata == null) {
                source.skip(extraSize.toLong())
                return null
            }
            readExtra(source, extraSize, mw.j_2(source, lastModifiedAtMillis, lastAccessedAtMillis, createdAtMillis))
            return b0.c_2(
                basicMetadata.c,
                basicMetadata.d,
                null,
                basicMetadata.f as Long?,
                createdAtMillis.element,
                lastModifiedAtMillis.element,
                lastAccessedAtMillis.element,
            )
        }

        @JvmStatic
        fun bq.h_2.readText(charset: Charset): String {
            val decoder = charset.newDecoder()
            // Decodes every remaining byte, since Int.MAX_VALUE is passed as the limit.
            return hm.k1_2.m(decoder, this, Int.MAX_VALUE)
        }

        @Composable
        @JvmStatic
        fun ActionSwitch(checked: Boolean, onCheckedChanged: () -> Unit, modifier: Modifier = Modifier) {
            // The new checked value is not passed on; the handler is only told that a change
            // happened, so the caller must update checked itself.
            Switch(
                checked = checked,
                onCheckedChange = { onCheckedChanged() },
                modifier = modifier.size(16.dp),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = colorResource(R.color.action_color),
                    uncheckedThumbColor = colorResource(R.color.white),
                ),
            )
        }

        @JvmStatic
        fun <T> bufferedFlow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> {
            // Buffering lets the producer block run ahead of a slower collector in its own
            // coroutine, up to the default channel capacity.
            return flow { block() }.buffer(Channel.BUFFERED)
        }

        @Composable
        @JvmStatic
        fun ContentPlaceholder(modifier: Modifier, size: DpSize) {
            // Loading skeleton: a 150×12 dp shimmering title bar, a 16 dp gap, then two shimmering
            // boxes of the given size side by side.
            Column(modifier = modifier.padding(start = 16.dp, top = 32.dp)) {
                Box(
                    Modifier.width(150.dp).height(12.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .shimmer(),
                )
                Spacer(Modifier.height(16.dp))
                Row {
                    Box(
                        Modifier.width(size.width).height(size.height)
                            .clip(RoundedCornerShape(8.dp))
                            .shimmer(),
                    )
                    Spacer(Modifier.width(16.dp))
                    // RoundedCornerShape takes topStart, topEnd, bottomEnd, bottomStart, so the
                    // second box is rounded only on its start side and square on its end side.
                    Box(
                        Modifier.width(size.width).height(size.height)
                            .clip(
                                RoundedCornerShape(
                                    CornerSize(8.dp),
                                    CornerSize(0.dp),
                                    CornerSize(0.dp),
                                    CornerSize(8.dp),
                                ),
                            )
                            .shimmer(),
                    )
                }
            }
        }

        @Composable
        @JvmStatic
        fun StoryComponents(
            components: List<ContentBlock>,
            onOpenImageHandler: () -> Unit,
            storyRepository: () -> StoryRepository,
            linkMessageClickedHandler: () -> Unit,
            imageLoader: () -> Any?,
            selectable: Boolean = false,
            openPostDetails: () -> Unit,
            translationLabel: String?,
            onTranslateClicked: () -> Unit,
            showTranslateButton: Boolean? = false,
            mentions: List<*>? = null,
        ) {
            // Renders the blocks in order, each followed by a 12 dp spacer, even a block that
            // draws nothing such as empty text or an unknown type.
            Column(verticalArrangement = Arrangement.Center) {
                var translateButtonShown = false
                components.forEachIndexed { index, component ->
                    val isFirst = index == 0
                    // When the first block is non-empty Text and translation is enabled, the
                    // translate button comes right after that text.
                    if (component is Text) {
                        if (component.text.isNotEmpty()) {
                            StoryText(component.text, selectable, contentPadding())
                            if (showTranslateButton == true && isFirst) {
                                Spacer(Modifier.size(12.dp))
                                TranslateButton(contentPadding(), onTranslateClicked, translationLabel ?: "")
                                translateButtonShown = true
                            }
                        }
                    } else if (isFirst && !translateButtonShown && showTranslateButton == true) {
                        // When the first block is not Text, the button is drawn before that
                        // block's content.
                        TranslateButton(contentPadding(), onTranslateClicked, translationLabel ?: "")
                    }
                    // The flag is set once the first block has been handled, and it matters only
                    // at index 0, because isFirst is never true again.
                    if (!translateButtonShown && showTranslateButton == true && isFirst) {
                        translateButtonShown = true
                    }
                    when (component) {
                        is BlockQuote -> {
                            if (component.text.isNotEmpty()) {
                                BlockQuoteText(
                                    component.text,
                                    mentions,
                                    selectable,
                                    contentPadding(),
                                    { linkMessageClickedHandler() },
                                )
                            }
                        }

                        is ItemsList -> {
                            StoryItemsList(
                                component.items,
                                mentions,
                                StoryTypeListStyle.fromValue("UNORDERED"),
                                selectable,
                                contentPadding(),
                                linkMessageClickedHandler,
                            )
                        }

                        is ItemsListOrdered -> {
                            StoryItemsList(
                                component.items,
                                mentions,
                                StoryTypeListStyle.fromValue("ORDERED"),
                                selectable,
                                contentPadding(),
                                linkMessageClickedHandler,
                            )
                        }

                        is Image -> {
                            // An image with a null or empty URL draws nothing, and its caption is
                            // then dropped too.
                            val url = component.url
                            if (url != null && url.length != 0) {
                                StoryImage(contentPadding(), component.url, imageLoader, { onOpenImageHandler() })
                                val caption = component.caption
                                if (caption != null) {
                                    ImageCaption(caption, Modifier.padding(top = 8.dp))
                                }
                            }
                        }

                        is LinkPreview -> {
                            // The preview loader is a lambda, so storyRepository() is called only
                            // when the card asks for preview data.
                            if (!component.url.isBlank()) {
                                LinkPreviewCard(
                                    component.url,
                                    imageLoader,
                                    { linkMessageClickedHandler() },
                                    { storyRepository().getLinkPreview(component.url) },
                                )
                            }
                        }

                        is PostList -> {
                            // Unlike the link preview, this branch resolves storyRepository() at
                            // once while composing.
                            StoryPosts(
                                component.posts,
                                mentions,
                                onOpenImageHandler,
                                linkMessageClickedHandler,
                                imageLoader,
                                storyRepository(),
                                openPostDetails,
                                contentPadding(),
                            )
                        }

                        is Video -> {
                            VideoPlayer(contentPadding(), component.url, imageLoader)
                        }

                        else -> {}
                    }
                    Spacer(Modifier.size(12.dp))
                }
            }
        }

        @JvmStatic
        fun trimEndIndex(start: Int, end: Int, text: CharSequence): Int {
            var index = end
            while (index > start && text[index - 1].isWhitespace()) {
                index--
            }
            return index
        }

        @JvmStatic
        fun add(requested: AtomicLong, n: Long): Long {
            var current: Long
            do {
                current = requested.get()
                // An unbounded request stays Long.MAX_VALUE; otherwise n is added with saturation
                // through addCap.
                if (current == Long.MAX_VALUE) {
                    return Long.MAX_VALUE
                }
            } while (!requested.compareAndSet(current, addCap(current, n)))
            // Returns the value before the addition, so the caller can tell whether the count was
            // 0 beforehand.
            return current
        }

        @JvmStatic
        fun trimStartIndex(start: Int, end: Int, text: CharSequence): Int {
            var index = start
            while (index < end && text[index].isWhitespace()) {
                index++
            }
            return index
        }

        @JvmStatic
        fun addCap(a: Long, b: Long): Long {
            val sum = a + b
            // Signed overflow shows up as a negative sum and is capped. For example,
            // (Long.MAX_VALUE - 1) + 5 wraps negative and returns Long.MAX_VALUE.
            return if (sum < 0L) Long.MAX_VALUE else sum
        }

        @JvmStatic
        fun unsupportedByteCode(firstByte: Byte) {
            // The byte is masked to its unsigned value and padded to two hex digits, so -1 prints
            // as "ff" and 10 prints as "0a".
            val hex = (firstByte.toInt() and 0xff).toString(16)
            throw IllegalStateException("Unsupported byte code, first byte is 0x" + hex.padStart(2, '0'))
        }

        @JvmStatic
        fun appendParam(
            builder: rp.h0_2,
            query: String,
            start: Int,
            equalsIndex: Int,
            end: Int,
            decode: Boolean,
        ) {
            // A segment with no '=' becomes a name with an empty value list, and is dropped if the
            // trimmed name is empty.
            if (equalsIndex == -1) {
                val nameStart = trimStartIndex(start, end, query)
                val nameEnd = trimEndIndex(nameStart, end, query)
                if (nameEnd > nameStart) {
                    val name = if (decode) {
                        rp.a_2.e(query, nameStart, nameEnd, false, 12)
                    } else {
                        query.substring(nameStart, nameEnd)
                    }
                    builder.appendAll(name, emptyList())
                }
                return
            }
            // With '=', the name is the text before it and the value is everything after it up to
            // end, both trimmed. An empty name drops the pair, but an empty value is kept as "".
            val nameStart = trimStartIndex(start, equalsIndex, query)
            val nameEnd = trimEndIndex(nameStart, equalsIndex, query)
            if (nameEnd > nameStart) {
                val name = if (decode) {
                    rp.a_2.e(query, nameStart, nameEnd, false, 12)
                } else {
                    query.substring(nameStart, nameEnd)
                }
                val valueStart = trimStartIndex(equalsIndex + 1, end, query)
                val valueEnd = trimEndIndex(valueStart, end, query)
                val value = if (decode) {
                    rp.a_2.e(query, valueStart, valueEnd, true, 8)
                } else {
                    query.substring(valueStart, valueEnd)
                }
                builder.append(name, value)
            }
        }

        @JvmStatic
        fun <T> Activity.viewBinding(bind: (View) -> T): ActivityViewBindingDelegate<T> {
            // Returns a delegate built around bind; the activity itself is not handed to the
            // delegate.
            return ActivityViewBindingDelegate(bind)
        }

        @JvmStatic
        fun buildIndex(entries: ArrayList<mw.h_2>): Map<lw.a0_2, mw.h_2> {
            // The root "/" is always present, so the walk up the tree always ends at an entry that
            // exists.
            val root = dw.a_2.e("/", false)
            val result = mutableMapOf(root to mw.h_2(root))
            for (sortedEntry in entries.sortedWith(n3.p_2(29))) {
                var entry = sortedEntry
                // put returning non-null means the path was already present. The later entry
                // replaces the earlier one, but the parent links are not rebuilt.
                if (result.put(entry.a, entry) == null) {
                    // Create missing parent directories and link each child to its parent.
                    while (true) {
                        val child = entry.a
                        // Walks up the tree until a parent already exists or c() returns null. For
                        // "/a/b/c.txt" with only the root present, it creates "/a/b" and "/a",
                        // then links c.txt to /a/b, /a/b to /a and /a to root.
                        val parentPath = child.c() ?: break
                        val parentEntry = result[parentPath]
                        if (parentEntry != null) {
                            parentEntry.h.add(child)
                            break
                        }
                        // A missing parent gets a new entry built from just its path, which
                        // becomes the child for the next step up.
                        entry = mw.h_2(parentPath)
                        result[parentPath] = entry
                        entry.h.add(child)
                    }
                }
            }
            return result
        }

        @JvmStatic
        fun <T> f6.d0_2.viewBinding(bind: (View) -> T): FragmentViewBindingDelegate<T> {
            // Unlike the activity version, the fragment is passed to the delegate along with bind,
            // with a null third argument.
            return FragmentViewBindingDelegate(this, bind, null)
        }

        @JvmStatic
        fun View.releasePoolingContainer() {
            // allViews includes the view itself, so its own listeners are notified as well as
            // every descendant's.
            for (child in allViews) {
                val listeners = listenerHolder(child).a
                // Listeners are called last to first, the reverse of their order in the holder.
                for (index in listeners.lastIndex downTo 0) {
                    (listeners[index] as o3.l3_2).a.c()
                }
            }
        }

        @JvmStatic
        fun bq.i_2.writeText(text: CharSequence, fromIndex: Int, toIndex: Int, charset: Charset) {
            if (charset == Charsets.UTF_8) {
                var buffer = cq.d_2.d(this, 1, null)
                try {
                    var index = fromIndex
                    while (true) {
                        // Each call encodes as much as fits in the current chunk and packs its
                        // counts into one Int. For example, (5 shl 16) or 7 means 5 characters
                        // consumed and 7 bytes written.
                        val result = n4.a_2.x(buffer.a, text, index, toIndex, buffer.c, buffer.e)
                        // High half: characters consumed, low half: bytes written.
                        val consumed = (result ushr 16).toUShort().toInt()
                        val written = (result and 0xffff).toUShort().toInt()
                        index += consumed
                        buffer.a(written)
                        // If nothing was consumed while input remains, the chunk was too small for
                        // the next character, so 8 bytes of space are requested; otherwise 1 byte
                        // is enough to continue.
                        val required = if (consumed == 0 && index < toIndex) {
                            8
                        } else if (index < toIndex) {
                            1
                        } else {
                            0
                        }
                        if (required <= 0) {
                            return
                        }
                        // The current chunk is passed back so the next chunk can follow it.
                        buffer = cq.d_2.d(this, required, buffer)
                    }
                } finally {
                    // f() runs on every exit from the UTF-8 path, including when the encoder
                    // throws. Since that path always returns or throws, the encoder below runs
                    // only for other charsets.
                    f()
                }
            }
            val encoder = charset.newEncoder()
            hm.k1_2.p(encoder, this, text, fromIndex, toIndex)
        }

        @JvmStatic
        fun bq.c_2.writeText(text: CharSequence) {
            // Writes the whole text as UTF-8.
            writeText(text, 0, text.length, Charsets.UTF_8)
        }

        @JvmStatic
        fun contentPadding(): Modifier {
            return Modifier.padding(start = 16.dp, end = 16.dp)
        }

        @JvmStatic
        fun packInts(high: Int, low: Int): Long {
            // low is masked so a negative value does not sign-extend over high. For example, high
            // 1 and low -1 give 8589934591.
            return (low.toLong() and 0xffffffffL) or (high.toLong() shl 32)
        }

        @JvmStatic
        fun detectCycles(components: ArrayList<zl.b_2<*>>) {
            // Providers are grouped by interface together with a set flag. A component with e != 0
            // is a set contributor, and several of those may share an interface.
            val nodesByInterface = HashMap<zl.j_2, MutableSet<zl.i_2>>(components.size)
            var processed = 0
            for (component in components) {
                val node = zl.i_2(component)
                for (anInterface in component.b as Set<zl.q_2<*>>) {
                    val isSet = component.e != 0
                    val key = zl.j_2(anInterface, isSet)
                    if (!nodesByInterface.containsKey(key)) {
                        nodesByInterface[key] = HashSet()
                    }
                    val nodes = nodesByInterface[key]!!
                    // A second plain provider for the same interface is an error, so each plain
                    // interface has at most one provider.
                    if (nodes.isNotEmpty() && !isSet) {
                        throw IllegalArgumentException(String.format("Multiple components provide %s.", anInterface))
                    }
                    nodes.add(node)
                }
            }
            for (nodes in nodesByInterface.values) {
                for (node in nodes) {
                    for (dependency in node.a.c as Set<zl.k_2>) {
                        // Only dependencies whose c field is 0 create edges. node.b holds the
                        // nodes this one needs, and provider.c holds the nodes that need it.
                        if (dependency.c == 0) {
                            val isSet = dependency.b == 2
                            // A dependency whose type has no registered provider simply adds no
                            // edge.
                            val providers = nodesByInterface[zl.j_2(dependency.a, isSet)] ?: continue
                            for (provider in providers) {
                                node.b.add(provider)
                                provider.c.add(node)
                            }
                        }
                    }
                }
            }
            // A component providing several interfaces appears under several keys but is one node,
            // so the HashSet keeps each node once.
            val allNodes = HashSet<zl.i_2>()
            for (nodes in nodesByInterface.values) {
                allNodes.addAll(nodes)
            }
            // Nodes that no other node depends on are the starting roots.
            val roots = HashSet<zl.i_2>()
            for (node in allNodes) {
                if (node.c.isEmpty()) {
                    roots.add(node)
                }
            }
            // Removing a root clears its entry from each dependency's dependents; a dependency
            // left with no dependents becomes a new root. Nodes on a cycle always keep a
            // dependent, so they are never reached.
            while (roots.isNotEmpty()) {
                val node = roots.iterator().next()
                roots.remove(node)
                processed++
                for (dependency in node.b as Set<zl.i_2>) {
                    dependency.c.remove(node)
                    if (dependency.c.isEmpty()) {
                        roots.add(dependency)
                    }
                }
            }
            // Every component was removed, so there is no cycle.
            if (processed == components.size) {
                return
            }
            // The report lists the nodes that still have both dependents and dependencies, which
            // includes the cycle members.
            val cycle = ArrayList<zl.b_2<*>>()
            for (node in allNodes) {
                if (!node.c.isEmpty() && !node.b.isEmpty()) {
                    cycle.add(node.a)
                }
            }
            throw DependencyCycleException(cycle)
        }

        @JvmStatic
        fun UserProfile.toDisplayText(): SpannableStringBuilder {
            val additionalName = this.additionalName
            val displayName = this.displayName
            // With an additional name, only the display name gets the span: style 1,
            // Typeface.BOLD, is applied before the suffix is added. For display name "Team" and
            // additional name "Ops" the text is "Team (Ops)" with "Team" bold.
            return if (additionalName != null && additionalName.length != 0) {
                val builder = SpannableStringBuilder()
                val span = StyleSpan(1)
                val start = builder.length
                builder.append(displayName)
                builder.setSpan(span, start, builder.length, 17)
                builder.append(" (" + this.additionalName + ")")
            } else {
                SpannableStringBuilder(displayName)
            }
        }

        @JvmStatic
        fun doOnApplyWindowInsets(view: View, listener: yk.q_2) {
            // The padding is recorded at call time and passed along with the listener, so later
            // inset handling gets these starting values rather than padding that was changed
            // afterwards.
            val paddingStart = view.paddingStart
            val paddingTop = view.paddingTop
            val paddingEnd = view.paddingEnd
            val paddingBottom = view.paddingBottom
            val initialPadding = u8.f_2()
            initialPadding.a = paddingStart
            initialPadding.b = paddingTop
            initialPadding.c = paddingEnd
            initialPadding.d = paddingBottom
            i5.j0_2.u(view, j3_2(17, listener, initialPadding))
            // An attached view is handled straight away; a detached one gets an attach-state
            // listener instead.
            if (view.isAttachedToWindow) {
                i5.h0_2.c(view)
            } else {
                view.addOnAttachStateChangeListener(t5.e_2(1))
            }
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Float {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is dp multiplied by the display
            // density as a Float.
            return TypedValue.applyDimension(1, dp.toFloat(), context.resources.displayMetrics)
        }

        @JvmStatic
        fun dropFtsSyncTriggers(db: m9.b_2) {
            // All trigger names are read and the cursor is closed before anything is dropped, so
            // sqlite_master is not changed while it is being read.
            val existingTriggers = buildList {
                db.O("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
                    while (cursor.moveToNext()) {
                        add(cursor.getString(0))
                    }
                }
            }
            // Only triggers whose names start with the Room FTS sync prefix are dropped; other
            // triggers stay.
            for (triggerName in existingTriggers) {
                if (triggerName.startsWith("room_fts_content_sync_")) {
                    db.n("DROP TRIGGER IF EXISTS $triggerName")
                }
            }
        }

        @JvmStatic
        fun hexString(value: Int): String {
            // Lowercase hex with a "0x" prefix; negative values keep their minus sign after the
            // prefix, so -1 gives "0x-1".
            return "0x" + value.toString(16)
        }

        @JvmStatic
        fun loaderManagerOf(owner: androidx.lifecycle.f0_2): o6.f_2 {
            // The owner must also be an androidx.lifecycle.a2_2, otherwise the cast throws
            // ClassCastException.
            return o6.f_2(owner, (owner as androidx.lifecycle.a2_2).r())
        }

        @JvmStatic
        fun listenerHolder(view: View): q5.a_2 {
            // The holder is created on first use and stored in the view's tag, so later calls on
            // the same view return the same holder.
            var holder = view.getTag(R.id.pooling_container_listener_holder_tag) as q5.a_2?
            if (holder == null) {
                holder = q5.a_2()
                view.setTag(R.id.pooling_container_listener_holder_tag, holder)
            }
            return holder
        }
    }
}
