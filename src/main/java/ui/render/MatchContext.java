package ui.render;

/** The shared context handed to {@link ItemMatcher#matches}; its callers read nothing from it. */
public interface MatchContext {}
