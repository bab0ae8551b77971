/*
 * Draws one of two composable layouts selected by variant, which is fixed by whichever constructor
 * ran. Both constructors fill the same eight fields, so each Any? field holds a different type per
 * variant, and render casts it back before use; a mismatched type throws ClassCastException. For
 * variant 0, data flows from the Event through a cover box, then a row with the date box and text
 * column, then a status button. The button's colours, border and click action come from the
 * event's status, its ongoing and past state, and the ownership flag. For any other variant,
 * render builds title, navigation-icon and content lambdas from the stored states and passes them,
 * with white and black colours, to b2.d0_2.c. invoke is the two-argument entry point: it unpacks
 * the composer and change flags and calls render.
 */
package app.events.ui

import android.content.Context
import androidx.compose.foundation.layout.FillElement
import `as`.t0_2
import b2.j1_2
import b2.v7_2
import b2.z0_2
import badges.Badges
import com.quaranix.messenger.android.feature.events.EventListViewModel
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.messenger.android.io.model.EventStatus
import com.quaranix.messenger.android.io.model.receive.ImageUrls
import com.quaranix.winside.engage.android.R
import d2.l1_2
import d2.o3_2
import d2.s1_2
import d2.w1_2
import eventlist.EventCardState
import app.event.details.EventRepository
import events.Event
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import l3.o0_2
import q1.p1_2
import q1.r1_2
import theme.AppTextStyles
import w2.x0_2
import w3.k0_2

class EventCardContent : os.n_2 {
    /**
     * 0 when built by the event-card constructor and 1 when built by the kudos constructor; render
     * treats every value other than 0 like 1.
     */
    val variant: Int
    /**
     * Variant 0 stores p2.o_2.b here and render casts it to p2.o_2; variant 1 stores the l1_2
     * title state and render casts it to o3_2, so that state must also be an o3_2.
     */
    val modifierOrTitle: Any?
    val eventOrContext: Any?
    val viewModelOrContent: Any?
    val stateOrPrimary: Any?
    val flag: Boolean
    /**
     * This field and the next two pair up the same way: variant 0 keeps onUpdateEvent,
     * getImageModel and loadStatus here, and variant 1 keeps the secondary state, the
     * CreateKudosViewModel and the tertiary state.
     */
    val onUpdateOrSecondary: Any?
    val imageModelOrViewModel: Any?
    val imageLoaderOrTertiary: Any?

    constructor(
        event: Event,
        model: EventListViewModel,
        state: EventCardState,
        isEventCreatedByMe: Boolean,
        onUpdateEvent: os.k_2,
        getImageModel: os.k_2,
        loadStatus: os.a_2
    ) {
        // The modifier is not a parameter but always p2.o_2.b, the same value render reads as
        // emptyModifier; render chains padding and fillModifier onto it for the row and the text
        // column.
        val modifier = p2.o_2.b
        variant = 0
        modifierOrTitle = modifier
        eventOrContext = event
        viewModelOrContent = model
        stateOrPrimary = state
        flag = isEventCreatedByMe
        onUpdateOrSecondary = onUpdateEvent
        imageModelOrViewModel = getImageModel
        imageLoaderOrTertiary = loadStatus
    }

    constructor(
        titleState: l1_2,
        context: Context,
        content: os.p_2,
        primaryState: s1_2,
        secondaryState: l1_2,
        model: CreateKudosViewModel,
        flag: Boolean,
        tertiaryState: o3_2
    ) {
        variant = 1
        modifierOrTitle = titleState
        eventOrContext = context
        viewModelOrContent = content
        stateOrPrimary = primaryState
        onUpdateOrSecondary = secondaryState
        imageModelOrViewModel = model
        this.flag = flag
        imageLoaderOrTertiary = tertiaryState
    }

    /**
     * Emits the layout for variant into composer. In both branches, when the low two bits of
     * changed equal 2 and A() on the composer returns true, P() is called and nothing else runs.
     * For example, changed = 2 or 6 reaches the A() check, while changed = 0 or 1 always renders.
     */
    fun render(composer: d2.n_2, changed: Int) {
        when (variant) {
            0 -> {
                if ((changed and 3) == 2) {
                    val skipComposer = composer as d2.r_2
                    if (skipComposer.A()) {
                        skipComposer.P()
                        return
                    }
                }
                // These casts recover the variant-0 constructor arguments in the same order the
                // first constructor stored them.
                val modifier = modifierOrTitle as p2.o_2
                val fillModifier: FillElement = androidx.compose.foundation.layout.c_2.a
                modifier.j(fillModifier)
                val event = eventOrContext as Event
                val model = viewModelOrContent as EventListViewModel
                val state = stateOrPrimary as EventCardState
                val onUpdateEvent = onUpdateOrSecondary as os.k_2
                val getImageModel = imageModelOrViewModel as os.k_2
                val loadStatus = imageLoaderOrTertiary as os.a_2
                val verticalArrangement: q1.f_2 = q1.n_2.c
                val horizontalAlignment: p2.g_2 = p2.b_2.u0
                // The column measure policy comes from arrangement q1.n_2.c and alignment
                // p2.b_2.u0; the same alignment is reused by the text column further down.
                val columnPolicy: q1.a0_2 = q1.z_2.a(verticalArrangement, horizontalAlignment, composer, 0)
                val composerImpl = composer as d2.r_2
                // P and n() are read before the node is created so the key and locals can be
                // written to it afterwards; the node's modifier is resolved from fillModifier
                // through p2.a_2.d.
                val columnKey = composerImpl.P
                val columnLocals: w1_2 = composerImpl.n()
                val columnModifier: p2.r_2 = p2.a_2.d(composer, fillModifier)
                val constructor: n3.j_2 = n3.k_2.b
                // Evaluated once and checked before each of the four node emissions (column, cover
                // box, row and text column). If composerImpl.a is not a d2.f_2, u_2.o() runs and a
                // NullPointerException is thrown before that node is emitted.
                val hasApplier = composerImpl.a is d2.f_2
                // Stays null unless the button is shown and isDisable is false; in that case it
                // becomes a 1f m1.z_2 with a border_button_color brush.
                var border: m1.z_2? = null
                if (!hasApplier) {
                    kotlin.jvm.internal.u_2.o()
                    throw NullPointerException()
                }
                // When O is true the node is created through m(constructor), otherwise i0() is
                // called. The cover box, row and text column repeat this same sequence, each with
                // its own policy, locals, key and modifier.
                composerImpl.Z()
                if (composerImpl.O) {
                    composerImpl.m(constructor)
                } else {
                    composerImpl.i0()
                }
                val setMeasurePolicy: n3.i_2 = n3.k_2.g
                // Policy, locals, key hash and modifier are written in this order, each through
                // c0.d_2.E with the n3.k_2 setter g, f, j or d.
                c0.d_2.E(composer, columnPolicy, setMeasurePolicy)
                val setLocals: n3.i_2 = n3.k_2.f
                c0.d_2.E(composer, columnLocals, setLocals)
                val setKeyHash: n3.i_2 = n3.k_2.j
                // The key hash is written only when O is true or K() no longer equals the key read
                // before the node; an unchanged key is left as it is.
                if (composerImpl.O || composerImpl.K() != columnKey) {
                    unnamed.l_2.p(columnKey, composerImpl, columnKey, setKeyHash)
                }
                val setModifier: n3.i_2 = n3.k_2.d
                c0.d_2.E(composer, columnModifier, setModifier)

                // Cover image, with a badge while the event is ongoing
                val imageUrls: ImageUrls? = event.imageUrls
                // If imageUrls or its cover is null, the box, image and badge are skipped, but
                // V(-952932003) and the closing r(false) after the block run either way.
                val cover: String? = imageUrls?.cover
                composerImpl.V(-952932003)
                if (cover != null) {
                    // The box policy comes from p2.b_2.e with false; the cover image and the badge
                    // are both placed inside this box.
                    val boxPolicy: o0_2 = q1.s_2.e(p2.b_2.e, false)
                    val boxKey = composerImpl.P
                    val boxLocals: w1_2 = composerImpl.n()
                    val boxModifier: p2.r_2 = p2.a_2.d(composer, fillModifier)
                    if (!hasApplier) {
                        kotlin.jvm.internal.u_2.o()
                        throw NullPointerException()
                    }
                    composerImpl.Z()
                    if (composerImpl.O) {
                        composerImpl.m(constructor)
                    } else {
                        composerImpl.i0()
                    }
                    c0.d_2.E(composer, boxPolicy, setMeasurePolicy)
                    c0.d_2.E(composer, boxLocals, setLocals)
                    if (composerImpl.O || composerImpl.K() != boxKey) {
                        unnamed.l_2.p(boxKey, composerImpl, boxKey, setKeyHash)
                    }
                    c0.d_2.E(composer, boxModifier, setModifier)
                    val imageModifier: p2.r_2 = androidx.compose.foundation.layout.a_2.f(
                        androidx.compose.foundation.layout.c_2.b(
                            androidx.compose.foundation.a_2.d(
                                fillModifier,
                                w2.v_2.b(com.bumptech.glide.d_2.I(R.color.n200, composer), 1.0f),
                                w2.o0_2.a
                            ),
                            114f
                        ),
                        3.0f
                    )
                    val contentScale: um.d_2 = l3.m_2.c
                    // getImageModel maps the raw cover string and its result must be a String, and
                    // loadStatus() must return an ra.i_2; otherwise the cast throws.
                    // state.coverDescription is passed with the image, and contentScale is
                    // l3.m_2.c.
                    n7.b_2.a(
                        getImageModel.invoke(cover) as String, state.coverDescription, loadStatus.invoke() as ra.i_2,
                        imageModifier, null, null, null, contentScale, 0.0f, null, 0, composer, 12582912, 0, 1904
                    )
                    composerImpl.V(-1857748823)
                    // The badge needs both a cover and an ongoing event. Because this check sits
                    // inside the cover block, an ongoing event without a cover shows no badge.
                    if (event.isOngoing()) {
                        Badges.Badge(state.ongoingLabel, 0L, 0L, 0.0f, 0.0f, composer, 0, 30)
                    }
                    composerImpl.r(false)
                    composerImpl.r(true)
                }
                composerImpl.r(false)

                // Row with the date box and the text column
                val padding = 16f
                // The row reuses the stored modifier with 16f passed to a_2.t in the first, second
                // and fourth positions, then adds fillModifier; the text column below passes 16f
                // only in the first position.
                val rowModifier: p2.r_2 =
                    androidx.compose.foundation.layout.a_2.t(modifier, padding, padding, 0.0f, padding, 4).j(fillModifier)
                val arrangement: q1.g_2 = q1.n_2.f
                val rowPolicy: r1_2 = p1_2.a(arrangement, p2.b_2.s0, composer, 6)
                val rowKey = composerImpl.P
                val rowLocals: w1_2 = composerImpl.n()
                val rowMaterialized: p2.r_2 = p2.a_2.d(composer, rowModifier)
                if (!hasApplier) {
                    kotlin.jvm.internal.u_2.o()
                    throw NullPointerException()
                }
                composerImpl.Z()
                if (composerImpl.O) {
                    composerImpl.m(constructor)
                } else {
                    composerImpl.i0()
                }
                c0.d_2.E(composer, rowPolicy, setMeasurePolicy)
                c0.d_2.E(composer, rowLocals, setLocals)
                if (composerImpl.O || composerImpl.K() != rowKey) {
                    unnamed.l_2.p(rowKey, composerImpl, rowKey, setKeyHash)
                }
                c0.d_2.E(composer, rowMaterialized, setModifier)
                val emptyModifier = p2.o_2.b
                val dateBoxModifier: p2.r_2 = androidx.compose.foundation.layout.c_2.f(emptyModifier, 56f)
                val dateImageModifier: p2.r_2 = androidx.compose.foundation.layout.c_2.b(fillModifier, 40f)
                val formatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME
                // startDate must be an ISO local date-time with no offset or zone, or
                // LocalDateTime.parse throws DateTimeParseException and rendering of the card
                // fails. Pattern MMM gives a short month name in the default locale.
                val month = LocalDateTime.parse(event.startDate, formatter).format(DateTimeFormatter.ofPattern("MMM"))
                n7.b_2.e(dateBoxModifier, dateImageModifier, 0, month, event.dayOfMonth(), event.isPast(), composer, 54, 4)
                val textColumnModifier: p2.r_2 =
                    androidx.compose.foundation.layout.a_2.t(modifier, padding, 0.0f, 0.0f, 0.0f, 14).j(fillModifier)
                val textColumnPolicy: q1.a0_2 = q1.z_2.a(arrangement, horizontalAlignment, composer, 6)
                val textColumnKey = composerImpl.P
                val textColumnLocals: w1_2 = composerImpl.n()
                val textColumnMaterialized: p2.r_2 = p2.a_2.d(composer, textColumnModifier)
                if (!hasApplier) {
                    kotlin.jvm.internal.u_2.o()
                    throw NullPointerException()
                }
                composerImpl.Z()
                if (composerImpl.O) {
                    composerImpl.m(constructor)
                } else {
                    composerImpl.i0()
                }
                c0.d_2.E(composer, textColumnPolicy, setMeasurePolicy)
                c0.d_2.E(composer, textColumnLocals, setLocals)
                if (composerImpl.O || composerImpl.K() != textColumnKey) {
                    unnamed.l_2.p(textColumnKey, composerImpl, textColumnKey, setKeyHash)
                }
                c0.d_2.E(composer, textColumnMaterialized, setModifier)
                val title = event.title
                val titleFont: k0_2 = AppTextStyles.title
                // Each text style is built by k0_2.a from an AppTextStyles font and a colour
                // resource: black for the title, and color_light_grey for the subtitle and the
                // details.
                val titleStyle: k0_2 = k0_2.a(
                    0, 16777214, com.bumptech.glide.d_2.I(R.color.black, composer), 0L, 0L, 0L, null, titleFont,
                    null, null, null
                )
                v7_2.b(
                    title, androidx.compose.foundation.layout.a_2.t(emptyModifier, 0.0f, 0.0f, padding, 0.0f, 11), 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 2, false, 3, 0, null, titleStyle, composer, 48, 3120, 55292
                )
                composerImpl.V(-1857714705)
                // The subtitle text comes from state, not from the event; when isSubtitleHidden is
                // true, only V(-1857714705) and the r(false) after the block run.
                if (!event.isSubtitleHidden) {
                    val subtitle = state.subtitle
                    val subtitleFont: k0_2 = AppTextStyles.caption
                    val subtitleStyle: k0_2 = k0_2.a(
                        0, 16777214, com.bumptech.glide.d_2.I(R.color.color_light_grey, composer), 0L, 0L,
                        0L, null, subtitleFont, null, null, null
                    )
                    v7_2.b(
                        subtitle, androidx.compose.foundation.layout.a_2.t(emptyModifier, 0.0f, 0.0f, padding, 0.0f, 11), 0L, 0L, null,
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, subtitleStyle, composer, 48, 0, 65532
                    )
                }
                composerImpl.r(false)
                // The details text passes 25f in the a_2.t slot where the title and subtitle pass
                // padding, which is 16f.
                val details = event.dateText()
                val captionFont: k0_2 = AppTextStyles.caption
                val detailsStyle: k0_2 = k0_2.a(
                    0, 16777214, com.bumptech.glide.d_2.I(R.color.color_light_grey, composer), 0L, 0L, 0L,
                    null, captionFont, null, null, null
                )
                v7_2.b(
                    details, androidx.compose.foundation.layout.a_2.t(emptyModifier, 0.0f, 0.0f, 25f, 0.0f, 11), 0L, 0L, null,
                    null, null, 0L, null, null, 0L, 2, false, 2, 0, null, detailsStyle, composer, 48, 3120, 55292
                )
                composerImpl.r(true)
                composerImpl.r(true)

                // Status button colours depend on the status label, ownership and whether the event is ongoing
                val eventRepository = model.eventRepository as EventRepository
                val status: EventStatus = event.status
                val label = eventRepository.getStatusLabel(status)
                val active = status == EventStatus.ATTENDING
                val labelMatches = label == state.inactiveStatusLabel
                val isEventCreatedByMe = flag
                // Example: an event created by someone else, not ongoing, whose label equals
                // inactiveStatusLabel gives isDisable = true and isActive = false. The same event
                // created by me gives isDisable = false and isActive = true, and with status
                // ATTENDING also isAttendingOwnEvent = true. isDisable = true always means the
                // other two flags are false.
                val isDisable = labelMatches && !event.isOngoing() && !isEventCreatedByMe
                val isActive = isEventCreatedByMe || event.isOngoing()
                val isAttendingOwnEvent = isEventCreatedByMe && active
                val colors: `as`.r_2<w2.v_2, w2.v_2>
                if (isDisable) {
                    composerImpl.V(526532364)
                    val bgColor = com.bumptech.glide.d_2.I(R.color.n15, composer)
                    val background = w2.v_2(bgColor)
                    val textColor = com.bumptech.glide.d_2.I(R.color.black, composer)
                    val foreground = w2.v_2(textColor)
                    colors = `as`.r_2(background, foreground)
                    composerImpl.r(false)
                } else if (isAttendingOwnEvent) {
                    composerImpl.V(526657418)
                    val bgColor = com.bumptech.glide.d_2.I(R.color.white, composer)
                    val background = w2.v_2(bgColor)
                    val textColor = com.bumptech.glide.d_2.I(R.color.black, composer)
                    val foreground = w2.v_2(textColor)
                    colors = `as`.r_2(background, foreground)
                    composerImpl.r(false)
                } else if (isActive) {
                    composerImpl.V(526785851)
                    val bgColor = com.bumptech.glide.d_2.I(R.color.white, composer)
                    val background = w2.v_2(bgColor)
                    val textColor = com.bumptech.glide.d_2.I(R.color.disabled_button_text, composer)
                    val foreground = w2.v_2(textColor)
                    colors = `as`.r_2(background, foreground)
                    composerImpl.r(false)
                } else {
                    composerImpl.V(526913354)
                    val bgColor = com.bumptech.glide.d_2.I(R.color.white, composer)
                    val background = w2.v_2(bgColor)
                    val textColor = com.bumptech.glide.d_2.I(R.color.black, composer)
                    val foreground = w2.v_2(textColor)
                    colors = `as`.r_2(background, foreground)
                    composerImpl.r(false)
                }
                composerImpl.V(-952829537)
                // Past events get no button at all; only V(-952829537) and its closing r(false)
                // run.
                if (!event.isPast()) {
                    composerImpl.V(-952828276)
                    // Only a button that is not disabled gets the outline; a disabled one keeps
                    // border null.
                    if (!isDisable) {
                        val borderColor = com.bumptech.glide.d_2.I(R.color.border_button_color, composer)
                        val brush = x0_2(borderColor)
                        border = m1.z_2(1f, brush)
                    }
                    composerImpl.r(false)
                    val buttonModifier: p2.r_2 = androidx.compose.foundation.layout.a_2.p(fillModifier, 10f)
                    val contentPadding: q1.l1_2 = b2.e0_2.a
                    // The background and text colours are taken from the chosen pair through .a on
                    // each w2.v_2.
                    val buttonColors: z0_2 = b2.e0_2.a(colors.first.a, colors.second.a, 0L, composer, 0, 12)
                    composerImpl.V(-952820675)
                    // needsUpdate ORs h and g over the four values that p_2 captures. If it is
                    // true, or K() returns d2.m_2.e, a new p_2 is built and passed to f0;
                    // otherwise the stored action from K() is reused.
                    val needsUpdate = composerImpl.h(isActive) or composerImpl.h(isAttendingOwnEvent) or
                        composerImpl.g(onUpdateEvent) or composerImpl.g(event)
                    var onClick = composerImpl.K()
                    if (needsUpdate || onClick === d2.m_2.e) {
                        onClick = p_2(isActive, isAttendingOwnEvent, onUpdateEvent, event)
                        composerImpl.f0(onClick)
                    }
                    val onClickAction = onClick as os.a_2
                    composerImpl.r(false)
                    // The content lambda q_2 receives the ownership flag, the event, the view
                    // model and state, wrapped by l2.h_2.b under a fixed key. isDisable changes
                    // only the colours and border, not the click action.
                    j1_2.a(
                        onClickAction, buttonModifier, false, null, null, null, border, buttonColors, null,
                        l2.h_2.b(-964816036, q_2(isEventCreatedByMe, event, model, state), composer), composer, 805306416, 316
                    )
                }
                composerImpl.r(false)
                composerImpl.r(true)
                return
            }
            else -> {
                if ((changed and 3) == 2) {
                    val skipComposer = composer as d2.r_2
                    if (skipComposer.A()) {
                        skipComposer.P()
                        return
                    }
                }
                // Variant 1 always uses the white and black resources, whatever the stored states
                // hold.
                val backgroundColor = com.bumptech.glide.d_2.I(R.color.white, composer)
                val contentColor = com.bumptech.glide.d_2.I(R.color.black, composer)
                val titleState = modifierOrTitle as o3_2
                // Each slot is built with l2.h_2.b under a fixed key: gd.d_2 over the title state,
                // gd.b_2 over the context, and ce.t_2 over content, all three states, the view
                // model, enabled, and the title state again.
                val title: l2.c_2 = l2.h_2.b(212050081, gd.d_2(titleState, 1), composer)
                val context = eventOrContext as Context
                val navigationIcon: l2.c_2 = l2.h_2.b(-1627505825, gd.b_2(context, 5), composer)
                val content = viewModelOrContent as os.p_2
                val primaryState = stateOrPrimary as o3_2
                val secondaryState = onUpdateOrSecondary as o3_2
                val model = imageModelOrViewModel as CreateKudosViewModel
                val enabled = flag
                val tertiaryState = imageLoaderOrTertiary as o3_2
                b2.d0_2.c(
                    title, null, navigationIcon,
                    l2.h_2.b(2124100630, ce.t_2(content, primaryState, secondaryState, model, enabled, tertiaryState, titleState), composer),
                    backgroundColor, contentColor, 0.0f, composer, 3462, 66
                )
                return
            }
        }
    }

    /**
     * Both branches do the same thing: o1 must be a d2.n_2 and o2 a Number whose Int value becomes
     * changed, and the result is always t0_2.a.
     */
    override fun invoke(o1: Any?, o2: Any?): Any? {
        val unit = t0_2.a
        when (variant) {
            0 -> {
                render(o1 as d2.n_2, (o2 as Number).toInt())
                return unit
            }
            else -> {
                render(o1 as d2.n_2, (o2 as Number).toInt())
                return unit
            }
        }
    }
}
