package app.ui.click;

/** The fragment component's per-fragment store (the fragment's retained state holder). */
public interface CacheStore {
}
