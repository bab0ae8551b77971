package app.timeline.details

// kind selects which value of the fragment is supplied.
internal class DetailsSupplier(
    private val fragment: TimelineItemFragment,
    private val kind: Int,
) : () -> Any? {
    /**
     * Kinds 0 and 2 both return the fragment itself, and unknown kinds fall through to b1().
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> fragment
            1 -> fragment.storyRepository
            2 -> fragment
            else -> fragment.b1()
        }
    }
}
