package app.entrypoints;

/** Entry point the fragment component offers to the fragment it serves. */
public interface FragmentEntryPoint {
}
