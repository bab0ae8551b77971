/*
 * Packs many unrelated two-argument callbacks into one class. Kind picks a branch of invoke, and
 * target holds that branch's captured object, which is cast to the type the branch expects. Kinds
 * 7 to 9 send a set of changed objects through dispatchSetChange, and kinds 2 and 12 go through
 * renderContent. Kind 16 and all unlisted kinds use the header overload of invoke. If kind and
 * target don't match, the first cast fails with ClassCastException.
 */
package app.navigation

import android.graphics.RectF
import app.homepage.DeferredAction
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class DispatchLambda(
    val target: Any?,
    val kind: Int
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        return when (kind) {
            // Kind 0 is true only when both sides are PostExit and the target transition's data
            // has hold false.
            0 -> {
                val before = first as CommunityFlowQuery
                val after = second as CommunityFlowQuery
                val postExit = CommunityFlowQuery.PostExit
                before == postExit && after == postExit && !(target as TransitionState).data.hold
            }
            // Kind 1 launches a coroutine on the node's scope with the two floats and returns true
            // at once, without waiting for it.
            1 -> {
                val from = (first as Number).toFloat()
                val to = (second as Number).toFloat()
                val node = target as o1.a2_2
                node.A0().launch(block = o1.y1_2(node, from, to, null))
                true
            }
            // Kinds 2 and 12 both call renderContent, which checks kind again to decide how to
            // call target.
            2 -> {
                renderContent(first as d2.n_2, (second as Number).toInt())
                Unit
            }
            // Kind 3 passes 0L, the incoming size and the layout direction to the target's a and
            // wraps the result in j4.h_2.
            3 -> {
                val size = (first as j4.j_2).a
                val layoutDirection = second as j4.k_2
                j4.h_2((target as p2.e_2).a(0L, size, layoutDirection))
            }
            // Kind 4 checks only the argument and target types and always returns null.
            4 -> {
                first as m2.d_2
                (second as Number).toLong()
                NodeHelpers.checkValue(target)
                val compositionLocal: d2.q0_2 = a2.k0_2.a
                null
            }
            // Kind 5 calls the lookup between V and r(false) on the same composer and returns the
            // lookup's result.
            5 -> {
                val composer = first as d2.n_2
                (second as Number).toInt()
                val impl = composer as d2.r_2
                impl.V(-1451087197)
                val resolved = kotlin.jvm.internal.u_2.H((target as w1.r1_2).e, impl)
                impl.r(false)
                resolved
            }
            // Kind 6 forwards the position from the second argument to the target; the first
            // argument is only type-checked.
            6 -> {
                first as i3.q_2
                val position = (second as v2.c_2).a
                (target as w1.t1_2).e(position)
                Unit
            }
            // Kinds 7, 8 and 9 take the set of changed objects; the second argument is only
            // type-checked.
            7, 8, 9 -> {
                val changedObjects = first as Set<Any?>
                second as n2.i_2
                dispatchSetChange(changedObjects)
                Unit
            }
            // Kind 10 joins next onto modifier. When next is a p2.l_2, its stored factory first
            // runs with the target composer, and the result passes through p2.a_2.c.
            10 -> {
                val modifier = first as p2.r_2
                var next: p2.r_2 = second as p2.p_2
                if (next is p2.l_2) {
                    val factory = next.d as p2.r_2.(d2.n_2, Int) -> p2.r_2
                    val composer = target as d2.n_2
                    next = p2.a_2.c(composer, factory.invoke(p2.o_2.b, composer, 0))
                }
                modifier.j(next)
            }
            // Kind 11: when layoutNode.v0.F() is true, the work runs now through the snapshot
            // observer and N0 is cleared; otherwise only N0 is set to true.
            11 -> {
                val modifierKey = first as w2.s_2
                val modifierValue = second as z2.b_2
                val layoutNode = target as n3.j1_2
                if (layoutNode.v0.F()) {
                    (n3.l0_2.a(layoutNode.v0) as o3.c0_2).snapshotObserver.a(layoutNode, n3.j1_2.R0, m1.r_2(5, layoutNode, modifierKey, modifierValue))
                    layoutNode.N0 = false
                } else {
                    layoutNode.N0 = true
                }
                Unit
            }
            12 -> {
                renderContent(first as d2.n_2, (second as Number).toInt())
                Unit
            }
            // Kind 13 converts both RectFs, then the adapter's e field picks how they combine: 18
            // calls f with the current rect, and any other value calls a on the current rect with
            // the proposed rect's b.
            13 -> {
                val proposedSelection = first as RectF
                val currentSelection = second as RectF
                val adapterScreen = target as w3.f0_2
                val proposedRect = androidx.compose.ui.graphics.a_2.y(proposedSelection)
                val currentRect = androidx.compose.ui.graphics.a_2.y(currentSelection)
                when ((adapterScreen as w.t0_2).e) {
                    18 -> proposedRect.f(currentRect)
                    else -> currentRect.a(proposedRect.b())
                }
            }
            // Kind 14 handles the prepend holder and the append holder separately; each one that
            // passes the check against hint stores hint and emits it with tryEmit.
            14 -> {
                val prepended = first as z8.c1_2
                val appended = second as z8.c1_2
                val hint = target as z8.f7_2
                if (n7.b_2.o0(hint, prepended.a, z8.w1_2.PREPEND)) {
                    prepended.a = hint
                    prepended.b.tryEmit(hint)
                }
                if (n7.b_2.o0(hint, appended.a, z8.w1_2.APPEND)) {
                    appended.a = hint
                    appended.b.tryEmit(hint)
                }
                Unit
            }
            // Kind 15 only checks the argument and target types.
            15 -> {
                first as z8.m4_2
                second as z8.m4_2
                (target as v8.v_2).javaClass
                Unit
            }
            16 -> {
                invoke(first as String, second as List<String>)
                Unit
            }
            // Kind 17 copies one header into the target, skipping Content-Length.
            17 -> {
                val name = first as String
                val value = second as String
                rp.w_2.a
                if (name != "Content-Length") {
                    (target as wv.j0_2).a(name, value)
                }
                Unit
            }
            else -> {
                invoke(first as String, second as List<String>)
                Unit
            }
        }
    }

    /**
     * Kind 16 forwards a header to the target callback and drops Content-Length and Content-Type.
     * Names in lp.m_2.a are sent once per value; all other names are sent as one joined value.
     * Every other kind appends all values to the target's i.
     */
    fun invoke(name: String, values: List<String>) {
        when (kind) {
            16 -> {
                rp.w_2.a
                if (name == "Content-Length" || name == "Content-Type") {
                    return
                }
                if (lp.m_2.a.contains(name)) {
                    val responseBuilder = target as (Any?, Any?) -> Any?
                    values.iterator().forEachRemaining { responseBuilder.invoke(name, it) }
                } else {
                    // For example, Cookie with values a=1 and b=2 arrives as "a=1; b=2", while
                    // other names are joined with a plain comma.
                    val separator = if (name == "Cookie") "; " else ","
                    (target as (Any?, Any?) -> Any?).invoke(name, values.joinToString(separator))
                }
            }
            else -> (target as rp.j0_2).i.appendAll(name, values)
        }
    }

    /**
     * Kind 7 records changed objects on a composite context, kind 8 may forward the whole set to a
     * channel, and other kinds queue the set in an atomic slot.
     */
    fun dispatchSetChange(changedObjects: Set<Any?>) {
        var cleanupToRun: Continuation<Unit>? = null
        when (kind) {
            7 -> {
                val compositeContext = target as d2.k2_2
                synchronized(compositeContext.b) {
                    // Does nothing unless the context's state is Idle or later in its ordering.
                    if ((compositeContext.r.value as d2.e2_2) >= d2.e2_2.Idle) {
                        val scopesToNotify = compositeContext.g
                        // An f2.g_2 is walked through its backing scatter set instead of an
                        // iterator; both paths skip n2.z_2 elements whose g(1) is false.
                        if (changedObjects is f2.g_2) {
                            val scatterSet = changedObjects.e
                            val elements = scatterSet.b
                            val metadata = scatterSet.a
                            // Each metadata long covers eight slots, and the array ends with one
                            // extra word, so lastIndex is the final group; empty metadata gives -1
                            // and skips the loop.
                            val lastIndex = metadata.size - 2
                            if (lastIndex >= 0) {
                                var groupIndex = 0
                                // Walks the metadata groups; a control byte below 0x80 marks a full slot.
                                while (true) {
                                    var word = metadata[groupIndex]
                                    // The result equals the all-high-bits mask only when every
                                    // byte in the group is empty or deleted, so groups with no
                                    // full slot are skipped.
                                    if ((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                        // For groupIndex 2 and lastIndex 3, the difference is -1,
                                        // its inverse is 0, and all 8 slots are read. When
                                        // groupIndex equals lastIndex, the inverse is -1, the
                                        // shift gives 1, and 7 slots are read.
                                        val slotCount = 8 - ((groupIndex - lastIndex).inv() ushr 31)
                                        for (slot in 0 until slotCount) {
                                            if ((word and 0xffL) < 128L) {
                                                // The element index is groupIndex*8 + slot, so group
                                                // 2, slot 3 reads elements[19].
                                                val value = elements[(groupIndex shl 3) + slot]
                                                if (value !is n2.z_2 || value.g(1)) {
                                                    scopesToNotify.d(value)
                                                }
                                            }
                                            word = word shr 8
                                        }
                                        // A count below eight means the last group was just read,
                                        // so the walk ends.
                                        if (slotCount != 8) {
                                            break
                                        }
                                    }
                                    if (groupIndex == lastIndex) {
                                        break
                                    }
                                    groupIndex++
                                }
                            }
                        } else {
                            for (element in changedObjects) {
                                if (element is n2.z_2 && !element.g(1)) {
                                    continue
                                }
                                scopesToNotify.d(element)
                            }
                        }
                        cleanupToRun = compositeContext.v()
                    }
                }
                // Resumed only after the synchronized block has released the lock.
                cleanupToRun?.resumeWith(Result.success(Unit))
            }
            8 -> {
                // The set is sent if any element is not an n2.z_2 or has g(4) true; the scatter
                // walk stops at the first such element.
                val notifyChannel = if (changedObjects is f2.g_2) {
                    val scatterSet = changedObjects.e
                    val elements = scatterSet.b
                    val metadata = scatterSet.a
                    val lastIndex = metadata.size - 2
                    var anyNeedsNotification = false
                    if (lastIndex >= 0) {
                        var groupIndex = 0
                        groups@ while (true) {
                            var word = metadata[groupIndex]
                            if ((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                val slotCount = 8 - ((groupIndex - lastIndex).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((word and 0xffL) < 128L) {
                                        val value = elements[(groupIndex shl 3) + slot]
                                        if (value !is n2.z_2 || value.g(4)) {
                                            anyNeedsNotification = true
                                            break@groups
                                        }
                                    }
                                    word = word shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (groupIndex == lastIndex) {
                                break
                            }
                            groupIndex++
                        }
                    }
                    anyNeedsNotification
                } else {
                    changedObjects.any { it !is n2.z_2 || it.g(4) }
                }
                // trySend does not suspend, and its result is not checked.
                if (notifyChannel) {
                    (target as Channel<Set<Any?>>).trySend(changedObjects)
                }
            }
            else -> {
                // Appends the set to map.b with a compare-and-set retry loop. Null becomes the set
                // itself, a set becomes a two-element list, and a list gets the set added at the
                // end; three notifications in a row leave [s1, s2, s3].
                val map = target as n2.v_2
                while (true) {
                    val oldValue = map.b.get()
                    val newValue: Collection<Any?> = when {
                        oldValue == null -> changedObjects
                        oldValue is Set<*> -> listOf(oldValue, changedObjects)
                        oldValue is List<*> -> oldValue + listOf(changedObjects)
                        else -> d2.s_2.f("Unexpected notification")
                    }
                    // If another thread changed the slot after get, the swap fails and the loop
                    // rereads and rebuilds.
                    if (map.b.compareAndSet(oldValue, newValue)) {
                        // Only when n2.v_2.a(map) is true is a DeferredAction for map handed to
                        // map.a; either way, one successful swap ends the method.
                        if (n2.v_2.a(map)) {
                            val processMessages = DeferredAction(map, 22)
                            map.a.invoke(processMessages)
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * Skips the body, calling P(), when changed's low two bits are 2 and A() is true; changed 6
     * can skip, but 7 always runs. Otherwise kind 2 invokes target with q1.z0_2.a, the composer
     * and 6, and kind 12 calls the target's a with 0.
     */
    fun renderContent(composer: d2.n_2, changed: Int) {
        if ((changed and 3) == 2) {
            val impl = composer as d2.r_2
            if (impl.A()) {
                impl.P()
                return
            }
        }
        if (kind == 2) {
            (target as (Any?, Any?, Any?) -> Any?).invoke(q1.z0_2.a, composer, 6)
        } else {
            (target as o3.a_2).a(composer, 0)
        }
    }
}
