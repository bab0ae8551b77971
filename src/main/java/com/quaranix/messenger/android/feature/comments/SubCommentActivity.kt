/*
 * Sets up the sub-comment screen's toolbar. Its title follows a translated string from the
 * injected repository, and its back icon triggers normal back handling.
 */
package com.quaranix.messenger.android.feature.comments

import android.os.Bundle
import app.base.BaseActivity
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding
import com.quaranix.winside.engage.android.R
import javax.inject.Inject
import translations.TranslationsRepository
import app.binding.delegates.activityViewBinding

class SubCommentActivity : BaseActivity(R.layout.activity_sub_comment) {
    @Inject
    lateinit var translationRepository: TranslationsRepository
    val toolbarBinding by activityViewBinding(ViewDetailScreenToolbarBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the lateinit repository here throws if injection has not happened yet. The title
        // updates each time the translation LiveData emits.
        translationRepository.getStringLiveData(R.string.shared_comment).observe(this) {
            toolbarBinding.categoryTitle.text = it
        }

        with(toolbarBinding) {
            backIcon.setOnClickListener {
                onBackPressed()
            }
        }
    }
}
