/*
 * Renders one list card in Compose for three kinds of item: a community row, a page card with an
 * optional cover, and a content card with an image, a title and an author line. Each secondary
 * constructor sets a kind code and stores the item, index, image loader and URL resolver. render
 * switches on that code, casts the item and the shared formatter field back to the types that
 * constructor accepted, and builds the layout. Clicks go through remembered action objects built
 * from owner, item and index. The class is itself a (Composer, Int) -> Unit, and its invoke runs
 * render with the composer it receives.
 */
package app.kudos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.avatar.ProfileImage
import app.core.BaseUrlResolver
import app.events.ui.ItemClickAction
import app.theme.AppTypography
import coil.ImageLoader
import coil.compose.AsyncImage
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.Page
import com.quaranix.winside.engage.android.R
import dashboard.ContentResult
import dashboard.UserContentResult
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
// The shapes of the two image and click actions: an image loader handed back, a content card's click.
import app.kudos.ui.ConstantValueAction as ImageLoaderAction
import app.kudos.ui.ContentDispatchAction as ConstantValueAction

/**
 * The kind code and the item must agree. Kind 0 needs a Community and kind 1 a Page, and any other
 * value is treated as a ContentResult, so a mismatched pair throws ClassCastException in render.
 * The formatter field serves two roles: for kinds 0 and 1 it holds the (Int) -> String count
 * formatter, and for the content kind it holds the two-argument secondary action. render casts it
 * to whichever type the kind calls for.
 */
class ItemContent(
    private val kind: Int,
    private val owner: Function2<*, *, *>,
    private val item: Any,
    private val itemIndex: Int,
    private val imageLoader: ImageLoader,
    private val urlResolver: BaseUrlResolver?,
    private val formatter: Function<*>
) : (Composer, Int) -> Unit {

    // Constructor for Community case
    constructor(
        owner: Function2<*, *, *>,
        community: Community,
        index: Int,
        imageLoader: ImageLoader,
        urlResolver: BaseUrlResolver?,
        dateFormatter: (Int) -> String
    ) : this(
        kind = 0,
        owner = owner,
        item = community,
        itemIndex = index,
        imageLoader = imageLoader,
        urlResolver = urlResolver,
        formatter = dateFormatter
    )

    // Constructor for Page case
    constructor(
        owner: Function2<*, *, *>,
        page: Page,
        index: Int,
        urlResolver: BaseUrlResolver?,
        imageLoader: ImageLoader,
        dateFormatter: (Int) -> String
    ) : this(
        kind = 1,
        owner = owner,
        item = page,
        itemIndex = index,
        imageLoader = imageLoader,
        urlResolver = urlResolver,
        formatter = dateFormatter
    )

    // Constructor for ContentResult case
    constructor(
        content: ContentResult,
        owner: Function2<*, *, *>,
        index: Int,
        secondaryAction: Function2<*, *, *>,
        imageLoader: ImageLoader,
        urlResolver: BaseUrlResolver?
    ) : this(
        kind = 2,
        owner = owner,
        item = content,
        itemIndex = index,
        imageLoader = imageLoader,
        urlResolver = urlResolver,
        formatter = secondaryAction
    )

    /**
     * Picks one of three layouts by kind. The unchecked casts of item and formatter rely on the
     * constructor that set kind, so building an instance through the primary constructor with a
     * wrong pairing fails here rather than at construction.
     */
    @Composable
    fun render() {
        when (kind) {
            0 -> { // Community case
                val community = item as Community
                @Suppress("UNCHECKED_CAST")
                val fmt = formatter as (Int) -> String

                // Keyed on owner, item and index, so recomposition reuses the same action object
                // unless one of those changes. This branch passes 1 as the last argument, while
                // the page branch passes 2.
                val onClick = remember(owner, community, itemIndex) {
                    ItemClickAction(owner, community, itemIndex, 1)
                }

                Row(
                    modifier = Modifier
                        .padding(8.dp)
                        .clickable { onClick() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The avatar URL is resolved only when it is present and not blank. For
                    // example, an avatar of "  " gives a null imageUrl, and so does a missing
                    // resolver. The loader wrapper is remembered per imageLoader and built with 0.
                    ProfileImage(
                        size = 70.dp,
                        id = community.id,
                        imageUrl = community.imageUrls?.avatar?.takeIf { !it.isBlank() }?.let { urlResolver?.resolveUrl(it) },
                        shape = RoundedCornerShape(8.dp),
                        imageLoader = remember(imageLoader) { ImageLoaderAction(imageLoader, 0) }
                    )

                    Spacer(modifier = Modifier.width(16.dp))

                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Long names are cut to two lines with an ellipsis.
                        Text(
                            text = community.name.orEmpty(),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = AppTypography.headline.copy(
                                color = colorResource(R.color.black),
                                fontSize = 16.sp,
                                lineHeight = 20.sp
                            )
                        )
                        // memberCount goes to the formatter unchanged, so a count of 1200 arrives
                        // as 1200 and the formatter alone decides the wording.
                        Text(
                            text = fmt(community.memberCount),
                            style = AppTypography.headline.copy(
                                color = colorResource(R.color.n200),
                                fontSize = 12.sp,
                                lineHeight = 16.sp,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                }
            }
            
            1 -> { // Page case
                val page = item as Page
                @Suppress("UNCHECKED_CAST")
                val fmt = formatter as (Int) -> String
                // Same remember pattern as the community branch, but with 2 as the last argument.
                val onClick = remember(owner, page, itemIndex) {
                    ItemClickAction(owner, page, itemIndex, 2)
                }
                Column(
                    modifier = Modifier
                        .clickable { onClick() }
                ) {
                    // The cover block appears only when a cover URL exists. Unlike the avatar, the
                    // cover is not checked for blank. With no resolver the model is null, yet the
                    // box still takes its 96dp height with the tinted background.
                    page.imageUrls?.cover?.let { cover ->
                        Box(modifier = Modifier.fillMaxWidth()) {
                            // FillHeight scales the image to the 96dp height, so its drawn width
                            // follows the source image's proportions inside the full-width box.
                            AsyncImage(
                                model = urlResolver?.resolveUrl(cover),
                                contentDescription = "",
                                imageLoader = imageLoader,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(96.dp)
                                    .background(colorResource(R.color.action_color).copy(alpha = 0.7f)),
                                contentScale = ContentScale.FillHeight
                            )
                        }
                    }
                    // The top padding applies whether or not a cover was drawn above, so a page
                    // without a cover starts 16dp below the card's top edge.
                    Row(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)) {
                        ProfileImage(
                            size = 40.dp,
                            id = page.id,
                            imageUrl = page.imageUrls?.avatar?.takeIf { !it.isBlank() }?.let { urlResolver?.resolveUrl(it) },
                            shape = RoundedCornerShape(4.dp),
                            imageLoader = remember(imageLoader) { ImageLoaderAction(imageLoader, 1) }
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                        Column {
                            Text(
                                text = page.name.orEmpty(),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                style = AppTypography.headline.copy(
                                    color = colorResource(R.color.black),
                                    fontSize = 16.sp,
                                    lineHeight = 20.sp
                                )
                            )
                            // A null memberCount is shown as fmt(0), so a page with no count reads
                            // the same as a page with zero members.
                            Text(
                                text = fmt(page.memberCount?.toInt() ?: 0),
                                style = AppTypography.headline.copy(
                                    color = colorResource(R.color.n200),
                                    fontSize = 12.sp,
                                    lineHeight = 16.sp,
                                    fontWeight = FontWeight.Normal
                                )
                            )
                        }
                    }
                }
            }
            
            else -> { // ContentResult case
                // Casting the item is safe for kind 2, but any other unmatched kind also reaches
                // this branch and fails here if its item is not a ContentResult.
                val content = item as ContentResult
                // This branch reads formatter as the secondary action supplied by the
                // ContentResult constructor, not as a count formatter.
                val action = formatter as Function2<*, *, *>
                // Unlike the other branches, the click object also takes the secondary action, and
                // remember is keyed on it too. Passing a new action lambda therefore rebuilds the
                // click handler.
                val onClick = remember(content, owner, itemIndex, action) {
                    ConstantValueAction(content, owner, itemIndex, action)
                }
                Column(
                    modifier = Modifier
                        .clickable { onClick() }
                ) {
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // Crop fills the box and trims any overflow. A null imageUrl or a missing
                        // resolver leaves only the tinted placeholder background.
                        AsyncImage(
                            model = content.imageUrl?.let { urlResolver?.resolveUrl(it) },
                            contentDescription = "",
                            imageLoader = imageLoader,
                            modifier = Modifier.fillMaxWidth().height(85.dp).aspectRatio(
                                3.0f
                            ).background(colorResource(R.color.action_color).copy(alpha = 0.7f)),
                            contentScale = ContentScale.Crop
                        )
                    }
                    // Setting both minLines and maxLines to 2 gives the title a constant two-line
                    // height, so a one-word title still reserves the second line. A null title
                    // drops this Text entirely, and the author row moves up.
                    content.title?.let { title ->
                        Text(
                            text = title,
                            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            minLines = 2,
                            style = AppTypography.headline.copy(
                                color = colorResource(R.color.text_color_black),
                                fontSize = 18.sp,
                                lineHeight = 24.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        )
                    }
                    Row(modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp)) {
                        // The avatar shape depends on the result type: UserContentResult gets a
                        // circle, and any other ContentResult gets a square with 4dp rounded
                        // corners. As in the other branches, a blank or null avatar URL passes
                        // null.
                        ProfileImage(
                            size = 16.dp,
                            id = content.authorId,
                            imageUrl = content.authorAvatarUrl?.takeIf { !it.isBlank() }?.let { urlResolver?.resolveUrl(it) },
                            shape = if (content is UserContentResult) CircleShape else RoundedCornerShape(4.dp),
                            fontSize = 12.sp,
                            placeholderColor = R.color.action_color,
                            imageLoader = remember(imageLoader) { ImageLoaderAction(imageLoader, 2) }
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // A null subtitle renders as empty text. The row still keeps the 16dp
                        // height of the avatar beside it.
                        Text(
                            text = content.subtitle.orEmpty(),
                            style = AppTypography.headline.copy(
                                color = colorResource(R.color.n200),
                                fontSize = 12.sp,
                                lineHeight = 16.sp,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Passes the composer and the change flags through unchanged, so render takes part in
     * whichever composition is calling this instance.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // A composable lambda compiles to (Composer, Int) -> Unit, so it can run with the given composer
        @Suppress("UNCHECKED_CAST")
        val body = (@Composable { render() }) as (Composer, Int) -> Unit
        // Runs the wrapped render call in the caller's composition. No group or state is created
        // here beyond what render itself creates.
        body(composer, changed)
    }
}
