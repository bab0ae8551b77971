/*
 * A four-argument composable lambda whose constructor fields and call arguments mean different
 * things per variant, and every use is an unchecked cast. Variant 0 draws a ListItem through
 * e7.x_2.d inside the given scope, and first swaps in the latest equal entry of a state-held list
 * when a boolean state is false. Any other variant is the body for one indexed lazy item. It
 * computes dirty bits from the item scope and index and skips when they show no change. Otherwise
 * it emits a layout group for the participant at that index, whose display name and resolved
 * avatar URL go to mh.g_2.a with control as the callback.
 */
package ui.participants

import com.quaranix.messenger.android.io.model.receive.EventsParticipantsResponse
import com.quaranix.winside.engage.android.R
import d2.l1_2
import d2.o3_2
import listmodel.ListItem
import q1.p1_2
import util.UrlResolver

class ParticipantItemContent(
    val variant: Int,
    val content: Any?,
    val control: Any?,
    val source: Any?,
) : kotlin.jvm.internal.x_2<Any?>(4), (Any?, Any?, Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?, third: Any?, fourth: Any?): Any? {
        when (variant) {
            0 -> {
                val scope = first as k1.p_2
                var item = second as ListItem?
                val composer = third as d2.n_2
                // Without the flag set, the latest equal entry of the current list is shown
                if (!((control as l1_2<*>).value as Boolean)) {
                    val items = (source as o3_2<*>).value as List<*>
                    val current = item
                    // lastOrNull compares with ==, so among several equal entries the last one is
                    // used. If no entry equals the item, item becomes null and nothing is drawn.
                    item = items.lastOrNull { it == current } as ListItem?
                }
                if (item != null) {
                    e7.x_2.d(
                        item,
                        content as m2.e_2,
                        l2.h_2.b(-1263531443, s1.q_2(10, item, scope), composer),
                        composer,
                        384,
                    )
                }
                return Unit
            }
            else -> {
                // In this variant content is the participant list, control is a no-argument
                // callback, and source is a provider of the UrlResolver.
                val itemScope = first as androidx.compose.foundation.lazy.a_2
                val index = (second as Number).toInt()
                val composer = third as d2.n_2
                val changed = (fourth as Number).toInt()
                var dirty = changed
                // When the 0x6 bits of changed are 0, they are filled from the composer: 4 if
                // g(itemScope) is true, 2 otherwise. The index fills 0x30 the same way with 32 or
                // 16, so changed 0 with both calls false gives dirty 18.
                if ((changed and 6) == 0) {
                    dirty = (if ((composer as d2.r_2).g(itemScope)) 4 else 2) or changed
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if ((composer as d2.r_2).e(index)) 32 else 16)
                }
                // Nothing changed: skip this group
                if ((dirty and 0x93) == 146) {
                    val skipping = composer as d2.r_2
                    // A matching mask is not enough on its own: the group is skipped only when A()
                    // returns true, and otherwise drawing continues below.
                    if (skipping.A()) {
                        skipping.P()
                        return Unit
                    }
                }
                // The index must be within the content list, or this throws
                // IndexOutOfBoundsException. An element that is not an EventsParticipantsResponse
                // throws ClassCastException.
                val participant = (content as List<*>)[index] as EventsParticipantsResponse
                val composerImpl = composer as d2.r_2
                composerImpl.V(1219008915)
                val verticalAlignment = p2.b_2.t0
                val modifier = p2.o_2.b
                val rowPolicy = p1_2.a(q1.n_2.a, verticalAlignment, composerImpl, 48)
                val compositeKeyHash = composerImpl.P
                val localMap = composerImpl.n()
                val materialized = p2.a_2.d(composerImpl, modifier)
                val factory = n3.k_2.b
                // Unless composerImpl.a is a d2.f_2, u_2.o() runs and a NullPointerException is
                // thrown, so the node code below never runs with another type.
                if (composerImpl.a !is d2.f_2) {
                    kotlin.jvm.internal.u_2.o()
                    throw NullPointerException()
                }
                composerImpl.Z()
                // When O is true the node is created through m(factory), and otherwise i0() is
                // called. Either way, the E calls that follow write the row policy, local map and
                // materialized modifier through the n3.k_2 setters.
                if (composerImpl.O) {
                    composerImpl.m(factory)
                } else {
                    composerImpl.i0()
                }
                c0.d_2.E(composerImpl, rowPolicy, n3.k_2.g)
                c0.d_2.E(composerImpl, localMap, n3.k_2.f)
                val setCompositeKeyHash = n3.k_2.j
                // The composite key hash read from P earlier is written only for a new node (O) or
                // when K() no longer matches it.
                if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                    unnamed.l_2.p(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
                }
                c0.d_2.E(composerImpl, materialized, n3.k_2.d)
                // The avatar modifier is built from the plain modifier with 2, the resolved white
                // color resource and v1.h_2.a.
                val avatarModifier = androidx.compose.foundation.a_2.e(
                    modifier,
                    2,
                    com.bumptech.glide.d_2.I(R.color.white, composerImpl),
                    v1.h_2.a,
                )
                val name = participant.displayName
                // avatarUrl stays null unless imageUrls, its avatar and the resolver are all
                // non-null. A participant without imageUrls is still passed to mh.g_2.a, with only
                // the name.
                var avatarUrl: String? = null
                val urls = participant.imageUrls
                if (urls != null) {
                    val avatar = urls.avatar
                    if (avatar != null) {
                        // The resolver provider is called again each time this item body runs; it
                        // is not cached here.
                        val resolver = (source as () -> Any?).invoke() as UrlResolver?
                        if (resolver != null) {
                            avatarUrl = resolver.resolve(avatar)
                        }
                    }
                }
                mh.g_2.a(
                    avatarModifier,
                    0.0f,
                    name,
                    avatarUrl,
                    null,
                    0L,
                    0,
                    0,
                    control as () -> Unit,
                    composerImpl,
                    0,
                    242,
                )
                composerImpl.r(true)
                composerImpl.r(false)
                return Unit
            }
        }
    }
}
