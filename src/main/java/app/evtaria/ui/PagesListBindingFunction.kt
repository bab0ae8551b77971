/*
 * A function object that binds a fragment's root view to FragmentPagesListBinding, for use with
 * the viewBinding delegate.
 */
package app.evtaria.ui

import android.view.View
import databinding.FragmentPagesListBinding

object PagesListBindingFunction : (View) -> FragmentPagesListBinding {
    override fun invoke(view: View): FragmentPagesListBinding = FragmentPagesListBinding.bind(view)
}
