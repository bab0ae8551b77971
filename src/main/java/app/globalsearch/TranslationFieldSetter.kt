/*
 * Callback that writes one received string into the field of a shared
 * GlobalSearchTranslationsUIModel chosen by its fixed index, then stores that whole model in the
 * view model's searchJobHolder.
 */
package app.globalsearch

import com.quaranix.messenger.android.feature.globalsearch.GlobalSearchViewModel

class TranslationFieldSetter(
    private val viewModel: GlobalSearchViewModel,
    private val translations: GlobalSearchTranslationsUIModel,
    private val index: Int
) : (String) -> Unit {

    override fun invoke(key: String) {
        // Indexes 0 to 13 select named fields; any other index, including a negative one, falls
        // through to blogArticles.
        when (index) {
            0 -> translations.searchHint = key
            1 -> translations.wikiArticles = key
            2 -> translations.zeroMatchText = key.toString()
            3 -> translations.didYouMeanText = key
            4 -> translations.otherwiseText = key
            5 -> translations.suggestionsText = key
            6 -> translations.seeAlL = key
            7 -> translations.startSearch = key
            8 -> translations.everything = key
            9 -> translations.pages = key
            10 -> translations.communities = key
            11 -> translations.events = key
            12 -> translations.timelinePosts = key
            13 -> translations.files = key
            else -> translations.blogArticles = key
        }
        // The same model instance is reassigned after every write, carrying all fields filled so
        // far.
        viewModel.searchJobHolder.value = translations
    }

}
