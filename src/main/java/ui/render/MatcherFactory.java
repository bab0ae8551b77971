/*
 * Produces the ItemMatcher to use for a given RenderTarget.
 */
package ui.render;

import ui.target.RenderTarget;

public interface MatcherFactory {
    ItemMatcher createMatcher(RenderTarget renderTarget);
}
