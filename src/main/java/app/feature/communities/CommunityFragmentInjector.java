package app.feature.communities;

/** Injects its fragment's members; the fragment component (app.di2.AppScopeImpl) implements it. */
public interface CommunityFragmentInjector {
}
