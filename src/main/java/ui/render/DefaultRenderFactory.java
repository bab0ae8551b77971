/*
 * Returns the shared NeverMatcher for any target, so no item ever matches.
 */
package ui.render;

import ui.target.RenderTarget;

public final class DefaultRenderFactory implements MatcherFactory {
    @Override
    public ItemMatcher createMatcher(RenderTarget target) {
        return NeverMatcher.instance;
    }
}
