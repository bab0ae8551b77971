/*
 * Shows document folders as a stack of DocumentsFragment screens under one toolbar. On create, a
 * notification's sub-comment request is first passed to Navigator just once. The toolbar is then
 * set up, and only on a fresh start is the intent's folder opened as the root. openFolder gives
 * each folder fragment its arguments under the same keys the intent uses. A back press pops a
 * folder and retitles the toolbar from the topmost remaining fragment.
 */
package com.quaranix.messenger.android.feature.apps.documents

import app.documents.ui.ActivityDocumentBinder
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.base.BaseActivity
import com.quaranix.messenger.android.databinding.ActivityDocumentAppBinding
import com.quaranix.winside.engage.android.R
import app.navigation.Navigator
import app.documents.ui.DocumentsFragment
import app.documents.ui.DocumentsView
import app.binding.delegates.ActivityViewBindings

class DocumentsAppActivity : BaseActivity(R.layout.activity_document_app, 1), DocumentsView {

    private val binding: ActivityDocumentAppBinding by ActivityViewBindings.activityViewBinding(this, ActivityDocumentBinder)

    private val senderId: String? by lazy { intent.getStringExtra("senderId") }
    private val rootFolderId: String? by lazy { intent.getStringExtra("rootFolderId") }
    private val documentAppFolderName: String? by lazy { intent.getStringExtra("documentAppFolderName") }

    fun openFolder(senderId: String?, rootFolderId: String?, folderName: String?, addToBackStack: Boolean, animate: Boolean) {
        // Each call adds a new fragment over the container rather than replacing one, so earlier
        // folders stay beneath and come back when the back stack pops.
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        val newFragment: Fragment = DocumentsFragment()

        val args = Bundle()
        args.putString("rootFolderId", rootFolderId)
        args.putString("senderId", senderId)
        args.putString("documentAppFolderName", folderName)
        // The root folder is the one opened without a back-stack entry, unless the screen was opened on a folder.
        args.putBoolean("documentAppRoot", !addToBackStack && intent.getBooleanExtra("documentAppRoot", true))
        newFragment.arguments = args

        ft.add(R.id.fragmentContainer, newFragment)

        // The entry is named after the folder id, so one name can appear more than once if the
        // same folder is opened twice.
        if (addToBackStack) ft.addToBackStack(rootFolderId)
        if (animate) {
            ft.setCustomAnimations(
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right,
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right
            )
        }
        ft.commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // If the back press finished the activity or left no fragment, nothing is retitled. A
        // fragment without a folder name argument sets the title to null.
        supportFragmentManager.fragments.lastOrNull()?.let { fragment ->
            val folderName = fragment.arguments?.getString("documentAppFolderName")
            binding.toolbar.title = folderName
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flag defaults to false, so intents without it skip straight to the toolbar and
        // folder setup.
        if (intent.getBooleanExtra("openSubComment", false)) {
            val commentId = intent.getStringExtra("mainCommentId")

            Navigator.openSubComment(navigationHost, commentId, isFromSearchScreen = false, isFromNotification = true)
            intent.removeExtra("openSubComment") // handled: a re-created screen (the device turned) opens it no more
        }

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // The root folder comes from the intent extras and gets no back-stack entry.
        // A re-created screen (the device turned) has its opened folders back already.
        if (savedInstanceState == null) openFolder(senderId, rootFolderId, documentAppFolderName, false, false)
    }
}
