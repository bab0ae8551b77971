/*
 * Matcher that rejects every item and context. Its static factory hands back this shared instance
 * for any target.
 */
package ui.render;

public final class NeverMatcher implements ItemMatcher {
    public static final NeverMatcher instance = new NeverMatcher();
    public static final DefaultRenderFactory factory = new DefaultRenderFactory();

    @Override
    public boolean matches(Object item, MatchContext context) {
        return false;
    }
}
