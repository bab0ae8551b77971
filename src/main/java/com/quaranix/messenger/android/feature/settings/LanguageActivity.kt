/*
 * Shows the content languages in a list and lets the user pick one. On create the toolbar title
 * follows the view model's title, a load starts in the view model's scope, and each list posted to
 * languagesLiveData goes to the adapter. A tap comes back through onLanguageSelected, which saves
 * the choice, sends it and loads the list again.
 */
package com.quaranix.messenger.android.feature.settings

import app.prefs.shared.SharedPrefsStorage
import android.os.Bundle
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaranix.winside.engage.android.R
import dagger.hilt.android.AndroidEntryPoint
import settings.LanguageSelectionListener
import settings.LanguageListAdapter
import settings.LanguageBindingFunction
import settings.ViewModelProviderLambda
import settings.updateLanguage
import settings.loadLanguages
import com.quaranix.messenger.android.io.model.receive.LanguagesResponse as Language
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.quaranix.messenger.android.databinding.ActivityLanguageBinding
import com.quaranix.messenger.android.databinding.ViewDetailScreenToolbarBinding
import app.binding.delegates.activityViewBinding
import app.base.BaseActivity

@AndroidEntryPoint
class LanguageActivity : BaseActivity(R.layout.activity_language, 5), LanguageSelectionListener {

    private val viewModel: LanguageViewModel by ViewModelLazy(LanguageViewModel::class, ViewModelProviderLambda(this, 0)::store, ViewModelProviderLambda(this, 1)::factory)
    private val binding: ActivityLanguageBinding by activityViewBinding(LanguageBindingFunction)
    val toolbarBinding: ViewDetailScreenToolbarBinding by activityViewBinding(ViewDetailScreenToolbarBinding::bind)

    @Inject
    lateinit var sharedPrefsStorage: SharedPrefsStorage

    /** Adapter that handles displaying the languages */
    private val languageAdapter by lazy { LanguageListAdapter(emptyList(), this) }
    private val layoutManager by lazy { LinearLayoutManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.titleLiveData.observe(this, {
            toolbarBinding.toolbar.title = it
        })

        toolbarBinding.backButton.setOnClickListener { onBackPressed() }

        val languageViewModel = viewModel
        // Launched in the view model's scope rather than the activity's, so the load survives a
        // configuration change and is cancelled when the view model is cleared.
        languageViewModel.launch {
            languageViewModel.loadLanguages()
        }
        // The adapter starts empty and is filled by submitList from observeLanguages; it was given
        // this activity as listener, so taps arrive in onLanguageSelected.
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = languageAdapter

        viewModel.languagesLiveData.observe(this, ::observeLanguages)
    }


    /** A tapped language is kept as the content language and goes to the server, then the list is loaded again to show the selection. */
    override fun onLanguageSelected(language: Language) {
        // The choice is saved locally before the coroutine starts, so it stays stored even if the
        // server update fails or is cancelled.
        sharedPrefsStorage.settings.getString("key_content_language", "").set(language.language)
        viewModel.launch {
            // Both calls run in one coroutine, so the reload starts only after updateLanguage has
            // returned.
            viewModel.updateLanguage(language.language)
            viewModel.loadLanguages()
        }
    }

    /**
     * A null list is ignored, leaving the adapter's last list on screen.
     */
    private fun observeLanguages(languages: List<Language>?) {
        languages?.let {
            languageAdapter.submitList(it)
        }
    }
}
