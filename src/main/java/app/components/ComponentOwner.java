package app.components;

/** Owns the dependency graph it hands out; the graph is built on first request. */
public interface ComponentOwner {
    Object getComponent();
}
