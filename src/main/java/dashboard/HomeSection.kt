/*
 * Pairs a numeric id and a name with an integer order value.
 */
package dashboard

data class HomeSection(
    val id: Int,
    val name: String,
    val order: Int
)
