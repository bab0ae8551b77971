package ui.target;

/** What a {@code ui.render.MatcherFactory} builds a matcher for; its callers read nothing from it. */
public interface RenderTarget {}
