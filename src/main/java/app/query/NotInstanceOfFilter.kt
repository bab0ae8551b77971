/*
 * True for every click except KudosCreateClick instances.
 */
package app.query

object NotInstanceOfFilter : Function1<AuthorClick, Boolean> {
    override fun invoke(click: AuthorClick): Boolean {
        return click !is KudosCreateClick
    }
}
