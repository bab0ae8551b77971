package com.quaranix.messenger.android.feature.home

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** A homepage screen: CallbackDispatcher 2 titles it and puts the homepage in its container. */
abstract class HomepageActivity : AppCompatActivity() {
    abstract val binding: Views

    /** The homepage shown in the container. */
    var profileFragment: Fragment? = null

    interface Views {
        val container: View
    }
}
