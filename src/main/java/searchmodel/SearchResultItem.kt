package searchmodel

import app.globalsearch.model.GlobalSearchEntityUiModel
import model.GlobalSearchType

/** The kinds of result the global search asks for one at a time (the screen's chips). */
typealias SearchType = GlobalSearchType

/** One row of the global search results. */
typealias SearchResultItem = GlobalSearchEntityUiModel
