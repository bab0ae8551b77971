/*
 * Holds a single state object created from j4.j_2 of zero.
 */
package app.navigation

class DefaultStateHolder : ChatBoxUtils {

    val state: d2.s1_2 = kotlin.jvm.internal.u_2.z(j4.j_2(0L))
}
