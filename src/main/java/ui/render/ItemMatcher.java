/*
 * A single test that decides whether an item matches under the given MatchContext.
 */
package ui.render;

public interface ItemMatcher {
    boolean matches(Object item, MatchContext matchContext);
}
