package app.di2

import app.scopes.ComponentScope

/** The activity-retained scope: outlives an activity's configuration changes; it holds the graph. */
class RetainedScope(@JvmField val appComponent: AppComponent2) : ComponentScope
