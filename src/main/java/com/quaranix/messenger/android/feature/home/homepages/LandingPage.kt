package com.quaranix.messenger.android.feature.home.homepages

/** A landing page as the home page screen loads it: its id, name and widgets. */
data class LandingPage(val id: String, val name: String?, val widgets: List<app.timeline.tracking.Widget> = emptyList())

/** A teaser shown on a landing page. */
class TeaserProject

/** A widget of a landing page, holding its settings. */
class WidgetBase<T>

/** Why a part of a landing page could not be loaded. */
class ErrorType
