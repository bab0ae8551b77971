/*
 * Holds the nullable, mutable label strings for the global search screen; each field starts null
 * and is filled in separately by TranslationFieldSetter, so readers must handle values that are
 * not yet set.
 */
package app.globalsearch

import uimodel.TranslationsUiModel

data class GlobalSearchTranslationsUIModel(
    var searchHint: String? = null,
    var seeAlL: String? = null,
    var startSearch: String? = null,
    var everything: String? = null,
    var timelinePosts: String? = null,
    var pages: String? = null,
    var communities: String? = null,
    var events: String? = null,
    var files: String? = null,
    var blogArticles: String? = null,
    var wikiArticles: String? = null,
    var zeroMatchText: String? = null,
    var didYouMeanText: String? = null,
    var otherwiseText: String? = null,
    var suggestionsText: String? = null
) : TranslationsUiModel
