/*
 * Puts GlobalSearchFragment into the layout's container and makes the toolbar binding's toolbar
 * the action bar.
 */
package com.quaranix.messenger.android.feature.globalsearch

import android.os.Bundle
import app.base.BaseActivity
import app.binding.delegates.activityViewBinding
import app.globalsearch.ActivityGlobalSearchBinder
import app.globalsearch.GlobalSearchFragment
import app.globalsearch.ViewHomeToolbarBinder
import com.quaranix.winside.engage.android.R

/** The global search on its own screen (opened from the dashboard's search item); the fragment does the rest. */
class GlobalSearchActivity : BaseActivity(R.layout.activity_global_search) {
    val binding by activityViewBinding(ActivityGlobalSearchBinder)
    val toolbarBinding by activityViewBinding(ViewHomeToolbarBinder)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbarBinding.toolbar)
        // This runs only on a first creation. After a recreation the fragment manager restores the
        // existing fragment, and adding another would stack a second search fragment in the
        // container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(binding.fragmentContainer.id, GlobalSearchFragment()).commit()
        }
    }
}
