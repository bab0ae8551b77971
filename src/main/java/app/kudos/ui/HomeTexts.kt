package app.kudos.ui

import dashboard.HomeTranslationsUiModel

// The two empty dashboard rows' texts: the first pair is that of no communities, the second that of no pages.
internal val HomeTranslationsUiModel.firstTitle: String get() = noCommunitiesTitle
internal val HomeTranslationsUiModel.firstDescription: String get() = noCommunitiesMessage
internal val HomeTranslationsUiModel.secondTitle: String get() = noPagesTitle
internal val HomeTranslationsUiModel.secondDescription: String get() = noPagesMessage
