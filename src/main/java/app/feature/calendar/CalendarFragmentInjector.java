package app.feature.calendar;

/** Injects its fragment's members; the fragment component (app.di2.AppScopeImpl) implements it. */
public interface CalendarFragmentInjector {
}
