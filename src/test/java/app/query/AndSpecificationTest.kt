/*
 * Checks that nested AndSpecification parts list flat from left to right and that a chain matches
 * only when every part does.
 */
package app.query

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class AndSpecificationTest {
    /**
     * A minimal AuthorClick whose text form is its name, so the chain's rendering can be compared
     * as a plain string.
     */
    private data class Named(val name: String) : AuthorClick {
        override fun toString() = name
    }

    @Test
    fun bothPartsFoldLeftToRightAndBothMustMatch() {
        val chain = AndSpecification(AndSpecification(Named("a"), Named("b")), Named("c"))

        assertEquals("[a, b, c]", chain.toString())
        // The predicate accepts a and b but not c, so the single failing leaf makes the whole
        // chain fail.
        assertFalse(chain.matches { it is Named && it.name != "c" })
        assertFalse(AndSpecification(Named("a"), object : KudosCreateClick() {}).matches(NotInstanceOfFilter))
    }
}
