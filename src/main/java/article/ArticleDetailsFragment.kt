package article

import androidx.fragment.app.Fragment

/** An article's details screen with its comments in a bottom sheet (ClickDispatcher 5 opens and closes it). */
abstract class ArticleDetailsFragment : Fragment()
